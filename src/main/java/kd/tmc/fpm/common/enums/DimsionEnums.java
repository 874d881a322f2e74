/*
 * Fixes three dimension types and the number each maps to; other code looks them up by getNumber,
 * such as the subject and custom keys in ReportDataFieldHelper.
 */
package kd.tmc.fpm.common.enums;

/**
 * 维度类型，number为维度的基础资料类型（fpm_dimension.basedata、fpm_member.dimtype）
 */
public enum DimsionEnums {

    /**
     * 指标
     */
    METRIC("Metric"),

    /**
     * 科目
     */
    SUBJECT("Subjects"),

    /**
     * 自定义
     */
    CUSTOM("Custom");

    private final String number;

    DimsionEnums(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
