/*
 * Each call builds a new fixed-size list, so callers cannot add to it and do not share it.
 */
package kd.tmc.fpm.common.property;

import java.util.Arrays;
import java.util.List;

/**
 * 报表（fpm_report）属性
 */
public class ReportProp {

    /**
     * 报表列表加载的表头字段：id、单据编号、体系
     */
    public static List<String> getBillHeadProp() {
        return Arrays.asList("id", "billno", "bodysys");
    }
}
