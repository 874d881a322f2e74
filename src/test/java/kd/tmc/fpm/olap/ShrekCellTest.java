/*
 * Checks the cell round trip, with a fresh cube per test: the batch and single save commands write
 * and delete cells, and queryDataSet reads them back. cells() reads with an empty filter and no
 * calculation, so it lists only stored cells, in the order the server returns them. The last test
 * builds a subject tree P = A - B and shows that the calculated read adds P as 8 - 3 = 5, while
 * the plain read returns only A and B.
 */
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

    /**
     * The empty filter and the false flag read every stored cell without deriving any parents.
     */
    private static List<String> cells(String cube) {
        return text(ShrekQueryServiceHelper.queryDataSet(cube, Collections.emptyList(), false));
    }

    @Test
    void batchSaveWritesAndDeletesCells() {
        // Both subjects must be members, since a cell that names an unknown member is rejected on
        // save.
        cube("CubeBatchSave", new String[]{"Subjects", "S1", "NoneCash"}, new String[]{"Metric", "PlanAmt"});
        ShrekBatchSaveCommand command = new ShrekBatchSaveCommand();
        command.setMetaData(ShrekMetaDataConvert.convertCube("CubeBatchSave"));
        command.addValue(ShrekCommandType.CREATE, cell("CubeBatchSave", "Subjects=S1,Metric=PlanAmt"), new BigDecimal("10"));
        // An UPDATE of a cell that was never written still leaves 20 in the cube, as the assertion
        // below shows.
        command.addValue(ShrekCommandType.UPDATE, cell("CubeBatchSave", "Subjects=NoneCash,Metric=PlanAmt"), new BigDecimal("20"));
        ShrekExecutor.execute(command);
        assertEquals(Arrays.asList("[S1, PlanAmt]=10", "[NoneCash, PlanAmt]=20"), cells("CubeBatchSave"));

        // Deleting the S1 cell leaves the NoneCash cell untouched.
        write("CubeBatchSave", ShrekCommandType.DELETE, "Subjects=S1,Metric=PlanAmt", "10");
        assertEquals(Collections.singletonList("[NoneCash, PlanAmt]=20"), cells("CubeBatchSave"));
    }

    @Test
    void saveCommandWritesAndDeletesOneCell() {
        cube("CubeSave", new String[]{"Subjects", "S1"}, new String[]{"Metric", "PlanAmt"});
        ShrekSaveCommand command = new ShrekSaveCommand();
        command.setCommandType(ShrekCommandType.CREATE);
        command.setMetaData(ShrekMetaDataConvert.convertCube("CubeSave"));
        command.setDimensionList(cell("CubeSave", "Subjects=S1,Metric=PlanAmt"));
        command.setValue(new BigDecimal("5"));
        ShrekExecutor.execute(command);
        assertEquals(Collections.singletonList("[S1, PlanAmt]=5"), cells("CubeSave"));

        // The same command object is reused with its cube, cell and value kept; only the type
        // changes, and the DELETE empties the cube.
        command.setCommandType(ShrekCommandType.DELETE);
        ShrekExecutor.execute(command);
        assertEquals(Collections.emptyList(), cells("CubeSave"));
    }

    @Test
    void queryDataSetSumsParentsOnlyWhenCalculationIsAsked() {
        // The cube starts without Subjects; the tree is added by the second dimension sync below.
        cube("CubeQuery", new String[]{"Metric", "PlanAmt"}, new String[]{"ReportOrgDim", "ORG01"});
        ShrekDimension subjects = ShrekModelConvert.convert("CubeQuery", "Subjects", Collections.emptyList());
        // The dimension holds only the root P, which carries A (PLUS) and B (SUBTRACT).
        subjects.setDimMembers(Collections.singletonList(tree("CubeQuery", "Subjects", "P", "A", "B")));
        sync(ShrekCommandType.SYNC_DIMENSION, "CubeQuery", Collections.singletonList(subjects), null);
        write("CubeQuery", ShrekCommandType.CREATE, "Subjects=A,Metric=PlanAmt", "8");
        write("CubeQuery", ShrekCommandType.CREATE, "Subjects=B,Metric=PlanAmt", "3");

        // The filter is the subject dimension with its tree, and the rows come back with P first,
        // followed by its children.
        List<ShrekReportData> calculated = ShrekQueryServiceHelper.queryDataSet("CubeQuery", Collections.singletonList(subjects), true);
        // The unwritten ReportOrgDim sits at its default member, read back as "0".
        assertEquals(Arrays.asList("[PlanAmt, 0, P]=5", "[PlanAmt, 0, A]=8", "[PlanAmt, 0, B]=3"), text(calculated));
        // Each row's members line up with this list, so index 2 is the subject.
        assertEquals(Arrays.asList("Metric", "ReportOrgDim", "Subjects"), calculated.get(0).getDimensions());
        assertEquals("PlanAmt", calculated.get(0).getMetricCode());
        assertEquals(Arrays.asList("[PlanAmt, 0, A]=8", "[PlanAmt, 0, B]=3"),
                text(ShrekQueryServiceHelper.queryDataSetWithoutCalc("CubeQuery", Collections.singletonList(subjects))));
    }
}
