/*
 * Each check throws KDBizException with the caller's message when the value fails and returns
 * normally otherwise.
 */
package kd.tmc.fpm.common.utils;

import java.util.Collection;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;

/**
 * 断言工具类，校验不通过时抛出带有指定信息的业务异常
 */
public class FpmAssertUtil {

    public static void isNotNull(Object obj, String message) {
        if (obj == null) {
            throw new KDBizException(message);
        }
    }

    public static void isNotEmpty(Collection<?> collection, String message) {
        // A null collection and an empty collection both fail.
        if (collection == null || collection.isEmpty()) {
            throw new KDBizException(message);
        }
    }

    public static void isNotBlank(String str, String message) {
        // Fails whenever StringUtils.isNotBlank rejects the string.
        if (!StringUtils.isNotBlank(str)) {
            throw new KDBizException(message);
        }
    }
}
