package kd.tmc.fpm.olap.service.helper;

import java.util.List;

import kd.tmc.fpm.olap.model.ShrekDimension;
import kd.tmc.fpm.olap.model.ShrekReportData;
import kd.tmc.fpm.olap.service.shrek.ShrekQueryService;
import kd.tmc.fpm.olap.service.shrek.impl.ShrekQueryServiceImpl;

/**
 * @description: 魔方数据查询
 */
public class ShrekQueryServiceHelper {

    private static ShrekQueryService QUERY_SERVICE = new ShrekQueryServiceImpl();

    /**
     * 加载魔方数据值
     *
     * @param cubeName  立方体名
     * @param dims      维度成员
     */
    public static List<ShrekReportData> queryDataSetWithoutCalc(String cubeName, List<ShrekDimension> dims) {
        // Passes true as loadData's excludeDynamicCalcResult, so dynamically calculated rows are
        // left out.
        return QUERY_SERVICE.loadData(cubeName, dims, true);
    }

    /**
     * 加载魔方数据值
     *
     * @param cubeName          立方体名
     * @param dims              维度成员
     * @param dynamicCalculate  获取是否动态计算
     */
    public static List<ShrekReportData> queryDataSet(String cubeName, List<ShrekDimension> dims, boolean dynamicCalculate) {
        // The flag is inverted: excludeDynamicCalcResult = !dynamicCalculate, so dynamicCalculate
        // true keeps the dynamically calculated rows.
        return QUERY_SERVICE.loadData(cubeName, dims, !dynamicCalculate);
    }
}
