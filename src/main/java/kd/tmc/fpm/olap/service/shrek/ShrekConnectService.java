package kd.tmc.fpm.olap.service.shrek;

import kd.bos.olap.dataSources.OlapConnection;

/**
 * ShrekConnectServiceHelper exposes only tryOlapConnect; the other operations are reached through
 * an implementation instance.
 */
public interface ShrekConnectService {

    /**
     * 创建空的 olap连接
     * @return OlapConnection
     */
    OlapConnection getEmptyConnection();

    /**
     * 根据指定的cube 名，获取olap连接
     * @param cubeName  指定cube名
     * @return OlapConnection
     */
    OlapConnection getConnection(String cubeName);

    /**
     * 打开olap连接
     *
     * @param olapConnection  OlapConnection
     * @return OlapConnection
     */
    OlapConnection openConnection(OlapConnection olapConnection);

    /**
     * 关闭olap连接
     *
     * @param olapConnection  OlapConnection
     */
    void close(OlapConnection olapConnection);

    /**
     * 检测olap是否能正常连接
     *
     * @return 是否能正常获取连接并执行，成功返回true，否则false
     */
    boolean tryOlapConnect();
}
