/*
 * Turns a caught exception into a thrown one and never returns normally.
 */
package kd.tmc.fpm.olap.utils;

import java.io.IOException;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.olap.dataSources.OlapServerRuntimeException;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * 异常处理类
 */
public class ShrekExceptionUtil {

    public static void packException(Exception e) {
        // An I/O failure becomes a fixed localized connection message, and an OLAP server error
        // keeps its own message inside a localized one. Anything else is rethrown unchanged,
        // whether checked or not.
        if (e instanceof IOException) {
            throw new KDBizException(ResManager.loadKDString("多维数据库连接失败，请检查数据源配置。", "ShrekOlapIOError_0", "tmc-fpm-olap"));
        }
        if (e instanceof OlapServerRuntimeException) {
            throw new KDBizException(String.format(ResManager.loadKDString("多维数据库连接运行失败，%1$s。", "ShrekOlapIOError_1", "tmc-fpm-olap"), e.getMessage()));
        }
        ExceptionUtils.rethrow(e);
    }
}
