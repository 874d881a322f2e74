/*
 * Checks whether a candidate number can be used: checkNumber tests its characters, and
 * checkKeyword tests it against reserved words.
 */
package kd.tmc.fpm.olap.utils;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.utils.StringUtils;
import kd.tmc.fpm.olap.common.constants.FpmOlapConstants;

/**
 * 校验number工具类
 */
public class NumberUtils {

    /**
     * 校验number是否可被使用
     * @param number number code
     * @return 是否有效
     */
    public static boolean checkNumber(String number) {
        if ( !StringUtils.isEmpty(number)) {
            String regEx;
            // A single character must be a letter or digit. A longer value must start with a
            // letter or digit, continue with letters, digits, -, _ or ., and have no two dots in a
            // row. So a.b passes, while a..b, _a and "a b" fail; null or empty returns false.
            if (number.length() == 1) {
                regEx = "^[a-zA-Z0-9]";
            } else {
                regEx = "^[a-zA-Z0-9](?!.*?\\.\\.)[-a-zA-Z0-9_.]+$";
            }
            Pattern pattern = Pattern.compile(regEx);
            Matcher matcher = pattern.matcher(number);
            return matcher.matches();
        }
        return false;
    }

    /**
     * 检查是否有关键字冲突
     * @param number number
     * @return boolean
     */
    public static boolean checkKeyword(String number) {
        // Returns true when no reserved word matches, ignoring case. A null number throws
        // NullPointerException when the method reference is built.
        return Arrays.stream(FpmOlapConstants.RESERVES).noneMatch(number::equalsIgnoreCase);
    }
}
