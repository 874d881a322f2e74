package kd.tmc.fpm.olap.service.shrek;

import kd.bos.olap.dataSources.OlapConnection;

/**
 * @description: 魔方 立方体 服务
 */
public interface ShrekCubeService {

    /**
     * 验证是否存在Cube
     *
     * @param olapConnection olap连接
     * @param cubeName       魔方Cube名
     * @return boolean
     */
    boolean existCube(OlapConnection olapConnection, String cubeName);

    /**
     * 创建立方
     *
     * @param olapConnection olap连接
     * @param cubeName       魔方Cube名
     */
    void createCube(OlapConnection olapConnection, String cubeName);

    /**
     * 删除立方
     *
     * @param olapConnection olap连接
     * @param cubeName       魔方Cube名
     */
    void dropCube(OlapConnection olapConnection, String cubeName);
}
