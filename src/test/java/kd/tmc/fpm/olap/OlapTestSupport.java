/*
 * Base class for the OLAP tests. The first @BeforeAll starts a server and later test classes reuse
 * the static instance, while every class saves the four fpm_global_config rows again so the module
 * connects to that server. The helpers build commands the same way the example does: sync sends
 * cube and dimension commands, and write sends a one-cell batch save. cell parses a compact
 * "dim=member,..." string into a cell's dimension list, and text turns query rows into short
 * strings for assertions.
 */
package kd.tmc.fpm.olap;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.olap.server.OlapServer;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fpm.olap.command.ShrekBatchSaveCommand;
import kd.tmc.fpm.olap.command.ShrekSyncCommand;
import kd.tmc.fpm.olap.command.executor.ShrekExecutor;
import kd.tmc.fpm.olap.common.convert.ShrekMetaDataConvert;
import kd.tmc.fpm.olap.common.convert.ShrekModelConvert;
import kd.tmc.fpm.olap.enums.ShrekCommandType;
import kd.tmc.fpm.olap.model.ShrekDimension;
import kd.tmc.fpm.olap.model.ShrekMember;
import kd.tmc.fpm.olap.model.ShrekReportData;

/**
 * One stand-in OLAP server on a free port for all tests, with the platform's config rows pointing
 * at it, and the few builders the tests share.
 */
public abstract class OlapTestSupport {

    /**
     * This field is static and shared across test classes in one JVM, and nothing here stops the
     * server.
     */
    protected static OlapServer server;

    @BeforeAll
    static void startServer() throws IOException {
        // Port 0 lets the server pick a free port; getPort then reports the port it chose.
        if (server == null) {
            server = OlapServer.start(0, "olap", "olap");
        }
        // Runs even when the server already exists, because an earlier test may have left other
        // config rows behind.
        config("mddconfiggroup", server.getPort(), "olap");
    }

    /** Saves the four OLAP config rows under the given group. */
    protected static void config(String group, int port, String password) {
        // Ids 1 to 4 are reused on every call, so a later call replaces the earlier rows.
        // ShrekConnectTest relies on this when it switches the group, port or password.
        String[][] values = {{"serveraddress", "127.0.0.1"}, {"port", String.valueOf(port)},
                {"username", "olap"}, {"password", password}};
        for (int i = 0; i < values.length; i++) {
            save(row("fpm_global_config", "id", 1L + i, "configgroup", group,
                    "configkey", values[i][0], "configvalue", values[i][1]));
        }
    }

    protected static DynamicObject row(String entity, Object... keyValues) {
        DynamicObject row = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
        // Arguments come in name and value pairs; an odd count leaves the last name without a
        // value and fails on keyValues[i + 1].
        for (int i = 0; i < keyValues.length; i += 2) {
            row.set((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    protected static void save(DynamicObject... rows) {
        SaveServiceHelper.save(rows);
    }

    /**
     * Either list may be null, as cube() passes for the commands that do not use them.
     */
    protected static void sync(ShrekCommandType type, String cube, List<ShrekDimension> dims, List<ShrekMember> members) {
        ShrekSyncCommand command = new ShrekSyncCommand();
        command.setCommandType(type);
        command.setMetaDataByNumber(cube);
        command.setDimensionList(dims);
        command.setMemberList(members);
        ShrekExecutor.execute(command);
    }

    /** A cube with the given dimensions, each holding the given members. */
    protected static void cube(String cube, String[]... dimsAndMembers) {
        // The cube must exist before its dimensions are synced.
        sync(ShrekCommandType.SYNC_CUBE, cube, null, null);
        List<ShrekDimension> dims = new ArrayList<>();
        for (String[] dim : dimsAndMembers) {
            // Each array holds the dimension number followed by its members, and subList(1, ...)
            // drops the number. So {"Subjects", "S1"} gives Subjects with member S1, and a
            // one-element array gives a dimension with no members.
            dims.add(ShrekModelConvert.convert(cube, dim[0], Arrays.asList(dim).subList(1, dim.length)));
        }
        sync(ShrekCommandType.SYNC_DIMENSION, cube, dims, null);
    }

    /** A parent over two children that add up as PLUS and SUBTRACT. */
    protected static ShrekMember tree(String cube, String dim, String parent, String plus, String minus) {
        ShrekMember first = ShrekModelConvert.convertMember(cube, dim, plus);
        first.setAggType("PLUS");
        ShrekMember second = ShrekModelConvert.convertMember(cube, dim, minus);
        second.setAggType("SUBTRACT");
        // The parent is marked for leaf calculation, so a calculated query derives it as first
        // minus second, e.g. 8 - 3 = 5 in ShrekCellTest.
        ShrekMember member = ShrekModelConvert.convertMember(cube, dim, parent);
        member.setNeedLeafCalc(true);
        member.setChildren(Arrays.asList(first, second));
        return member;
    }

    /** Writes or deletes one cell per entry of "dim=member,dim=member" to value. */
    protected static void write(String cube, ShrekCommandType type, String cell, String value) {
        ShrekBatchSaveCommand command = new ShrekBatchSaveCommand();
        command.setMetaData(ShrekMetaDataConvert.convertCube(cube));
        // A null value string is passed on as a null amount.
        command.addValue(type, cell(cube, cell), value == null ? null : new BigDecimal(value));
        ShrekExecutor.execute(command);
    }

    protected static List<ShrekDimension> cell(String cube, String cell) {
        List<ShrekDimension> dims = new ArrayList<>();
        for (String part : cell.split(",")) {
            // Each part must hold one "=", so "Subjects=S1" gives dimension Subjects with member
            // S1; a part without "=" fails on dimMember[1].
            String[] dimMember = part.split("=");
            dims.add(ShrekModelConvert.convert(cube, dimMember[0], dimMember[1]));
        }
        return dims;
    }

    /** Each row as "members=value", e.g. "[S1, PlanAmt]=10". */
    protected static List<String> text(List<ShrekReportData> rows) {
        List<String> lines = new ArrayList<>();
        for (ShrekReportData row : rows) {
            // stripTrailingZeros and toPlainString make both 10.00 and 10 read as "10"; a row
            // whose value is null would fail here.
            lines.add(row.getMembers() + "=" + row.getMetricValue().stripTrailingZeros().toPlainString());
        }
        return lines;
    }
}
