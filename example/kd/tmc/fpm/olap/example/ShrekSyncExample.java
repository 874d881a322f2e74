/*
 * Runs a full round trip against the OLAP server through the module's command and query helpers.
 * It first prints whether a connection can be made, then syncs the cube, then syncs three
 * dimensions, writes two cells and prints the rows read back. Each step relies on the one before
 * it: the dimension sync and the save both name the cube by the number built at the start, and the
 * saved cells may only use members that the dimension sync created. The subject tree puts S100
 * over S101 (PLUS) and S102 (SUBTRACT), so the calculated read shows S100 as 100.00 - 30.00 =
 * 70.00.
 */
package kd.tmc.fpm.olap.example;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.tmc.fpm.common.enums.DimsionEnums;
import kd.tmc.fpm.olap.command.ShrekBatchSaveCommand;
import kd.tmc.fpm.olap.command.ShrekSyncCommand;
import kd.tmc.fpm.olap.command.executor.ShrekExecutor;
import kd.tmc.fpm.olap.common.convert.ShrekMetaDataConvert;
import kd.tmc.fpm.olap.common.convert.ShrekModelConvert;
import kd.tmc.fpm.olap.enums.ShrekCommandType;
import kd.tmc.fpm.olap.model.ShrekDimension;
import kd.tmc.fpm.olap.model.ShrekMember;
import kd.tmc.fpm.olap.model.ShrekReportData;
import kd.tmc.fpm.olap.service.helper.ShrekConnectServiceHelper;
import kd.tmc.fpm.olap.service.helper.ShrekQueryServiceHelper;
import kd.tmc.fpm.olap.utils.ShrekIdUtil;

/**
 * Example of the host's part: checks the connection, builds the cube that ShrekDemoTest opens,
 * writes two subject leaves and reads them back with and without the parent's dynamic calculation.
 * Needs the stand-in OLAP server up and the platform rows of stubs/platform-data.json loaded.
 */
public class ShrekSyncExample {

    public static void main(String[] args) {
        // The result is only printed, so the steps below run even when it is false.
        System.out.println("olap connect: " + ShrekConnectServiceHelper.tryOlapConnect());

        // 1. 同步立方
        String cubeName = ShrekIdUtil.getCubeNumber("1647746491856864256", "SYS-02690");
        ShrekSyncCommand cubeCommand = new ShrekSyncCommand();
        cubeCommand.setCommandType(ShrekCommandType.SYNC_CUBE);
        cubeCommand.setMetaDataByNumber(cubeName);
        ShrekExecutor.execute(cubeCommand);

        // 2. 同步维度：科目 S100 = S101 - S102，指标，编制主体
        String subjects = DimsionEnums.SUBJECT.getNumber();
        String metric = DimsionEnums.METRIC.getNumber();
        // When S100 is calculated, S101 is added and S102 is subtracted, so with the values
        // written below S100 reads 100.00 - 30.00 = 70.00, the line ShrekDemoRunTest looks for.
        ShrekMember income = ShrekModelConvert.convertMember(cubeName, subjects, "S101");
        income.setAggType("PLUS");
        ShrekMember expense = ShrekModelConvert.convertMember(cubeName, subjects, "S102");
        expense.setAggType("SUBTRACT");
        ShrekMember net = ShrekModelConvert.convertMember(cubeName, subjects, "S100");
        net.setNeedLeafCalc(true);
        net.setChildren(Arrays.asList(income, expense));
        // The subject dimension is built empty and then given the single root S100, which carries
        // both children; the metric and org dimensions are built with one member each.
        ShrekDimension subjectDim = ShrekModelConvert.convert(cubeName, subjects, Collections.emptyList());
        subjectDim.setDimMembers(Collections.singletonList(net));

        ShrekSyncCommand dimensionCommand = new ShrekSyncCommand();
        dimensionCommand.setCommandType(ShrekCommandType.SYNC_DIMENSION);
        dimensionCommand.setMetaDataByNumber(cubeName);
        dimensionCommand.setDimensionList(Arrays.asList(subjectDim,
                ShrekModelConvert.convert(cubeName, metric, "PlanAmt"),
                ShrekModelConvert.convert(cubeName, "ReportOrgDim", "ORG01")));
        ShrekExecutor.execute(dimensionCommand);

        // 3. 写入明细科目的数据
        ShrekBatchSaveCommand saveCommand = new ShrekBatchSaveCommand();
        saveCommand.setMetaData(ShrekMetaDataConvert.convertCube(cubeName));
        // Each addValue carries its own command type, so one batch can mix creates, updates and
        // deletes. Only the leaves are written, and S100 is left for the server to derive.
        saveCommand.addValue(ShrekCommandType.CREATE, cell(cubeName, "S101"), new BigDecimal("100.00"));
        saveCommand.addValue(ShrekCommandType.CREATE, cell(cubeName, "S102"), new BigDecimal("30.00"));
        ShrekExecutor.execute(saveCommand);

        // 4. 读取数据
        List<ShrekDimension> filter = Collections.singletonList(subjectDim);
        System.out.println("with dynamic calculation:");
        ShrekQueryServiceHelper.queryDataSet(cubeName, filter, true).forEach(ShrekSyncExample::print);
        System.out.println("without dynamic calculation:");
        ShrekQueryServiceHelper.queryDataSetWithoutCalc(cubeName, filter).forEach(ShrekSyncExample::print);
    }

    /**
     * Builds one cell's coordinate from the given subject, PlanAmt and ORG01, the members the
     * dimension sync created. ShrekConnectTest shows that the server rejects a subject that is not
     * in the cube.
     */
    private static List<ShrekDimension> cell(String cubeName, String subject) {
        return Arrays.asList(ShrekModelConvert.convert(cubeName, DimsionEnums.SUBJECT.getNumber(), subject),
                ShrekModelConvert.convert(cubeName, DimsionEnums.METRIC.getNumber(), "PlanAmt"),
                ShrekModelConvert.convert(cubeName, "ReportOrgDim", "ORG01"));
    }

    /**
     * The members follow the order of the dimensions, as in "[S100, PlanAmt, ORG01] = 70.00".
     */
    private static void print(ShrekReportData data) {
        System.out.println("  " + data.getDimensions() + " " + data.getMembers() + " = " + data.getMetricValue());
    }
}
