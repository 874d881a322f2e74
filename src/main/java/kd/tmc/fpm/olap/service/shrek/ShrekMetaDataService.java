package kd.tmc.fpm.olap.service.shrek;

import java.util.Set;

import kd.bos.olap.common.PropertyBag;
import kd.bos.olap.dataSources.OlapConnection;

/**
 * @description: 魔方 元数据层数据 服务
 */
public interface ShrekMetaDataService {

    /**
     * 分层获取元数据层数据
     *
     * @param olapConnection  OlapConnection
     * @param cubeName        cube名称
     * @param uniqueName      XPath 全路径
     * @param includeChild    true：返回当前节点全属性和是否叶子节点标识，false：返回当前节点全属性
     * @return PropertyBag
     */
    PropertyBag getMetaData(OlapConnection olapConnection, String cubeName, String uniqueName, boolean includeChild);

    /**
     * 获取元数据层指定属性值
     * @param olapConnection OlapConnection
     * @param cubeName       cube名称
     * @param uniqueName     XPath 全路径
     * @param includeChild   true：返回当前节点全属性和是否叶子节点标识，false：返回当前节点全属性
     * @return Set<String>
     */
    Set<String> getProperties(OlapConnection olapConnection, String cubeName, String uniqueName, boolean includeChild);
}
