/*
 * Seeds body-system, dimension, member and report rows through the support's save, records sync
 * logs with ShrekSyncLogCommand, then pushes report entries to a cube in three ways and checks log
 * statuses and cube cells afterwards. The three ways are the log-driven
 * ShrekSyncReportDataCommand, the ShrekSyncFailRedoTask replay, and ShrekDataHandleServiceImpl
 * with a report filter. The helpers must run in the order system, report, waitingLogs, push,
 * because logs point at entry ids and the push reads the system's cube name. Tests use distinct
 * system ids (1000, 2000, 2100 and on), so their rows and cubes do not share ids.
 */
package kd.tmc.fpm.olap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dlock.DLock;
import kd.bos.entity.cache.CacheKeyUtil;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tmc.fpm.olap.command.ShrekSyncLogCommand;
import kd.tmc.fpm.olap.command.ShrekSyncReportDataCommand;
import kd.tmc.fpm.olap.command.executor.ShrekExecutor;
import kd.tmc.fpm.olap.common.convert.ShrekModelConvert;
import kd.tmc.fpm.olap.common.convert.ShrekSyncLogConvert;
import kd.tmc.fpm.olap.enums.ShrekCommandType;
import kd.tmc.fpm.olap.enums.ShrekSyncStatus;
import kd.tmc.fpm.olap.enums.SyncLogType;
import kd.tmc.fpm.olap.job.ShrekSyncFailRedoTask;
import kd.tmc.fpm.olap.model.ShrekSyncLog;
import kd.tmc.fpm.olap.service.helper.ShrekQueryServiceHelper;
import kd.tmc.fpm.olap.service.shrek.impl.ShrekDataHandleServiceImpl;

/**
 * Sync logs, and report entry rows pushed to a system's cube: by waiting logs, by the redo task
 * and by a report filter. Each system (id s) has Subjects (S100 over S101, S102), Metric and one
 * custom dimension, its dimension and member rows at ids s+1.. and s+11.., its entries at s+21...
 */
class ShrekReportDataTest extends OlapTestSupport {

    /**
     * The only cell a successful push is expected to leave. Entry s+21 is the one logged row that
     * is in the main table with a leaf subject (S101), and it carries custom member C01, org ORG01
     * and plan amount 100.
     */
    private static final String PUSHED = "[S101, PlanAmt, C01, ORG01]=100";

    /** A system's platform rows, and its cube when cubeMembers are given. */
    private static void system(long id, String cube, String enable, String... customMembers) {
        // The shrekdatakey holds the cube name, and an empty one means the system has no cube.
        // Enable "1" or "0" decides whether the report-filter push takes the system, as the last
        // test expects.
        save(row("fpm_bodysysmanage", "id", id, "name", "sys" + id, "shrekdatakey", cube,
                "shreksyncstatus", ShrekSyncStatus.SYNC_DONE.name(), "enable", enable));
        // Dimension ids are s+1 Subjects, s+2 Metric and s+3 Custom1 of basedata type Custom; for
        // system 1000 they are 1001, 1002 and 1003.
        save(dimension(id + 1, id, "Subjects", "Subjects"), dimension(id + 2, id, "Metric", "Metric"),
                dimension(id + 3, id, "Custom1", "Custom"));
        // Members hang under those dimension ids, and S100 is the only non-leaf subject. For
        // system 1000, S101 gets id 1012, the id that entry 1021 references.
        save(member(id + 11, id + 1, "Subjects", "S100", false), member(id + 12, id + 1, "Subjects", "S101", true),
                member(id + 13, id + 1, "Subjects", "S102", true), member(id + 14, id + 2, "Metric", "PlanAmt", true),
                member(id + 15, id + 3, "Custom", "C01", true));
        // With an empty cube name nothing is created on the OLAP side, so a push for this system
        // has no target.
        if (!cube.isEmpty()) {
            // The custom dimension's array starts with its name like the others. customMembers
            // {"C01"} gives {"Custom1", "C01"}, while none gives {"Custom1"}, a cube lacking C01
            // that the failure test relies on.
            String[] custom = new String[customMembers.length + 1];
            custom[0] = "Custom1";
            System.arraycopy(customMembers, 0, custom, 1, customMembers.length);
            cube(cube, new String[]{"Subjects", "S100", "S101", "S102"}, new String[]{"Metric", "PlanAmt"}, custom,
                    new String[]{"ReportOrgDim", "ORG01"});
        }
    }

    private static DynamicObject dimension(long id, long system, String number, String type) {
        return row("fpm_dimension", "id", id, "number", "D" + id, "basedata", type, "shrekdatakey", number, "bodysystem", system);
    }

    private static DynamicObject member(long id, long dimension, String type, String number, boolean leaf) {
        // Only Metric members are preset, with metric preset type PLANAMT; the others get an empty
        // type.
        boolean metric = "Metric".equals(type);
        return row("fpm_member", "id", id, "number", number, "dimension", dimension, "dimtype", type, "isleaf", leaf,
                "preset", metric, "metricpresettype", metric ? "PLANAMT" : "", "shrekdatakey", number);
    }

    /**
     * Report s+20 of system s: a main leaf row (S101 = 100), a non-leaf row (S100) and a row that
     * is not main table (S102), and a main row with no subject (5).
     */
    private static void report(long system) {
        DynamicObjectCollection entries = new DynamicObjectCollection();
        // s+21 points at S101 (s+12) in the main table with 100, the row expected in the cube.
        entries.add(entry(system + 21, system + 12, true, "100"));
        // S100 (s+11) is not a leaf, so its 70 is expected to stay out of the cube.
        entries.add(entry(system + 22, system + 11, true, "70"));
        // S102 is a leaf but not in the main table, so its 30 is left out too.
        entries.add(entry(system + 23, system + 13, false, "30"));
        // This entry has no subject and gets no sync log, so only the report-filter push picks it
        // up, as cell "[0, PlanAmt, C01, ORG01]=5".
        entries.add(entry(system + 24, null, true, "5"));
        save(row("fpm_report", "id", system + 20, "billno", "R" + system, "bodysys", system, "maindimentry", entries));
    }

    private static DynamicObject entry(long id, Long subject, boolean mainTable, String amount) {
        // custom1 drops the entry id to its thousand and adds 15, the C01 member offset: entry
        // 1021 gives 1021 - 21 + 15 = 1015.
        return row("maindimentry", "id", id, "subjects", subject, "custom1", id - id % 1000 + 15,
                "planamt", new BigDecimal(amount), "maintable", mainTable, "ReportOrgDim", "ORG01");
    }

    /** Waiting INSERT logs of the report's three entries, recorded by the log command. */
    private static void waitingLogs(long system) {
        ShrekSyncLogCommand command = new ShrekSyncLogCommand();
        // Logs go to s+21..s+23 only; s+24 gets none, so log-driven pushes never see it.
        command.setLogList(Arrays.asList(log(system, system + 21), log(system, system + 22), log(system, system + 23)));
        ShrekExecutor.execute(command);
    }

    private static ShrekSyncLog log(long system, long entry) {
        ShrekSyncLog log = new ShrekSyncLog();
        log.setSystemId(system);
        log.setEntityId(entry);
        log.setEntityName("fpm_report");
        log.setLogType(SyncLogType.INSERT);
        log.setSyncStatus(ShrekSyncStatus.WAIT_SYNC);
        return log;
    }

    private static List<ShrekSyncLog> logs(long system) {
        // Reads back every log row of the system and converts it to the model; the first test
        // expects them in the order they were recorded.
        return Arrays.stream(BusinessDataServiceHelper.load("fpm_olapsynclog", "id",
                new QFilter[]{new QFilter("bodysystem", "=", system)})).map(ShrekSyncLogConvert::convert).collect(Collectors.toList());
    }

    private static List<ShrekSyncStatus> statuses(long system) {
        return logs(system).stream().map(ShrekSyncLog::getSyncStatus).collect(Collectors.toList());
    }

    private static List<String> cells(String cube) {
        // Queries the whole cube with no dimension filter, each cell as "[members]=value" as the
        // assertions show.
        return text(ShrekQueryServiceHelper.queryDataSet(cube, Collections.emptyList(), false));
    }

    private static void syncReportData(long system) {
        ShrekSyncReportDataCommand command = new ShrekSyncReportDataCommand();
        command.setSystemId(system);
        ShrekExecutor.execute(command);
    }

    @Test
    void syncLogCommandRecordsLogRows() {
        waitingLogs(8000L);
        List<ShrekSyncLog> logs = logs(8000L);
        // Expected entity ids come in recording order 8021..8023; system 8000 has no seeded rows,
        // yet its logs are still stored.
        assertEquals(Arrays.asList(8021L, 8022L, 8023L), logs.stream().map(ShrekSyncLog::getEntityId).collect(Collectors.toList()));
        ShrekSyncLog first = logs.get(0);
        assertEquals(Arrays.asList(8000L, "fpm_report", SyncLogType.INSERT, ShrekSyncStatus.WAIT_SYNC),
                Arrays.asList(first.getSystemId(), first.getEntityName(), first.getLogType(), first.getSyncStatus()));
    }

    @Test
    void syncReportDataPushesOnlyMainLeafRowsAndMarksLogsDone() {
        system(1000L, "RptCube1000", "1", "C01");
        report(1000L);
        waitingLogs(1000L);
        // Expected to push only s+21, yet to mark all three logs SYNC_DONE, including the two
        // whose rows it skipped.
        syncReportData(1000L);
        assertEquals(Collections.singletonList(PUSHED), cells("RptCube1000"));
        assertEquals(Collections.nCopies(3, ShrekSyncStatus.SYNC_DONE), statuses(1000L));
    }

    @Test
    void syncReportDataLeavesLogsWithoutCubeOrWhileLocked() {
        system(2000L, "", "1");
        report(2000L);
        waitingLogs(2000L);
        // With no cube, the command is expected to leave all three logs WAIT_SYNC.
        syncReportData(2000L);
        assertEquals(Collections.nCopies(3, ShrekSyncStatus.WAIT_SYNC), statuses(2000L));

        system(2100L, "RptCube2100", "1", "C01");
        report(2100L);
        waitingLogs(2100L);
        // The lock name is the account id, "SyncReportData" and the system id joined by dots.
        // While this DLock instance holds it, a tryLock on the same name from another instance
        // fails until the try block closes it, so the command is expected to push nothing and
        // leave the logs waiting.
        try (DLock lock = DLock.create(String.format("%s.%s.%s", CacheKeyUtil.getAcctId(), "SyncReportData", 2100L))) {
            assertTrue(lock.tryLock());
            syncReportData(2100L);
        }
        assertEquals(Collections.nCopies(3, ShrekSyncStatus.WAIT_SYNC), statuses(2100L));
        assertEquals(Collections.emptyList(), cells("RptCube2100"));
    }

    @Test
    void failedPushIsMarkedFailedAndReplayedByTheRedoTask() {
        // Each cube lacks the custom member C01, so the server refuses the rows.
        for (long system : new long[]{3000L, 6000L}) {
            system(system, "RptCube" + system, "1");
            report(system);
            waitingLogs(system);
            // Calling the service directly with the system's logs is expected to throw because the
            // cube has no C01. The next line expects every log to be SYNC_FAILED afterwards.
            assertThrows(KDBizException.class, () -> new ShrekDataHandleServiceImpl().handleReportDataToOlap(logs(system)));
            assertEquals(Collections.nCopies(3, ShrekSyncStatus.SYNC_FAILED), statuses(system));
        }

        // Each system's logs go to its own cube; 3000 failing again does not stop 6000.
        addCustomMember("RptCube6000");
        // One redo run covers every system with failed logs. 3000 still lacks C01 and stays
        // failed, while 6000, now given C01, is expected to be done and pushed.
        new ShrekSyncFailRedoTask().execute(RequestContext.get(), new HashMap<>());
        assertEquals(Collections.nCopies(3, ShrekSyncStatus.SYNC_FAILED), statuses(3000L));
        assertEquals(Collections.nCopies(3, ShrekSyncStatus.SYNC_DONE), statuses(6000L));
        assertEquals(Collections.singletonList(PUSHED), cells("RptCube6000"));

        addCustomMember("RptCube3000");
        // After C01 is added to 3000's cube, a second run is expected to clear its failed logs.
        new ShrekSyncFailRedoTask().execute(RequestContext.get(), new HashMap<>());
        assertEquals(Collections.nCopies(3, ShrekSyncStatus.SYNC_DONE), statuses(3000L));
        assertEquals(Collections.singletonList(PUSHED), cells("RptCube3000"));
    }

    private static void addCustomMember(String cube) {
        // Sends a SYNC_MEMBER command with no dimension list, adding C01 to the cube's Custom1
        // dimension.
        sync(ShrekCommandType.SYNC_MEMBER, cube, null, Collections.singletonList(ShrekModelConvert.convertMember(cube, "Custom1", "C01")));
    }

    @Test
    void handleAllReportPlanPushesMainLeafRowsOfEnabledSystems() {
        system(4000L, "RptCube4000", "1", "C01");
        report(4000L);
        system(5000L, "RptCube5000", "0", "C01");
        report(5000L);
        // Filters reports by id, s+20 for each system. System 5000 is disabled ("0"), so its cube
        // is expected to stay empty.
        new ShrekDataHandleServiceImpl().handleAllReportPlanToOlap(new QFilter("id", "in", Arrays.asList(4020L, 5020L)));
        // Here the subjectless main-table entry s+24 is pushed too, under subject 0 and listed
        // first, while the S100 and S102 rows still stay out.
        assertEquals(Arrays.asList("[0, PlanAmt, C01, ORG01]=5", PUSHED), cells("RptCube4000"));
        assertEquals(Collections.emptyList(), cells("RptCube5000"));
    }
}
