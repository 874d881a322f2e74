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
        // Always passes false as loadData's includeChildren argument, the same call queryDataSet
        // makes when dynamicCalculate is true.
        return QUERY_SERVICE.loadData(cubeName, dims, false);
    }

    /**
     * 加载魔方数据值
     *
     * @param cubeName          立方体名
     * @param dims              维度成员
     * @param dynamicCalculate  获取是否动态计算
     */
    public static List<ShrekReportData> queryDataSet(String cubeName, List<ShrekDimension> dims, boolean dynamicCalculate) {
        // The flag is inverted: includeChildren = !dynamicCalculate, so dynamicCalculate false
        // asks loadData to include children.
        return QUERY_SERVICE.loadData(cubeName, dims, !dynamicCalculate);
    }
}
