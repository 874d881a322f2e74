/*
 * Sends SYNC_CUBE, SYNC_DIMENSION and SYNC_MEMBER commands through the support's sync helper, then
 * checks the OLAP side with the cube, measure and member services. It also writes leaf cells and
 * reads them back. The sums show parent and formula members computed from written leaves rather
 * than stored themselves. Each test uses its own cube name, so they do not see each other's cubes.
 */
package kd.tmc.fpm.olap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.bos.olap.dataSources.OlapConnection;
import kd.tmc.fpm.olap.common.convert.ShrekModelConvert;
import kd.tmc.fpm.olap.enums.ShrekCommandType;
import kd.tmc.fpm.olap.model.ShrekDimension;
import kd.tmc.fpm.olap.model.ShrekMember;
import kd.tmc.fpm.olap.service.helper.ShrekQueryServiceHelper;
import kd.tmc.fpm.olap.service.shrek.impl.ShrekConnectServiceImpl;
import kd.tmc.fpm.olap.service.shrek.impl.ShrekCubeServiceImpl;
import kd.tmc.fpm.olap.service.shrek.impl.ShrekMeasureServiceImpl;
import kd.tmc.fpm.olap.service.shrek.impl.ShrekMemberServiceImpl;

/**
 * SYNC_CUBE, SYNC_DIMENSION and SYNC_MEMBER through the executor.
 */
class ShrekSyncCommandTest extends OlapTestSupport {

    /**
     * getConnection opens a connection to a named cube, closed by try-with-resources, while
     * getEmptyConnection serves the cube-existence check.
     */
    private final ShrekConnectServiceImpl connectService = new ShrekConnectServiceImpl();

    @Test
    void syncCubeCreatesTheCubeWithMeasureFmoney() {
        // No dimensions or members are passed, so the assertions cover only the cube itself and
        // its FMONEY measure.
        sync(ShrekCommandType.SYNC_CUBE, "CubeSync", null, null);
        try (OlapConnection conn = connectService.getConnection("CubeSync")) {
            assertTrue(new ShrekCubeServiceImpl().existCube(connectService.getEmptyConnection(), "CubeSync"));
            assertTrue(new ShrekMeasureServiceImpl().existMeasure(conn, "CubeSync", "FMONEY"));
        }
    }

    @Test
    void syncDimensionCreatesEveryMemberAndSetsDynamicCalc() {
        // The cube starts with Metric only; Subjects arrives through the SYNC_DIMENSION command
        // below.
        cube("CubeDimensions", new String[]{"Metric", "PlanAmt"});
        // The leaves carry no needLeafCalc flag.
        ShrekMember net = tree("CubeDimensions", "Subjects", "S100", "S101", "S102");
        // F1 is a formula member outside the tree; its formula map adds S101 and S102.
        ShrekMember total = ShrekModelConvert.convertMember("CubeDimensions", "Subjects", "F1");
        Map<String, String> formula = new HashMap<>();
        formula.put("S101", "PLUS");
        formula.put("S102", "PLUS");
        total.setFormulaMap(formula);
        // The dimension is converted with no members, then given the tree root and F1 as its
        // members.
        ShrekDimension subjects = ShrekModelConvert.convert("CubeDimensions", "Subjects", Collections.emptyList());
        subjects.setDimMembers(Arrays.asList(net, total));
        sync(ShrekCommandType.SYNC_DIMENSION, "CubeDimensions", Collections.singletonList(subjects), null);

        try (OlapConnection conn = connectService.getConnection("CubeDimensions")) {
            // Besides the five synced numbers, the dimension is expected to gain "SubjectsNone",
            // the dimension name plus "None". That is the form ShrekIdUtil.getNoneNumber gives.
            assertEquals(new HashSet<>(Arrays.asList("SubjectsNone", "S100", "S101", "S102", "F1")),
                    new ShrekMemberServiceImpl().listMemberNumbers(conn, "CubeDimensions", "Subjects"));
        }
        // Only the leaves S101 and S102 get written values.
        write("CubeDimensions", ShrekCommandType.CREATE, "Subjects=S101,Metric=PlanAmt", "100");
        write("CubeDimensions", ShrekCommandType.CREATE, "Subjects=S102,Metric=PlanAmt", "30");
        // The expected 70 for S100 is 100 - 30, and F1's 130 is 100 + 30 from its two PLUS
        // entries. Metric leads each cell here, where the cube was created with Metric and
        // Subjects came later; in the CubeMembers test Subjects leads.
        assertEquals(Arrays.asList("[PlanAmt, S100]=70", "[PlanAmt, S101]=100", "[PlanAmt, S102]=30", "[PlanAmt, F1]=130"),
                text(ShrekQueryServiceHelper.queryDataSet("CubeDimensions", Collections.singletonList(subjects), true)));
    }

    @Test
    void syncDimensionRefusesBadMemberNumbersAndReservedWords() {
        sync(ShrekCommandType.SYNC_CUBE, "CubeRules", null, null);
        // Invalid by pattern: the member number starts with "_".
        KDBizException pattern = assertThrows(KDBizException.class, () -> sync(ShrekCommandType.SYNC_DIMENSION, "CubeRules",
                Collections.singletonList(ShrekModelConvert.convert("CubeRules", "Subjects", "_bad")), null));
        // The exact message names the dimension and the member number, so any change to the
        // resource text breaks this assertion.
        assertEquals("“Subjects”维度的成员编码“_bad”只能包含半角数字、半角字母、半角小数点和半角横线，不能以半角小数点和半角横线开头，"
                + "小数点之间必须有其他字符，请修改后重试。", pattern.getMessage());
        // "null" passes the pattern but is a reserved word.
        KDBizException reserved = assertThrows(KDBizException.class, () -> sync(ShrekCommandType.SYNC_DIMENSION, "CubeRules",
                Collections.singletonList(ShrekModelConvert.convert("CubeRules", "Subjects", "null")), null));
        assertEquals("请修改Subjects维度的维度成员编码，不能使用“all”、“none”、“null”、“other”，请重新尝试。", reserved.getMessage());
    }

    @Test
    void syncMemberCreatesMembersWithDynamicCalc() {
        // Subjects is created with no members, so every member comes from the SYNC_MEMBER command.
        cube("CubeMembers", new String[]{"Subjects"}, new String[]{"Metric", "PlanAmt"});
        ShrekMember parent = tree("CubeMembers", "Subjects", "P", "L1", "L2");
        List<ShrekMember> members = new ArrayList<>(Collections.singletonList(parent));
        // The list holds the root P first, followed by every descendant that getAllChildMember
        // returns.
        members.addAll(parent.getAllChildMember());
        sync(ShrekCommandType.SYNC_MEMBER, "CubeMembers", null, members);

        write("CubeMembers", ShrekCommandType.CREATE, "Subjects=L1,Metric=PlanAmt", "10");
        write("CubeMembers", ShrekCommandType.CREATE, "Subjects=L2,Metric=PlanAmt", "4");
        ShrekDimension filter = ShrekModelConvert.convert("CubeMembers", "Subjects", Arrays.asList("P", "L1", "L2"));
        // P's expected 6 is 10 - 4, the same sign pattern as S100 in the dimension test. The
        // filter lists P, L1 and L2, matching the order of the expected cells.
        assertEquals(Arrays.asList("[P, PlanAmt]=6", "[L1, PlanAmt]=10", "[L2, PlanAmt]=4"),
                text(ShrekQueryServiceHelper.queryDataSet("CubeMembers", Collections.singletonList(filter), true)));
    }
}
