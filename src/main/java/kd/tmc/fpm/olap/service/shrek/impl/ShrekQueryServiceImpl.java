/*
 * Reads dimension lists, member lists and cell values from an OLAP cube through the platform's
 * OlapCommand and OlapDataReader. loadAllDimension turns the metadata children text into dimension
 * numbers and drops the measure name. loadData uses that full dimension list as the select
 * columns, turns the caller's dimensions into member filters, and maps each row into a
 * ShrekReportData whose members follow the dimension order. Each row carries the measure in field
 * 0, followed by one member per dimension. loadData opens and closes its own connection from
 * cubeName, while the other methods leave the passed connection open.
 */
package kd.tmc.fpm.olap.service.shrek.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.olap.common.PropertyBag;
import kd.bos.olap.dataSources.DimensionFilterItem;
import kd.bos.olap.dataSources.DynamicCalcVersion;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.OlapDataReader;
import kd.bos.olap.dataSources.SelectCommandInfo;
import kd.bos.olap.metadata.StringMetadataBuilder;
import kd.bos.orm.util.CollectionUtils;
import kd.tmc.fpm.common.enums.DimsionEnums;
import kd.tmc.fpm.olap.common.constants.FpmOlapConstants;
import kd.tmc.fpm.olap.model.ShrekDimension;
import kd.tmc.fpm.olap.model.ShrekMember;
import kd.tmc.fpm.olap.model.ShrekReportData;
import kd.tmc.fpm.olap.service.shrek.ShrekConnectService;
import kd.tmc.fpm.olap.service.shrek.ShrekMetaDataService;
import kd.tmc.fpm.olap.service.shrek.ShrekQueryService;
import kd.tmc.fpm.olap.utils.ShrekExceptionUtil;
import kd.tmc.fpm.olap.utils.ShrekIdUtil;

public class ShrekQueryServiceImpl implements ShrekQueryService {

    private final static Log logger = LogFactory.getLog(ShrekQueryServiceImpl.class);

    private ShrekConnectService connectService;

    /**
     * Both list methods do their metadata lookups through this instance, which is built with the
     * object, so no setup call is needed.
     */
    private ShrekMetaDataService metaDataService = new ShrekMetaDataServiceImpl();

    public ShrekQueryServiceImpl() {
        this.connectService = new ShrekConnectServiceImpl();
    }

    @Override
    public List<ShrekDimension> loadAllDimension(OlapConnection connection) {
        PropertyBag propertyBag = metaDataService.getMetaData(connection, "", "", true);
        String metaData = propertyBag.get("children");
        //元数据不含System.lineSeparator()时按\n拆分
        String[] dim;
        // The text is split on the platform separator when it contains one, and on \n otherwise.
        // Because split drops trailing empty strings, the array is empty only when the text is
        // nothing but separators, while an empty string gives one empty entry.
        if (metaData.contains(System.lineSeparator())) {
            dim = metaData.split(System.lineSeparator());
        } else {
            dim = metaData.split("\n");
        }
        if (dim.length == 0) {
            return Collections.emptyList();
        }
        // Removing the measure name leaves only dimension numbers in metadata order. loadData
        // relies on that order as its column order.
        List<String> result = Arrays.stream(dim).filter(item -> !FpmOlapConstants.CUBE_MEASURE.equals(item)).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(result)) {
            return Collections.emptyList();
        }
        return result.stream().map(item -> {
            ShrekDimension shrekDimension = new ShrekDimension();
            shrekDimension.setNumber(item);
            return shrekDimension;
        }).collect(Collectors.toList());
    }

    @Override
    public List<ShrekDimension> loadAllMember(OlapConnection connection, ShrekDimension dimension) {
        // Does the same children lookup as loadAllDimension but passes the dimension number. Each
        // returned entry is wrapped holding only its number.
        PropertyBag metaData = metaDataService.getMetaData(connection, "", dimension.getNumber(), true);
        //元数据不含System.lineSeparator()时按\n拆分，同loadAllDimension
        String members = metaData.get("children");
        String[] children = members.split(members.contains(System.lineSeparator()) ? System.lineSeparator() : "\n");
        if (children.length == 0) {
            return Collections.emptyList();
        }
        List<String> result = Arrays.stream(children).filter(item -> !FpmOlapConstants.CUBE_MEASURE.equals(item)).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(result)) {
            return Collections.emptyList();
        }
        return result.stream().map(item -> {
            ShrekDimension shrekDimension = new ShrekDimension();
            shrekDimension.setNumber(item);
            return shrekDimension;
        }).collect(Collectors.toList());
    }

    /**
     * Reads FMONEY for one member. Returns the first field of the last row read, or null when no
     * row comes back.
     */
    @Override
    public Object getValue(OlapConnection connection, String dimension, String member) {
        SelectCommandInfo selectInfo = new SelectCommandInfo();
        selectInfo.addDims(new String[]{dimension});
        selectInfo.addMeasures(new String[]{FpmOlapConstants.CUBE_MEASURE});
        selectInfo.addFilter(dimension, new String[]{member});
        Object result = null;
        OlapDataReader reader = null;
        try {
            // The reader is closed in finally even if reading fails; the caller's connection stays
            // open.
            reader = new OlapCommand(connection, selectInfo).executeReader(StringMetadataBuilder.INSTANCE);
            while (reader.next()) {
                Object[] values = new Object[reader.getFieldCount()];
                reader.getValues(values);
                result = values[0];
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return result;
    }

    /**
     * 读取数据
     *
     * @param cubeName                cube名称
     * @param dims                    查询维度
     * @param excludeDynamicCalcResult 是否忽略动态计成员的值
     * @return 查询数据
     */
    @Override
    public List<ShrekReportData> loadData(String cubeName, List<ShrekDimension> dims,
                                          boolean excludeDynamicCalcResult) {
        OlapDataReader reader = null;
        List<ShrekReportData> reportDataList = new ArrayList<>(256);
        try {
            try (OlapConnection connection = this.connectService.getConnection(cubeName)) {
                // The select columns and their order come from the cube's full dimension list, not
                // from the caller's dims, so every row holds one member per cube dimension.
                List<ShrekDimension> olapAllDims = loadAllDimension(connection);
                List<String> olapAllDimsNumbers = olapAllDims.stream().map(ShrekDimension::getNumber)
                        .collect(Collectors.toList());

                SelectCommandInfo selectInfo = new SelectCommandInfo();
                selectInfo.setDimensions(olapAllDimsNumbers);
                // 目前仅处理单度量
                selectInfo.addMeasures(new String[]{FpmOlapConstants.CUBE_MEASURE});

                // Each caller dimension becomes a filter on its member numbers; cube dimensions
                // that are not in dims get no filter.
                List<DimensionFilterItem> dimensionFilterItems = new ArrayList<>(dims.size());
                for (ShrekDimension dimension : dims) {
                    DimensionFilterItem filterItem = new DimensionFilterItem();
                    filterItem.setName(dimension.getNumber());
                    List<String> values = dimension.getAllDimMemberList().stream().map(ShrekMember::getNumber).collect(Collectors.toList());
                    filterItem.setValues(values);
                    dimensionFilterItems.add(filterItem);
                }
                // excludeDynamicCalcResult is the only setting taken from the caller; the calc
                // version and the null flags are fixed.
                selectInfo.setDynamicCalcVersion(DynamicCalcVersion.V2);
                selectInfo.setFilter(dimensionFilterItems);
                selectInfo.setExcludeNull(true);
                selectInfo.setIncludeDynamicMemberWhenNullFilter(true);
                selectInfo.setExcludeDynamicCalcResult(excludeDynamicCalcResult);
                reader = new OlapCommand(connection, selectInfo).executeReader(StringMetadataBuilder.INSTANCE);
                // The metric dimension's position in the column list is also its position in each
                // row's members list. If the cube has no metric dimension, this is -1 and
                // members.get below throws, and the catch passes that exception to packException.
                int metricIndex = olapAllDimsNumbers.indexOf(DimsionEnums.METRIC.getNumber());
                while (reader.next()) {
                    Object[] values = new Object[reader.getFieldCount()];
                    reader.getValues(values);

                    List<String> members = new ArrayList<>();
                    // Field 0 holds the measure, so dimension i-1 pairs with field i. For example,
                    // dimensions [Org, Metric, Period] and row [12.5, A01, M1, Period's None
                    // number] give members [A01, M1, 0], metric code M1 and value 12.5.
                    for (int i = 1; i < values.length; i++) {
                        String member = values[i].toString();
                        //如果是该维度的None节点 (实质就是空的节点)，返回0 ，就是为了对上index
                        if (member.equals(ShrekIdUtil.getNoneNumber(olapAllDimsNumbers.get(i - 1)))) {
                            members.add("0");
                        } else {
                            members.add(member);
                        }
                    }
                    ShrekReportData reportData = new ShrekReportData();
                    reportData.setDimensions(olapAllDimsNumbers);
                    reportData.setMembers(members);
                    // A null measure becomes zero. Otherwise its string form is parsed, so a
                    // non-numeric value throws and ends the whole load through the catch.
                    BigDecimal value = BigDecimal.ZERO;
                    if (Objects.nonNull(values[0])) {
                        value = new BigDecimal(values[0].toString());
                    }
                    String metricMember = members.get(metricIndex);
                    reportData.setMetricCode(metricMember);

                    reportData.setMetricValue(value);
                    reportDataList.add(reportData);
                }
            }
        } catch (Exception e) {
            logger.error("ShrekQueryServiceImpl.loadData error", e);
            ShrekExceptionUtil.packException(e);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return reportDataList;
    }
}
