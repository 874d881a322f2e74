package kd.tmc.fpm.olap.service.shrek;

import java.util.List;

import kd.bos.olap.dataSources.OlapConnection;

/**
 * @description: 魔方 维度 服务
 */
public interface ShrekDimensionService {

    /**
     * 批量创建维度
     *
     * @param olapConnection   olap连接
     * @param cubeName         cube层名称
     * @param dimensionNames   维度名称
     */
    void createDimension(OlapConnection olapConnection, String cubeName, List<String> dimensionNames);

    /**
     * 创建维度
     *
     * @param olapConnection  olap连接
     * @param cubeName        cube层名称
     * @param dimensionName   维度名称
     */
    void createDimension(OlapConnection olapConnection, String cubeName, String dimensionName);

    /**
     * 校验是否存在魔方维度
     *
     * @param olapConnection  olap连接
     * @param cubeName        魔方名称
     * @param dimensionName   维度名称
     * @return boolean
     */
    boolean existDimension(OlapConnection olapConnection, String cubeName, String dimensionName);

    /**
     * 删除魔方维度
     *
     * @param olapConnection  OlapConnection
     * @param cubeName        魔方名称
     * @param dimensionName   维度名称
     */
    void deleteDimension(OlapConnection olapConnection, String cubeName, String dimensionName);
}
