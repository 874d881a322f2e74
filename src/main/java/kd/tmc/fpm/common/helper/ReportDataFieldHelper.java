/*
 * Holds three fixed maps, built once in the static block, that link cube concepts to fields of the
 * report's main-dimension entry: metric type to amount column, redundant field to header field,
 * and dimension type to member columns. The first two are public and wrapped as unmodifiable. The
 * third is reached only through mainPropMapByDimensionNumbers, which filters it by the dimension
 * types a caller asks for.
 */
package kd.tmc.fpm.common.helper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.tmc.fpm.common.enums.DimsionEnums;

/**
 * 报表主维度分录（fpm_report.maindimentry）的字段映射
 */
public class ReportDataFieldHelper {

    /**
     * 指标预设类型 -> 存放该指标金额的分录字段
     */
    public static final Map<String, String> METRIC_MAPPING_MAP;

    /**
     * 冗余字段：分录上重复报表级取值的字段 -> 其重复的报表头字段；字段名同时是多维立方中的维度编码
     */
    public static final Map<String, String> REDUNDANT_FIELD_MAPPING_MAP;

    /**
     * 维度类型 -> 该类型成员所在的分录字段
     */
    private static final Map<String, List<String>> MAIN_PROP_MAP;

    static {
        // LinkedHashMap keeps insertion order, so iteration yields PLANAMT before ACTAMT.
        Map<String, String> metricMap = new LinkedHashMap<>(4);
        metricMap.put("PLANAMT", "maindimentry.planamt");
        metricMap.put("ACTAMT", "maindimentry.actamt");
        METRIC_MAPPING_MAP = Collections.unmodifiableMap(metricMap);

        Map<String, String> redundantMap = new LinkedHashMap<>(4);
        // 编制主体
        redundantMap.put("ReportOrgDim", "reportorg");
        REDUNDANT_FIELD_MAPPING_MAP = Collections.unmodifiableMap(redundantMap);

        // Metric gets no entry here because its values live in the amount columns of
        // METRIC_MAPPING_MAP.
        Map<String, List<String>> propMap = new HashMap<>(4);
        propMap.put(DimsionEnums.SUBJECT.getNumber(), Collections.singletonList("maindimentry.subjects"));
        propMap.put(DimsionEnums.CUSTOM.getNumber(), Arrays.asList("maindimentry.custom1", "maindimentry.custom2"));
        MAIN_PROP_MAP = Collections.unmodifiableMap(propMap);
    }

    /**
     * 获取维度类型对应的分录成员字段；指标以金额列存放，没有成员字段
     *
     * @param dimensionNumbers 维度类型
     * @return 维度类型 -> 分录字段（自定义维度的全部字段在同一列表中）
     */
    public static Map<String, List<String>> mainPropMapByDimensionNumbers(List<String> dimensionNumbers) {
        // Types without an entry, such as Metric or an unknown number, are skipped, so [Subjects,
        // Metric] yields only Subjects -> [maindimentry.subjects]. An empty input gives an empty
        // map, and a repeated type just puts the same entry again. The lists are put as they are,
        // not copied.
        Map<String, List<String>> propMap = new HashMap<>(dimensionNumbers.size());
        for (String dimensionNumber : dimensionNumbers) {
            List<String> props = MAIN_PROP_MAP.get(dimensionNumber);
            if (props != null) {
                propMap.put(dimensionNumber, props);
            }
        }
        return propMap;
    }
}
