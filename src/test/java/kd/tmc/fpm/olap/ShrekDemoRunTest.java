/*
 * Captures standard output while it runs the example and then the demo on one thread, and restores
 * System.out in finally even if either one throws. The example must run first because the demo
 * opens the cube it creates. The 70.00 line proves the calculated S100 value, and the last check
 * proves the demo left SubjectsNone refusing writes.
 */
package kd.tmc.fpm.olap;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.tmc.fpm.olap.enums.ShrekCommandType;
import kd.tmc.fpm.olap.example.ShrekSyncExample;
import kd.tmc.fpm.olap.web.ShrekDemoTest;

/**
 * The example builds the demo's cube, then the demo sets dynamic calculation on it.
 */
class ShrekDemoRunTest extends OlapTestSupport {

    @Test
    void demoFindsTheExamplesCubeAndAltersSubjectsNone() {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Everything the example and the demo print goes into printed until the finally block.
        System.setOut(new PrintStream(printed));
        try {
            ShrekSyncExample.main(new String[0]);
            ShrekDemoTest.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        String text = printed.toString();
        assertTrue(text.contains("[S100, PlanAmt, ORG01] = 70.00"), text);
        assertTrue(text.contains("CUBE: Fpm 已创建成功"), text);
        // SubjectsNone is now DynamicCalc, so it takes no written value.
        assertThrows(KDBizException.class, () -> write("1647746491856864256SYS-02690", ShrekCommandType.CREATE,
                "Subjects=SubjectsNone,Metric=PlanAmt,ReportOrgDim=ORG01", "1"));
    }
}
