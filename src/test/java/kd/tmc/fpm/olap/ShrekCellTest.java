package kd.tmc.fpm.olap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.tmc.fpm.olap.command.ShrekBatchSaveCommand;
import kd.tmc.fpm.olap.command.ShrekSaveCommand;
import kd.tmc.fpm.olap.command.executor.ShrekExecutor;
import kd.tmc.fpm.olap.common.convert.ShrekMetaDataConvert;
import kd.tmc.fpm.olap.common.convert.ShrekModelConvert;
import kd.tmc.fpm.olap.enums.ShrekCommandType;
import kd.tmc.fpm.olap.model.ShrekDimension;
import kd.tmc.fpm.olap.model.ShrekReportData;
import kd.tmc.fpm.olap.service.helper.ShrekQueryServiceHelper;

/**
 * Writing cells with the batch and single save commands, and reading them back.
 */
class ShrekCellTest extends OlapTestSupport {

    private static List<String> cells(String cube) {
        return text(ShrekQueryServiceHelper.queryDataSet(cube, Collections.emptyList(), false));
    }

    @Test
    void batchSaveWritesAndDeletesCells() {
        cube("CubeJ5", new String[]{"Subjects", "S1", "NoneCash"}, new String[]{"Metric", "PlanAmt"});
        ShrekBatchSaveCommand command = new ShrekBatchSaveCommand();
        command.setMetaData(ShrekMetaDataConvert.convertCube("CubeJ5"));
        command.addValue(ShrekCommandType.CREATE, cell("CubeJ5", "Subjects=S1,Metric=PlanAmt"), new BigDecimal("10"));
        command.addValue(ShrekCommandType.UPDATE, cell("CubeJ5", "Subjects=NoneCash,Metric=PlanAmt"), new BigDecimal("20"));
        ShrekExecutor.execute(command);
        assertEquals(Arrays.asList("[S1, PlanAmt]=10", "[NoneCash, PlanAmt]=20"), cells("CubeJ5"));

        write("CubeJ5", ShrekCommandType.DELETE, "Subjects=S1,Metric=PlanAmt", "10");
        assertEquals(Collections.singletonList("[NoneCash, PlanAmt]=20"), cells("CubeJ5"));
    }

    @Test
    void saveCommandWritesAndDeletesOneCell() {
        cube("CubeJ6", new String[]{"Subjects", "S1"}, new String[]{"Metric", "PlanAmt"});
        ShrekSaveCommand command = new ShrekSaveCommand();
        command.setCommandType(ShrekCommandType.CREATE);
        command.setMetaData(ShrekMetaDataConvert.convertCube("CubeJ6"));
        command.setDimensionList(cell("CubeJ6", "Subjects=S1,Metric=PlanAmt"));
        command.setValue(new BigDecimal("5"));
        ShrekExecutor.execute(command);
        assertEquals(Collections.singletonList("[S1, PlanAmt]=5"), cells("CubeJ6"));

        command.setCommandType(ShrekCommandType.DELETE);
        ShrekExecutor.execute(command);
        assertEquals(Collections.emptyList(), cells("CubeJ6"));
    }

    @Test
    void queryDataSetSumsParentsOnlyWhenCalculationIsAsked() {
        cube("CubeJ7", new String[]{"Metric", "PlanAmt"}, new String[]{"ReportOrgDim", "ORG01"});
        ShrekDimension subjects = ShrekModelConvert.convert("CubeJ7", "Subjects", Collections.emptyList());
        subjects.setDimMembers(Collections.singletonList(tree("CubeJ7", "Subjects", "P", "A", "B")));
        sync(ShrekCommandType.SYNC_DIMENSION, "CubeJ7", Collections.singletonList(subjects), null);
        write("CubeJ7", ShrekCommandType.CREATE, "Subjects=A,Metric=PlanAmt", "8");
        write("CubeJ7", ShrekCommandType.CREATE, "Subjects=B,Metric=PlanAmt", "3");

        List<ShrekReportData> calculated = ShrekQueryServiceHelper.queryDataSet("CubeJ7", Collections.singletonList(subjects), true);
        // The unwritten ReportOrgDim sits at its default member, read back as "0".
        assertEquals(Arrays.asList("[PlanAmt, 0, P]=5", "[PlanAmt, 0, A]=8", "[PlanAmt, 0, B]=3"), text(calculated));
        assertEquals(Arrays.asList("Metric", "ReportOrgDim", "Subjects"), calculated.get(0).getDimensions());
        assertEquals("PlanAmt", calculated.get(0).getMetricCode());
        assertEquals(Arrays.asList("[PlanAmt, 0, A]=8", "[PlanAmt, 0, B]=3"),
                text(ShrekQueryServiceHelper.queryDataSetWithoutCalc("CubeJ7", Collections.singletonList(subjects))));
    }
}
