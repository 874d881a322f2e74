package kd.bos.orm.util;

/** Stand-in for the host platform: string checks. */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
