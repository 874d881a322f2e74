package kd.tmc.fpm.olap.service.shrek;

import java.util.List;

import kd.bos.olap.dataSources.OlapConnection;
import kd.tmc.fpm.olap.model.ShrekDimension;
import kd.tmc.fpm.olap.model.ShrekReportData;

/**
 * @description: 魔方 数据读取 接口
 */
public interface ShrekQueryService {

    /**
     * 查询立方所有维度和周期维度
     * @param olapConnection OlapConnection
     * @return List<Dimension>
     */
    List<ShrekDimension> loadAllDimension(OlapConnection olapConnection);

    /**
     * 查询立方-维度所有层级成员
     *
     * @return List<Member>
     */
    List<ShrekDimension> loadAllMember(OlapConnection olapConnection, ShrekDimension dimension);

    /**
     * 获取魔方成员单个值
     *
     * @param olapConnection      OlapConnection
     * @param dimension           维度名称
     * @param member              成员：参照 getProperties().get("OBJECT_ID");
     * @return Object
     */
    Object getValue(OlapConnection olapConnection, String dimension, String member);


    /**
     * 获取报表数据
     *
     * @param cubeName          cube名称
     * @param dimensionList     维度成员
     *
     * @return List<ShrekReportData>
     */
    List<ShrekReportData> loadData(String cubeName, List<ShrekDimension> dimensionList, boolean excludeDynamicCalcResult);
}
