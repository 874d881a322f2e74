/*
 * Pushes planning-report figures from the main dimension entry of fpm_report into a
 * multidimensional cube, one cube per body system (fpm_bodysysmanage) named by its shrekdatakey.
 * There are two entry points: handleReportDataToOlap works from sync logs grouped by entry id, and
 * handleAllReportPlanToOlap pages through reports matching a filter. Both load the system's
 * dimensions and members into id-keyed maps. Each row is turned into per-metric coordinate lists
 * through commandProvider and initShrekDimensionFunction, which are queued on a
 * ShrekBatchSaveCommand and sent when its ShrekBatchSaveServiceImpl executes. Only leaf-subject,
 * main-table rows are sent.
 */
package kd.tmc.fpm.olap.service.shrek.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.StringUtils;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.enums.BaseEnableEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fpm.common.enums.DimsionEnums;
import kd.tmc.fpm.common.helper.FpmHelper;
import kd.tmc.fpm.common.helper.ReportDataFieldHelper;
import kd.tmc.fpm.common.property.ReportProp;
import kd.tmc.fpm.olap.command.ShrekBatchSaveCommand;
import kd.tmc.fpm.olap.common.convert.ShrekMetaDataConvert;
import kd.tmc.fpm.olap.common.convert.ShrekModelConvert;
import kd.tmc.fpm.olap.enums.ShrekCommandType;
import kd.tmc.fpm.olap.enums.ShrekSyncStatus;
import kd.tmc.fpm.olap.enums.SyncLogType;
import kd.tmc.fpm.olap.model.ShrekDimension;
import kd.tmc.fpm.olap.model.ShrekSyncLog;
import kd.tmc.fpm.olap.service.command.ShrekCommandService;
import kd.tmc.fpm.olap.service.command.impl.ShrekBatchSaveServiceImpl;
import kd.tmc.fpm.olap.service.log.SyncLogSaveService;
import kd.tmc.fpm.olap.service.log.impl.SyncLogSaveServiceImpl;
import kd.tmc.fpm.olap.service.shrek.ShrekDataHandleService;
import kd.tmc.fpm.olap.utils.ShrekIdUtil;

/**
 * Keeps no per-call state beyond the log save service; each public call builds its own batch
 * command and lookup maps.
 */
public class ShrekDataHandleServiceImpl implements ShrekDataHandleService {

    /**
     * Used for warnings about systems not yet in the cube and for per-report batch save errors.
     */
    private final static Log logger = LogFactory.getLog(ShrekDataHandleServiceImpl.class);
    /**
     * Persists the status set on sync logs after a log-driven push succeeds or fails.
     */
    private SyncLogSaveService logSaveService = new SyncLogSaveServiceImpl();

    /**
     * All logs must belong to one system, because only the first log's system is loaded, and the
     * list must be non-empty, because get(0) is called. Each log's type picks the command type for
     * its entry's row. Every log in the list gets SYNC_DONE or SYNC_FAILED, including logs whose
     * entry returns no row or is skipped.
     */
    @Override
    public void handleReportDataToOlap(List<ShrekSyncLog> needSyncLogs) {
        // The command service holds this same command object, so values added to batchSaveCommand
        // in the loop are what execute() later sends.
        ShrekBatchSaveCommand batchSaveCommand = new ShrekBatchSaveCommand();
        ShrekCommandService commandService = new ShrekBatchSaveServiceImpl(batchSaveCommand);
        //entryId -> 同步日志
        Map<Long, List<ShrekSyncLog>> dataMap = needSyncLogs.stream().collect(Collectors.groupingBy(ShrekSyncLog::getEntityId));
        // With an empty list this get(0) throws before any query is run.
        Long systemId = needSyncLogs.get(0).getSystemId();
        DynamicObject system = TmcDataServiceHelper.loadSingle(systemId,
                MetadataServiceHelper.getDataEntityType("fpm_bodysysmanage"));
        //DimensionId -> Dimension
        Map<Long, DynamicObject> dimensionMap = getDimensionMap(system);
        //MemberId -> Member
        Map<Long, DynamicObject> memberArrMap = getMemberMap(dimensionMap);
        // Returning here leaves every log's status untouched, so those logs are not marked done or
        // failed.
        String cubeName = system.getString("shrekdatakey");
        if (EmptyUtil.isEmpty(cubeName)) {
            //体系还没同步到多维立方, 直接返回
            logger.warn("体系:{}尚未同步到多维数据库", system.getString("name"));
            return;
        }
        //初始化commandService
        batchSaveCommand.setMetaData(ShrekMetaDataConvert.convertCube(cubeName));
        // The columns depend on which dimension types the system has, so they can only be built
        // after dimensionMap is loaded.
        String selectFields = getSelectFields(dimensionMap);
        //按分录id查询报告数据
        DataSet dataSet = QueryServiceHelper.queryDataSet("queryReportData", "fpm_report", selectFields, new QFilter[]{
                new QFilter("maindimentry.id", "in", dataMap.keySet())}, "");
        // The finally block closes the DataSet even when building commands throws; execute() runs
        // only after every row has been read.
        try {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                //获取该行需要处理的日志
                Long entryId = row.getLong("maindimentry.id");
                // An entry with two logs (for example an insert log and an update log) gets its
                // row queued twice, once per log's command type.
                List<ShrekSyncLog> logs = dataMap.get(entryId);
                Map<String, List<Long>> rowDataMemberIdMap = getRowDataMemberIdMap(row, dimensionMap);
                //非明细行不处理
                if (checkLeafRow(dimensionMap, memberArrMap, rowDataMemberIdMap)) {
                    continue;
                }
                // A null or false maintable flag skips the row, just as a non-leaf subject does.
                Boolean mainTable = row.getBoolean(String.join(".", "maindimentry", "maintable"));
                if(Objects.isNull(mainTable) || !mainTable){
                    continue;
                }
                // Metric values and redundant fields are read once per row and captured by the
                // consumer, so each log on the entry reuses them.
                Map<String, BigDecimal> metricValue = getMetricValue(row);
                Map<String, String> redundantFieldValue = getRedundantFieldValue(row);
                // The consumer builds the coordinate lists again on each call, so the same row can
                // be queued under several command types.
                BiConsumer<ShrekCommandType, ShrekBatchSaveCommand> commandConsumer =
                        commandProvider(dimensionMap, memberArrMap, rowDataMemberIdMap, redundantFieldValue, metricValue);
                // SyncLogType.convertToCommandType maps each log's type to the cube command that
                // is queued.
                for (ShrekSyncLog log : logs) {
                    ShrekCommandType commandType = SyncLogType.convertToCommandType(log.getLogType());
                    commandConsumer.accept(commandType, batchSaveCommand);
                }
            }
        } finally {
            dataSet.close();
        }
        //执行命令
        try {
            // All queued rows for all logs go out in one execute(); the logs are marked done only
            // if it returns normally.
            commandService.execute();
            updateLogStatus(needSyncLogs, ShrekSyncStatus.SYNC_DONE);
        } catch (Exception e) {
            // On failure the whole list is marked failed and saved before the exception is
            // rethrown, so the caller still sees the original error.
            updateLogStatus(needSyncLogs, ShrekSyncStatus.SYNC_FAILED);
            throw e;
        }
    }

    /**
     * 判断是否跳过该行，逻辑如下：
     * 按主体判断，如果该主体成员不是明细则不推送
     * @param dimensionMap /
     * @param memberArrMap /
     * @param rowDataMemberIdMap /
     * @return 主体成员是否非明细
     */
    private boolean checkLeafRow(Map<Long, DynamicObject> dimensionMap, Map<Long, DynamicObject> memberArrMap, Map<String, List<Long>> rowDataMemberIdMap) {
        //过滤掉无效的成员id
        List<Long> memberIds = rowDataMemberIdMap.values().stream().flatMap(Collection::stream)
                .filter(item -> item > 0).collect(Collectors.toList());
        // Member ids of 0 (the empty placeholder) were filtered out above. The loop stops at the
        // first member whose dimension is the subject dimension and ignores the rest.
        for (Long memberId : memberIds) {
            DynamicObject memberObj = memberArrMap.get(memberId);
            long dimId = memberObj.getLong("dimension.id");
            DynamicObject dimObj = dimensionMap.get(dimId);
            // The dimension type is read from basedata on the member's own dimension, which is
            // looked up through dimension.id in dimensionMap.
            boolean isSubjects = dimObj.getString("basedata").equals(DimsionEnums.SUBJECT.getNumber());
            if (isSubjects) {
                boolean isLeaf = memberObj.getBoolean("isleaf");
                // A subject member with isleaf false gives true, so the caller skips the row; a
                // leaf gives false, so the row is kept.
                return !isLeaf;
            }
        }
        // A row that has no subject member, or only empty ones, is not skipped.
        return false;
    }

    /**
     * 多维立方冗余字段对应的数值
     * @param row row
     * @return /
     */
    private Map<String, String> getRedundantFieldValue(Row row) {
        // Keys are the redundant field names of the entry, and those names also serve as cube
        // dimension keys in commandProvider.
        Map<String, String> redundantFieldMap = new HashMap<>();
        ReportDataFieldHelper.REDUNDANT_FIELD_MAPPING_MAP.forEach((key, value) -> {
            String mainEntryProp = String.join(".", "maindimentry", key);
            Object mainEntryValue = row.get(mainEntryProp);
            if (Objects.isNull(mainEntryValue)) {
                // A missing value becomes the "none" member number of that field, so the cube
                // still receives a coordinate for it.
                redundantFieldMap.put(key, ShrekIdUtil.getNoneNumber(key));
                return;
            }
            if (mainEntryValue instanceof Boolean) {
                // Booleans are sent as "1" or "0"; every other value is sent as its toString text.
                redundantFieldMap.put(key, Boolean.parseBoolean(mainEntryValue.toString()) ? "1" : "0");
            } else {
                redundantFieldMap.put(key, mainEntryValue.toString());
            }
        });
        //冗余字段中没报告期维度，使用专用字段填充
        redundantFieldMap.putIfAbsent("ReportPeriodDim", row.getString(String.join(".", "maindimentry", "entryreportperiod")));
        // The ReportPeriodDim value is a member id as text, or null. commandProvider resolves it
        // to a member instead of sending it as-is.
        return redundantFieldMap;
    }

    /**
     * 初始化体系维度信息
     * DimensionId -> Dimension
     *
     * @param system /
     * @return /
     */
    private Map<Long, DynamicObject> getDimensionMap(DynamicObject system) {
        // Only id, basedata and shrekdatakey are loaded, which are the only dimension fields read
        // anywhere in this class.
        DynamicObject[] dimensions = TmcDataServiceHelper.load("fpm_dimension",
                String.join(",", "id", "basedata", "shrekdatakey"),
                new QFilter[]{new QFilter("bodysystem", "=", system.getPkValue())});
        // Keyed by dimension id so that a member's dimension.id can be resolved directly.
        return Arrays.stream(dimensions).collect(Collectors.toMap(item -> item.getLong("id"), Function.identity()));
    }

    /**
     * 获取体系维度下的所有成员
     *
     * @param dimensionMap /
     * @return MemberId -> Member
     */
    private Map<Long, DynamicObject> getMemberMap(Map<Long, DynamicObject> dimensionMap) {
        // This first load only fetches ids of members under the system's dimensions; the second
        // load reads the full member objects with every field.
        DynamicObject[] memberIdArr = TmcDataServiceHelper.load("fpm_member", "id",
                new QFilter[]{new QFilter("dimension", "in", dimensionMap.keySet())});
        Object[] memIdArr = Arrays.stream(memberIdArr).map(DataEntityBase::getPkValue).toArray();
        // Full members are needed because later code reads dimension.id, isleaf, dimtype, preset,
        // metricpresettype and shrekdatakey.
        DynamicObject[] memberArr = TmcDataServiceHelper.load(memIdArr, EntityMetadataCache.getDataEntityType("fpm_member"));
        return Arrays.stream(memberArr).collect(Collectors.toMap(item -> item.getLong("id"), Function.identity()));
    }

    /**
     * Counts the matching reports and loads them 100 at a time. Reports without a bodysys are
     * dropped, and each page is synced per system through syncReportPlan.
     */
    @Override
    public void handleAllReportPlanToOlap(QFilter syncReportFilter) {
        // The filter is used unchanged for both counting and paging, so page boundaries follow the
        // same result set.
        int totalCount = TmcDataServiceHelper.count("fpm_report", new QFilter[]{syncReportFilter});
        int pageSize = 100;
        //分页加载报告
        int pages = (totalCount / pageSize) + 1;
        // Page count is total/100 plus one; for example, 250 reports give pages 0, 1 and 2. When
        // the total is an exact multiple of 100, the last page holds no reports and is skipped by
        // the empty check.
        for (int pageIndex = 0; pageIndex < pages; pageIndex++) {
            DynamicObject[] reportList = TmcDataServiceHelper.load("fpm_report", String.join(",", ReportProp.getBillHeadProp()),
                    new QFilter[]{syncReportFilter}, "", pageIndex, pageSize);
            // A report without bodysys cannot be matched to a cube, so it is dropped before
            // grouping.
            List<DynamicObject> filterReportList = Arrays.stream(reportList).filter(item -> Objects.nonNull(item.getDynamicObject("bodysys"))).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(filterReportList)) {
                continue;
            }
            //按体系分类
            Map<Object, List<DynamicObject>> reportGroupBySys = filterReportList.stream().collect(Collectors.groupingBy(v ->
                    v.getDynamicObject("bodysys").getPkValue()));
            // Each page is pushed on its own, so systems appearing on several pages are processed
            // once per page.
            syncReportPlan(reportGroupBySys);
        }
    }

    /**
     * Systems that are not enabled or whose cube sync is not SYNC_DONE are dropped first. Each
     * remaining system's reports are then pushed one report at a time as UPDATE commands.
     */
    private void syncReportPlan(Map<Object, List<DynamicObject>> reportGroupBySys) {
        //初始化commandService
        ShrekBatchSaveCommand batchSaveCommand = new ShrekBatchSaveCommand();
        // One command object is shared by all systems in the group. Its metadata is reset per
        // system and its values are cleared after each report.
        ShrekCommandService commandService = new ShrekBatchSaveServiceImpl(batchSaveCommand);
        Map<Object, List<DynamicObject>> filterReportMap = new HashMap<>(reportGroupBySys.size());
        for (Map.Entry<Object, List<DynamicObject>> reportEntry : reportGroupBySys.entrySet()) {
            Object systemId = reportEntry.getKey();
            // All three conditions must hold: the system id matches, shreksyncstatus is SYNC_DONE,
            // and enable has the enabled value.
            boolean systemSyncDone = TmcDataServiceHelper.exists("fpm_bodysysmanage", new QFilter[]{
                    new QFilter("id", "=", systemId),
                    new QFilter("shreksyncstatus", "=", ShrekSyncStatus.SYNC_DONE.name()),
                    new QFilter("enable", "=", BaseEnableEnum.ENABLE.getValue())
            });
            if (!systemSyncDone) {//体系未有效或未同步成功，不同步报告
                continue;
            }
            // Only systems that passed the check are copied, so the second loop never touches a
            // system that is disabled or not yet synced.
            filterReportMap.put(systemId, reportEntry.getValue());
        }
        // Here cubeName comes from the system's shrekdatakey with no empty check, because the
        // SYNC_DONE filter above is relied on to mean the cube exists.
        for (Map.Entry<Object, List<DynamicObject>> reportEntry : filterReportMap.entrySet()) {
            Object systemId = reportEntry.getKey();
            List<DynamicObject> reports = reportEntry.getValue();
            DynamicObject system = TmcDataServiceHelper.loadSingle("fpm_bodysysmanage",
                    String.join(",", "id", "shrekdatakey"),
                    new QFilter[]{new QFilter("id", "=", systemId)});
            String cubeName = system.getString("shrekdatakey");
            // The metadata must be set before commandProvider runs, because its consumer reads the
            // cube number from the command.
            batchSaveCommand.setMetaData(ShrekMetaDataConvert.convertCube(cubeName));
            Map<Long, DynamicObject> dimensionMap = getDimensionMap(system);
            Map<Long, DynamicObject> memberArrMap = getMemberMap(dimensionMap);
            // A system without a metric dimension has nowhere to put values, so all of its reports
            // are skipped.
            boolean emptyMetric = dimensionMap.values().stream().noneMatch(item -> item.getString("basedata").equals(DimsionEnums.METRIC.getNumber()));
            if (emptyMetric) {//没有指标维度，不会同步数据
                continue;
            }
            for (DynamicObject report : reports) {
                // Every column of the main entry is selected, plus the entry id, the report id and
                // sourceid_tag, which is more than getSelectFields uses on the log path.
                Set<String> entryPropertySet = FpmHelper.getEntryPropertyS("fpm_report", "maindimentry");
                String idProp = String.join(".", "maindimentry", "id");
                entryPropertySet.add(idProp);
                entryPropertySet.add("id");
                entryPropertySet.add(String.join(".", "maindimentry", "sourceid_tag"));
                //查询该报告的主维度分录数据
                DataSet reportMainEntryDataSet = QueryServiceHelper.queryDataSet("report.queryMainData", "fpm_report",
                        String.join(",", entryPropertySet), new QFilter[]{new QFilter("id", "=", report.getPkValue())}, "");
                // The DataSet is closed before execute() runs, and also when row handling throws.
                try {
                    while (reportMainEntryDataSet.hasNext()) {
                        Row row = reportMainEntryDataSet.next();
                        Map<String, List<Long>> rowDataMemberIdMap = getRowDataMemberIdMap(row, dimensionMap);
                        if (checkLeafRow(dimensionMap, memberArrMap, rowDataMemberIdMap)) {
                            //非明细行不处理
                            continue;
                        }
                        Boolean mainTable = row.getBoolean(String.join(".", "maindimentry", "maintable"));
                        // Only main-table rows are pushed, as in the log-driven path.
                        if (Objects.isNull(mainTable) || !mainTable) {
                            continue;
                        }
                        Map<String, BigDecimal> metricValue = getMetricValue(row);
                        Map<String, String> redundantFieldValue = getRedundantFieldValue(row);
                        BiConsumer<ShrekCommandType, ShrekBatchSaveCommand> commandConsumer =
                                commandProvider(dimensionMap, memberArrMap, rowDataMemberIdMap, redundantFieldValue, metricValue);
                        // Always sent as an update.
                        commandConsumer.accept(ShrekCommandType.UPDATE, batchSaveCommand);
                    }
                } finally {
                    reportMainEntryDataSet.close();
                }
                // A failing report is only logged with its bill number; the loop moves on to the
                // next report and nothing is rethrown.
                try {
                    commandService.execute();
                } catch (Exception e) {
                    logger.error("ShrekDataHandleService batch save error, report billNo:{}", report.getString("billno"), e);
                }finally {
                    // Clearing the value map in finally stops one report's rows, whether sent or
                    // failed, from being sent again with the next report.
                    batchSaveCommand.getValueMap().clear();
                }
            }
        }
    }

    /**
     * Returns a consumer that turns one row into one value per non-null metric. Each value carries
     * a full coordinate list: row members, the metric member, "none" members for synced dimensions
     * still missing, then the redundant fields and the report period.
     */
    private BiConsumer<ShrekCommandType, ShrekBatchSaveCommand> commandProvider(Map<Long, DynamicObject> dimensionMap, Map<Long, DynamicObject> memberArrMap, Map<String, List<Long>> rowDataMemberIdMap, Map<String, String> redundantFieldValue, Map<String, BigDecimal> metricValue) {
        List<DynamicObject> metricObj = dimensionMap.values().stream()
                .filter(item -> item.getString("basedata").equals(DimsionEnums.METRIC.getNumber()))
                .collect(Collectors.toList());
        // Preset metric members are keyed by metricpresettype, the same keys getMetricValue uses.
        // Two preset members with the same type would make toMap throw.
        Map<String, DynamicObject> metricMemberMap = memberArrMap.values().stream()
                .filter(item -> item.getString("dimtype").equals(DimsionEnums.METRIC.getNumber()))
                .filter(item -> item.getBoolean("preset"))
                .collect(Collectors.toMap(item -> item.getString("metricpresettype"), Function.identity()));
        // The consumer reads the cube number from the command passed in, so it follows whatever
        // metadata was last set.
        return (commandType, batchSaveCommand) -> {
            String cubeName = batchSaveCommand.getMetaData().getCubeNumber();
            // The row-member builder is created per call, but the dimension-type map it builds is
            // the same each time.
            Consumer<List<ShrekDimension>> initShrekDimension = initShrekDimensionFunction(dimensionMap, memberArrMap, rowDataMemberIdMap, cubeName);
            for (Map.Entry<String, BigDecimal> entry : metricValue.entrySet()) {
                //指标值为空，不做处理
                if (Objects.isNull(entry.getValue())) {
                    continue;
                }
                // Each metric gets a fresh list, so coordinates are never shared between queued
                // values.
                List<ShrekDimension> dimensionList = new ArrayList<>(16);
                initShrekDimension.accept(dimensionList);
                //初始化指标维度
                if (!CollectionUtils.isEmpty(metricObj)) {
                    // Only the first metric dimension is used, even if dimensionMap holds more
                    // than one.
                    DynamicObject dimObj = metricObj.get(0);
                    DynamicObject memberObj = metricMemberMap.get(entry.getKey());
                    // When no preset member matches the metric key, the metric dimension is left
                    // for the filler loop below, which gives it its "none" member.
                    if (Objects.nonNull(memberObj)) {//存在空指标的情况
                        ShrekDimension metricDim = ShrekModelConvert.convert(cubeName, dimObj.getString("shrekdatakey"),
                                memberObj.getString("shrekdatakey"));
                        dimensionList.add(metricDim);
                    }
                }
                //检查是否需要初始化其他维度
                Map<String, ShrekDimension> existDimMap = dimensionList.stream().collect(Collectors.toMap(ShrekDimension::getNumber, Function.identity()));
                //补充其他维度
                for (Map.Entry<Long, DynamicObject> dimEntry : dimensionMap.entrySet()) {
                    // Dimensions with an empty shrekdatakey are not in the cube and are never
                    // added. Ones already placed keep their real member and are not overwritten by
                    // "none".
                    String syncKey = dimEntry.getValue().getString("shrekdatakey");
                    if (StringUtils.isEmpty(syncKey) || existDimMap.containsKey(syncKey)) {
                        //维度未同步或者已在dimensionList中,不进行添加
                        continue;
                    }
                    DynamicObject dim = dimEntry.getValue();
                    // The filler coordinate uses the dimension's shrekdatakey both as the
                    // dimension key and as the input to ShrekIdUtil.getNoneNumber.
                    ShrekDimension dimension = ShrekModelConvert.convert(cubeName,
                            dim.getString("shrekdatakey"), ShrekIdUtil.getNoneNumber(dim.getString("shrekdatakey")));
                    dimensionList.add(dimension);
                }
                //初始化报告期和主体冗余字段
                for (Map.Entry<String, String> fieldEntry : redundantFieldValue.entrySet()) {
                    String fieldEntryKey = fieldEntry.getKey();
                    String value = fieldEntry.getValue();
                    // The report period is sent as a member coordinate under "ReportPeriodDim",
                    // not as raw text. When the id is missing or unknown, no report-period
                    // coordinate is added.
                    if (Objects.equals(fieldEntryKey, "ReportPeriodDim")) {
                        //向dimensionList中补充报告期维度数据
                        ShrekDimension reportPeriodDim = replenishReportPeriodDim(cubeName, memberArrMap, value);
                        if (Objects.nonNull(reportPeriodDim)) {
                            dimensionList.add(reportPeriodDim);
                        }
                        continue;
                    }
                    // Other redundant fields use their field name as the dimension key and the
                    // text from getRedundantFieldValue as the member.
                    ShrekDimension dimension = ShrekModelConvert.convert(cubeName, fieldEntryKey, value);
                    dimensionList.add(dimension);
                }
                // For example, a row with three metric keys of which one is null queues two values
                // under this command type.
                batchSaveCommand.addValue(commandType, dimensionList, entry.getValue());
            }
        };
    }

    /**
     * 初始化Shrek维度
     *
     * @param dimensionMap        维度id -> 维度对象
     * @param memberArrMap        成员id -> 成员
     * @param rowDataMemberIdMap  维度编码 -> 成员id列表
     * @param cubeName            多维立方名称
     * @return /
     */
    private Consumer<List<ShrekDimension>> initShrekDimensionFunction(Map<Long, DynamicObject> dimensionMap
            , Map<Long, DynamicObject> memberArrMap
            , Map<String, List<Long>> rowDataMemberIdMap
            , String cubeName) {
        //维度类型 -> 对象，与rowDataMemberIdMap的key一致；多个自定义维度同类型，取其一
        Map<String, DynamicObject> dimensionMapByNumber = dimensionMap.values().stream()
                .collect(Collectors.toMap(k -> k.getString("basedata"), Function.identity(), (a, b) -> a));
        // Each row dimension adds exactly one coordinate, except the custom type, which adds one
        // coordinate per custom dimension of the system.
        return dimensionList -> {
            for (Map.Entry<String, List<Long>> rowDataMember : rowDataMemberIdMap.entrySet()) {
                String dimType = rowDataMember.getKey();
                List<Long> memberIdList = rowDataMember.getValue();
                //自定义维度可能存在一个报表中有多个数据，这边使用List对这种情况进行过滤
                if (DimsionEnums.CUSTOM.getNumber().equals(dimType)) {
                    //自定义维度，因为一个体系中存在多个自定义维度，所以这里遍历的时候需要筛选出已经处理的自定义维度
                    Set<Long> existDimId = new HashSet<>(memberIdList.size());
                    // The custom list mixes member ids from all custom columns; each member is
                    // placed under its own dimension, found through dimension.id.
                    for (Long customMemberId : memberIdList) {
                        DynamicObject memberObj = memberArrMap.get(customMemberId);
                        // An id of 0, or one not in memberArrMap, adds nothing here; its dimension
                        // is then filled with "none" below.
                        if (customMemberId == 0L || Objects.isNull(memberObj)) {//无有效成员时跳过
                            continue;
                        }
                        long dimId = memberObj.getLong("dimension.id");
                        existDimId.add(dimId);
                        DynamicObject dimObj = dimensionMap.get(dimId);
                        ShrekDimension dimension = ShrekModelConvert.convert(cubeName, dimObj.getString("shrekdatakey"),
                                memberObj.getString("shrekdatakey"));
                        dimensionList.add(dimension);
                    }
                    //补充没有传递值的自定义维度
                    List<DynamicObject> customList = dimensionMap.values().stream()
                            .filter(item -> DimsionEnums.CUSTOM.getNumber().equals(item.getString("basedata")))
                            .filter(item -> !existDimId.contains(item.getPkValue()))
                            .collect(Collectors.toList());
                    // If every custom dimension received a real member, nothing is filled and the
                    // next row dimension is handled.
                    if (CollectionUtils.isEmpty(customList)) {
                        continue;
                    }
                    for (DynamicObject customDim : customList) {
                        ShrekDimension dimension = ShrekModelConvert.convert(cubeName, customDim.getString("shrekdatakey"),
                                ShrekIdUtil.getNoneNumber(customDim.getString("shrekdatakey")));
                        dimensionList.add(dimension);
                    }
                    continue;
                }
                // Non-custom types always carry a singleton list, with 0 standing in for a null
                // column value.
                Long memberId = memberIdList.get(0);
                DynamicObject memberObj = memberArrMap.get(memberId);
                // For a missing member the dimension is found by type through
                // dimensionMapByNumber; when several dimensions share that type, the first one is
                // used.
                if (memberId == 0L || Objects.isNull(memberObj)) {//无法获取到指定成员id
                    DynamicObject dimObj = dimensionMapByNumber.get(dimType);
                    ShrekDimension dimension = ShrekModelConvert.convert(cubeName, dimObj.getString("shrekdatakey"),
                            ShrekIdUtil.getNoneNumber(dimObj.getString("shrekdatakey")));
                    dimensionList.add(dimension);
                } else {
                    // For a known member, its own dimension.id decides the cube dimension, not the
                    // type key of this entry.
                    long dimId = memberObj.getLong("dimension.id");
                    DynamicObject dimObj = dimensionMap.get(dimId);
                    ShrekDimension dimension = ShrekModelConvert.convert(cubeName, dimObj.getString("shrekdatakey"),
                            memberObj.getString("shrekdatakey"));
                    dimensionList.add(dimension);
                }
            }
        };
    }

    /**
     * 向dimensionList中补充报告期维度数据
     *
     * @param cubeName 多维立方名称
     * @param memberArrMap 成员id -> 成员
     * @param reportPeriodIdStr 报告期成员ID
     * @return /
     */
    private ShrekDimension replenishReportPeriodDim(String cubeName, Map<Long, DynamicObject> memberArrMap, String reportPeriodIdStr) {
        // A null or empty id gives no coordinate, and the caller then skips it.
        if (EmptyUtil.isEmpty(reportPeriodIdStr)) {
            return null;
        }
        // The text must parse as a decimal long, or Long.parseLong throws; an id not among the
        // system's members gives null.
        DynamicObject periodMember = memberArrMap.get(Long.parseLong(reportPeriodIdStr));
        if (Objects.isNull(periodMember)) {
            return null;
        }
        // The dimension key is always "ReportPeriodDim", matching the key used in the redundant
        // field map.
        return ShrekModelConvert.convert(cubeName, "ReportPeriodDim",
                periodMember.getString("shrekdatakey"));
    }


    /**
     * 获取当前行对应的指标，直接从报表中取出
     *
     * @param row 行数据
     * @return 指标预设类型表示 -> 数值
     */
    private Map<String, BigDecimal> getMetricValue(Row row) {
        // Every key in METRIC_MAPPING_MAP gets an entry, possibly with a null value, which
        // commandProvider later skips.
        Map<String, BigDecimal> metricValueMap = new HashMap<>(8);
        for (Map.Entry<String, String> metricEntry : ReportDataFieldHelper.METRIC_MAPPING_MAP.entrySet()) {
            // Keys are metric preset types, and values are read from the report column the mapping
            // names.
            metricValueMap.put(metricEntry.getKey(), row.getBigDecimal(metricEntry.getValue()));
        }
        return metricValueMap;
    }

    /**
     * 获取当前行各维度对应的成员id
     *
     * @param row 当前行
     * @param dimMap 维度信息
     * @return dim number -> List<member id>
     */
    private Map<String, List<Long>> getRowDataMemberIdMap(Row row, Map<Long, DynamicObject> dimMap) {
        //获取维度对应的字段名称 维度number -> 维度字段字符串（自定义维度存在多个字段，使用List）
        Map<String, List<String>> fieldByDimNumber = getFieldByDimNumber(dimMap);
        // Keys are dimension types (basedata), not dimension ids, so all custom dimensions share
        // the single custom key.
        Map<String, List<Long>> memberIdMap = new HashMap<>(fieldByDimNumber.size());
        for (Map.Entry<String, List<String>> fieldEntry : fieldByDimNumber.entrySet()) {
            String dimNumber = fieldEntry.getKey();
            List<String> propList = fieldEntry.getValue();
            //将自定义维度的值保存到一个队列中
            //XXX 这里的自定义维度是放到一个成员id列表中的
            //XXX 所以即使存在多个自定义维度，也可以在同一个列表中进行表示
            if (DimsionEnums.CUSTOM.getNumber().equals(dimNumber)) {
                // For example, two custom columns holding 101 and null give the list [101]; null
                // values are not added.
                for (String prop : propList) {
                    memberIdMap.computeIfAbsent(dimNumber, k -> new ArrayList<>());
                    // computeIfAbsent creates the list the first time, so computeIfPresent always
                    // finds it and appends to it.
                    memberIdMap.computeIfPresent(dimNumber, (k, v) -> {
                        Long customMemberId = row.getLong(prop);
                        if (customMemberId != null) {
                            v.add(customMemberId);
                        }
                        return v;
                    });
                }
                continue;
            }
            // A null column value is kept here as id 0, the empty member.
            Long memberId = row.getLong(propList.get(0));
            // Non-custom types read only the first mapped column, so the list always has one
            // element.
            memberIdMap.put(dimNumber, Collections.singletonList(memberId == null ? 0L : memberId));
        }
        return memberIdMap;
    }

    /**
     * @param dimensionMap 体系中存在的的维度
     * @return /
     */
    private String getSelectFields(Map<Long, DynamicObject> dimensionMap) {
        // The order is entry id, system, dimension member columns, metric columns, redundant
        // fields, then the report period, which together are every column read later on this path.
        List<String> fields = new ArrayList<>();
        //Entry ID
        fields.add("maindimentry.id");
        //体系 ID
        fields.add("maindimentry.system");
        //维度成员字段
        List<String> mainDim = getFieldByDimNumber(dimensionMap).values().stream()
                .flatMap(Collection::stream).collect(Collectors.toList());
        fields.addAll(mainDim);
        //指标
        fields.addAll(ReportDataFieldHelper.METRIC_MAPPING_MAP.values());
        //维度信息冗余
        List<String> redundantField = ReportDataFieldHelper.REDUNDANT_FIELD_MAPPING_MAP.keySet()
                .stream().map(i -> "maindimentry." + i).collect(Collectors.toList());
        fields.addAll(redundantField);
        //由于冗余字段中没有报告期维度信息，所以需要单独读取出来，并补充到传递给多维的数据中
        fields.add(String.join(".", "maindimentry", "entryreportperiod"));
        // The columns are joined with commas into the select list for
        // QueryServiceHelper.queryDataSet.
        return String.join(",", fields);
    }

    /**
     * 获取该体系下的维度与字段对应关系
     *
     * @param dimensionMap 维度信息
     * @return Dim Number -> Field
     */
    private Map<String, List<String>> getFieldByDimNumber(Map<Long, DynamicObject> dimensionMap) {
        // Duplicate types, such as several custom dimensions, are passed through as-is; the
        // helper's mapping decides which columns each type gets.
        List<String> dimNumbers = dimensionMap.values().stream()
                .map(item -> item.getString("basedata"))
                .collect(Collectors.toList());
        // Both the select list and the row reader use this mapping, so the columns queried are the
        // ones read back.
        return ReportDataFieldHelper.mainPropMapByDimensionNumbers(dimNumbers);
    }

    /**
     * The status is set on the in-memory log objects first, and then the whole list is saved in
     * one update call.
     */
    private void updateLogStatus(List<ShrekSyncLog> logList, ShrekSyncStatus syncStatus) {
        logList.forEach(item -> item.setSyncStatus(syncStatus));
        logSaveService.update(logList);
    }

}
