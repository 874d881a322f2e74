/*
 * Calls the service implementations directly instead of going through commands. The first test
 * walks through a cube's life on two connections. The empty connection from getEmptyConnection
 * creates, checks and drops cubes, while a connection opened for the cube creates dimensions, the
 * FMONEY measure and members, then deletes them. The second test lists dimensions and members
 * through the query service and reads one value before and after a write.
 */
package kd.tmc.fpm.olap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.olap.dataSources.OlapConnection;
import kd.tmc.fpm.olap.common.convert.ShrekModelConvert;
import kd.tmc.fpm.olap.enums.ShrekCommandType;
import kd.tmc.fpm.olap.model.ShrekDimension;
import kd.tmc.fpm.olap.service.shrek.ShrekCubeService;
import kd.tmc.fpm.olap.service.shrek.ShrekDimensionService;
import kd.tmc.fpm.olap.service.shrek.ShrekMemberService;
import kd.tmc.fpm.olap.service.shrek.ShrekQueryService;
import kd.tmc.fpm.olap.service.shrek.impl.ShrekConnectServiceImpl;
import kd.tmc.fpm.olap.service.shrek.impl.ShrekCubeServiceImpl;
import kd.tmc.fpm.olap.service.shrek.impl.ShrekDimensionServiceImpl;
import kd.tmc.fpm.olap.service.shrek.impl.ShrekMeasureServiceImpl;
import kd.tmc.fpm.olap.service.shrek.impl.ShrekMemberServiceImpl;
import kd.tmc.fpm.olap.service.shrek.impl.ShrekMetaDataServiceImpl;
import kd.tmc.fpm.olap.service.shrek.impl.ShrekQueryServiceImpl;

/**
 * The cube, dimension, member, measure, metadata and query services on a connection.
 */
class ShrekMetaDataServiceTest extends OlapTestSupport {

    /**
     * Every connection in this class comes from this one instance.
     */
    private final ShrekConnectServiceImpl connectService = new ShrekConnectServiceImpl();

    @Test
    void servicesKeepCubeMetadata() {
        ShrekCubeService cubeService = new ShrekCubeServiceImpl();
        ShrekDimensionService dimensionService = new ShrekDimensionServiceImpl();
        ShrekMemberService memberService = new ShrekMemberServiceImpl();
        // Cube-level calls take this connection, which is not tied to any cube.
        OlapConnection empty = connectService.getEmptyConnection();
        assertFalse(cubeService.existCube(empty, "CubeMetadata"));
        cubeService.createCube(empty, "CubeMetadata");
        assertTrue(cubeService.existCube(empty, "CubeMetadata"));

        // getConnection names the cube and openConnection makes it usable. This connection is
        // closed by hand at the end, unlike the try-with-resources in the next test.
        OlapConnection conn = connectService.openConnection(connectService.getConnection("CubeMetadata"));
        dimensionService.createDimension(conn, "CubeMetadata", Arrays.asList("D1", "D2"));
        new ShrekMeasureServiceImpl().createMeasure(conn, "CubeMetadata", "FMONEY");
        assertTrue(new ShrekMeasureServiceImpl().existMeasure(conn, "CubeMetadata", "FMONEY"));
        memberService.createMember(conn, "CubeMetadata", "D1",
                ShrekModelConvert.convert("CubeMetadata", "D1", Arrays.asList("M1", "M2")).getDimMembers());
        // The dimension also lists D1None next to M1 and M2, a member the test never creates.
        assertEquals(new HashSet<>(Arrays.asList("D1None", "M1", "M2")), memberService.listMemberNumbers(conn, "CubeMetadata", "D1"));
        // With these arguments getProperties returns both dimensions and the measure, by number.
        assertEquals(new HashSet<>(Arrays.asList("D1", "D2", "FMONEY")),
                new ShrekMetaDataServiceImpl().getProperties(conn, "CubeMetadata", "", true));

        // A member that data rows use is dropped with its cells.
        write("CubeMetadata", ShrekCommandType.CREATE, "D1=M1", "1");
        // M1 holds the cell written above; deleting it still succeeds and leaves M2 in place.
        memberService.deleteMember(conn, "CubeMetadata", "D1", "M1");
        assertFalse(memberService.existMember(conn, "CubeMetadata", "D1", "M1"));
        assertTrue(memberService.existMember(conn, "CubeMetadata", "D1", "M2"));
        dimensionService.deleteDimension(conn, "CubeMetadata", "D2");
        assertFalse(dimensionService.existDimension(conn, "CubeMetadata", "D2"));
        assertTrue(dimensionService.existDimension(conn, "CubeMetadata", "D1"));
        connectService.close(conn);

        // The cube is dropped last, so a rerun finds no cube and the first assertFalse holds.
        cubeService.dropCube(empty, "CubeMetadata");
        assertFalse(cubeService.existCube(empty, "CubeMetadata"));
    }

    @Test
    void queryServiceReadsOneValueAndTheCubesNames() {
        cube("CubeValue", new String[]{"Subjects", "S1"});
        ShrekQueryService queryService = new ShrekQueryServiceImpl();
        // OlapConnection is closed by try-with-resources when the block ends.
        try (OlapConnection conn = connectService.getConnection("CubeValue")) {
            List<ShrekDimension> dims = queryService.loadAllDimension(conn);
            assertEquals(Collections.singletonList("Subjects"), dims.stream().map(ShrekDimension::getNumber).collect(Collectors.toList()));
            // SubjectsNone comes back ahead of the synced S1.
            assertEquals(Arrays.asList("SubjectsNone", "S1"),
                    queryService.loadAllMember(conn, dims.get(0)).stream().map(ShrekDimension::getNumber).collect(Collectors.toList()));

            // getValue reads the measure FMONEY that the module's save command writes.
            assertNull(queryService.getValue(conn, "Subjects", "S1"));
            // The write goes through a separate batch command, yet the open connection sees 64.5
            // on its next read.
            write("CubeValue", ShrekCommandType.CREATE, "Subjects=S1", "64.5");
            assertEquals(new BigDecimal("64.5"), queryService.getValue(conn, "Subjects", "S1"));
        }
    }
}
