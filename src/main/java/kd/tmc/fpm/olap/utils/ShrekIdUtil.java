package kd.tmc.fpm.olap.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.servicehelper.DBServiceHelper;
import kd.tmc.fpm.olap.common.constants.FpmOlapConstants;

/**
 * 处理Olap ID的工具类
 */
public class ShrekIdUtil {

    /**
     * 获取cube code
     * 
     * @param id 模型id
     * @param number 模型number
     * @return Cube Code
     */
    public static String getCubeNumber(String id, String number) {
        // Only spaces are removed, with no validation: id "12" and number "my cube" give
        // "12mycube".
        return replaceBlank(id + number);
    }

    /**
     * 获取维度number
     * 
     * @param number 维度的bosId
     * @return Dim Number
     */
    public static String getDimNumber(String number) {
        // A reserved or non-conforming number yields a generated global id, not something derived
        // from the input.
        return replaceByRegEx(number);
    }

    /**
     * 获取Olap多维库默认成员的number
     * 
     * @param number 维度number
     * @return Default Member Number
     */
    public static String getDefaultMemberNumber(String number) {
        return replaceByRegEx(number);
    }

    /**
     * 获取NONE节点的number
     * 
     * @param number keyNumber
     * @return NONE NO.
     */
    public static String getNoneNumber(String number) {
        // "abc" gives "abcNone". loadData turns a dimension's member "<dimension>None" into "0".
        return replaceBlank(number + FpmOlapConstants.DEFAULT_MEMBER);
    }

    /**
     * 获取ROOT节点的number
     * 
     * @param number keyNumber
     * @return ROOT NO.
     */
    public static String getRootNumber(String number) {
        return replaceBlank(number + FpmOlapConstants.ROOT_MEMBER);
    }

    /**
     * 获取特殊字典节点的number
     * 
     * @param id 模型Id
     * @param number keyNumber
     * @return Special Member NO.
     */
    public static String getSpecialMemberNumber(String id, String number) {
        return replaceBlank(id + number);
    }

    /**
     * 去除空格后校验是否为关键字及是否仅含英文字母、数字、-、_、.，不合规时生成全局id
     * 
     * @param number 待校验的内容
     * @return ShrekId
     */
    private static String replaceByRegEx(String number) {
        // The rules match NumberUtils.checkNumber, applied after space removal. An all-space input
        // becomes "" and so gets a generated id.
        String trimStr = replaceBlank(number);
        if (!NumberUtils.checkKeyword(trimStr)) {
            return DBServiceHelper.genGlobalLongId() + "";
        }
        String regEx;
        if (trimStr.length() == 1) {
            // 匹配英文字母、数字
            regEx = "^[a-zA-Z0-9]";
        } else {
            // 以英文字母或数字开头，其后为英文字母、数字、-、_、.，且不能连续出现两个.
            regEx = "^[a-zA-Z0-9](?!.*?\\.\\.)[-a-zA-Z0-9_.]+$";
        }
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(trimStr);
        if (matcher.matches()) {
            return trimStr;
        } else {
            return DBServiceHelper.genGlobalLongId() + "";
        }
    }

    /**
     * 去除所有半角空格
     * 
     * @param number 待处理的内容
     * @return ShrekId
     */
    private static String replaceBlank(String number) {
        // The pattern is a literal ASCII space; tabs and full-width spaces stay. A null input
        // throws.
        return number.replaceAll(" ", "");
    }
}
