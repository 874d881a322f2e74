/*
 * Checks how connection state shows up. tryOlapConnect is true only when the config group, port
 * and password all match the running server. Failed commands surface as KDBizException, and its
 * message tells a server-side rejection apart from an unreachable server. Each test changes the
 * shared config rows, so restoreConfig puts the working ones back after every test.
 */
package kd.tmc.fpm.olap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.bos.olap.server.OlapServer;
import kd.tmc.fpm.olap.enums.ShrekCommandType;
import kd.tmc.fpm.olap.service.helper.ShrekConnectServiceHelper;

class ShrekConnectTest extends OlapTestSupport {

    @AfterEach
    void restoreConfig() {
        config("mddconfiggroup", server.getPort(), "olap");
    }

    /**
     * Starts a server and stops it at once, which yields a port that nothing listens on.
     */
    private static int stoppedPort() throws IOException {
        OlapServer stopped = OlapServer.start(0, "olap", "olap");
        stopped.stop();
        return stopped.getPort();
    }

    @Test
    void tryOlapConnectIsTrueOnlyWithConfigServerAndLogin() throws IOException {
        assertTrue(ShrekConnectServiceHelper.tryOlapConnect());

        // The right port with the wrong password counts as no connection.
        config("mddconfiggroup", server.getPort(), "wrong");
        assertFalse(ShrekConnectServiceHelper.tryOlapConnect());

        config("mddconfiggroup", stoppedPort(), "olap");
        assertFalse(ShrekConnectServiceHelper.tryOlapConnect());

        // Rows under another group are not found, which also counts as no connection.
        config("othergroup", server.getPort(), "olap");
        assertFalse(ShrekConnectServiceHelper.tryOlapConnect());
    }

    @Test
    void failuresAreReportedAsConnectionOrServerErrors() throws IOException {
        cube("CubeErrors", new String[]{"Subjects", "S1"});
        // S9 is not a member of the cube, so the server rejects the write, and its message names
        // S9 after the fixed prefix.
        KDBizException serverError = assertThrows(KDBizException.class,
                () -> write("CubeErrors", ShrekCommandType.CREATE, "Subjects=S9", "1"));
        assertTrue(serverError.getMessage().startsWith("多维数据库连接运行失败，"), serverError.getMessage());
        assertTrue(serverError.getMessage().contains("S9"), serverError.getMessage());

        // With nothing listening on the port, the command fails before reaching a server and gets
        // the fixed connection message instead.
        config("mddconfiggroup", stoppedPort(), "olap");
        KDBizException connectError = assertThrows(KDBizException.class,
                () -> write("CubeErrors", ShrekCommandType.CREATE, "Subjects=S1", "1"));
        assertEquals("多维数据库连接失败，请检查数据源配置。", connectError.getMessage());
    }
}
