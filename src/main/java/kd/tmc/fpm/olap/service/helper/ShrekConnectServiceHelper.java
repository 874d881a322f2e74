/*
 * Static entry point that forwards the OLAP connectivity check to one shared
 * ShrekConnectServiceImpl instance, created when the class loads.
 */
package kd.tmc.fpm.olap.service.helper;

import kd.tmc.fpm.olap.service.shrek.ShrekConnectService;
import kd.tmc.fpm.olap.service.shrek.impl.ShrekConnectServiceImpl;

public class ShrekConnectServiceHelper {

    private static ShrekConnectService CONNECT_SERVICE = new ShrekConnectServiceImpl();

    /**
     * 检测olap是否能正常连接
     *
     * @return 是否能正常获取连接并执行，成功返回true，否则false
     */
    public static boolean tryOlapConnect() {
        return CONNECT_SERVICE.tryOlapConnect();
    }

}
