package kd.tmc.fpm.olap.service.shrek;

import kd.bos.olap.dataSources.OlapConnection;

/**
 * @description: 魔方 度量 服务
 */
public interface ShrekMeasureService {

    /**
     * 验证是否存在度量
     *
     * @param olapConnection   olap连接
     * @param cubeName         cube层名称
     * @param measureName    度量名称
     * @return boolean
     */
    boolean existMeasure(OlapConnection olapConnection, String cubeName, String measureName);

    /**
     * 创建度量
     *
     * @param olapConnection   olap连接
     * @param cubeName         cube层名称
     * @param measureName    度量名称
     */
    void createMeasure(OlapConnection olapConnection, String cubeName, String measureName);
}
