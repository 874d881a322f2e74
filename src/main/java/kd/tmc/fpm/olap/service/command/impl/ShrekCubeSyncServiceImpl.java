/*
 * Makes sure a cube exists and has its default measure. It first opens a connection not tied to
 * any cube, to check for the cube and create it if needed, and closes that connection. It then
 * opens a connection to the cube to create the measure named by FpmOlapConstants.CUBE_MEASURE.
 * Exceptions are logged and passed to ShrekExceptionUtil.packException, and the connection held at
 * that point is closed in the finally block.
 */
package kd.tmc.fpm.olap.service.command.impl;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.olap.dataSources.OlapConnection;
import kd.tmc.fpm.common.utils.FpmAssertUtil;
import kd.tmc.fpm.olap.command.ShrekSyncCommand;
import kd.tmc.fpm.olap.common.constants.FpmOlapConstants;
import kd.tmc.fpm.olap.service.command.ShrekCommandService;
import kd.tmc.fpm.olap.service.shrek.ShrekConnectService;
import kd.tmc.fpm.olap.service.shrek.ShrekCubeService;
import kd.tmc.fpm.olap.service.shrek.ShrekMeasureService;
import kd.tmc.fpm.olap.service.shrek.impl.ShrekConnectServiceImpl;
import kd.tmc.fpm.olap.service.shrek.impl.ShrekCubeServiceImpl;
import kd.tmc.fpm.olap.service.shrek.impl.ShrekMeasureServiceImpl;
import kd.tmc.fpm.olap.utils.ShrekExceptionUtil;

/**
 * @Description cube同步执行接口
 */
public class ShrekCubeSyncServiceImpl implements ShrekCommandService {

    private static final Log logger = LogFactory.getLog(ShrekCubeSyncServiceImpl.class);

    private ShrekSyncCommand syncCommand;

    private ShrekCubeService cubeService;

    private ShrekMeasureService measureService;

    private ShrekConnectService connectService;

    public ShrekCubeSyncServiceImpl(ShrekSyncCommand syncCommand) {
        this.syncCommand = syncCommand;
        this.cubeService = new ShrekCubeServiceImpl();
        this.connectService = new ShrekConnectServiceImpl();
        this.measureService = new ShrekMeasureServiceImpl();
    }

    @Override
    public void execute() {
        FpmAssertUtil.isNotNull(syncCommand, "command is null");
        FpmAssertUtil.isNotNull(syncCommand.getMetaData(), "meta data is null");

        logger.info("ShrekCubeSyncService executeSync start");

        OlapConnection conn = null;
        try {
            // 1. 连接olap服务器
            conn = connectService.getEmptyConnection();
            connectService.openConnection(conn);

            // 2. cube不存在时创建cube
            String cubeNumber = syncCommand.getMetaData().getCubeNumber();
            // Only a missing cube is created, so an existing cube is left as it is.
            if (!cubeService.existCube(conn, cubeNumber)) {
                cubeService.createCube(conn, cubeNumber);
            }
            // The first connection is closed here; the finally block closes whatever conn holds
            // when it runs, which is the cube connection once the next step succeeds.
            connectService.close(conn);

            // 3. 重新连接cube，在cube下创建度量值
            conn = connectService.openConnection(connectService.getConnection(cubeNumber));
            // 创建默认的度量值FMONEY
            measureService.createMeasure(conn, cubeNumber, FpmOlapConstants.CUBE_MEASURE);
        } catch (Exception e) {
            logger.error("ShrekCubeSyncService executeSync error", e);
            ShrekExceptionUtil.packException(e);
        } finally {
            connectService.close(conn);
        }

        logger.info("ShrekCubeSyncService executeSync end");
    }
}
