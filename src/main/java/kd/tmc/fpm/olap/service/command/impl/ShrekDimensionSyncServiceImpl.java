/*
 * Creates dimensions, their members and dynamic calculation settings in an existing cube. After
 * checking the metadata and the dimension list, it opens one connection to the command's cube. For
 * each dimension in list order it creates the dimension, then the dimension's full member list,
 * then updates dynamic calculation over that same list. All steps share this one connection, which
 * is closed in the finally block whether or not a step failed.
 */
package kd.tmc.fpm.olap.service.command.impl;

import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.orm.util.CollectionUtils;
import kd.tmc.fpm.common.utils.FpmAssertUtil;
import kd.tmc.fpm.olap.command.ShrekSyncCommand;
import kd.tmc.fpm.olap.model.ShrekDimension;
import kd.tmc.fpm.olap.model.ShrekMember;
import kd.tmc.fpm.olap.model.ShrekMetaData;
import kd.tmc.fpm.olap.service.command.ShrekCommandService;
import kd.tmc.fpm.olap.service.shrek.ShrekConnectService;
import kd.tmc.fpm.olap.service.shrek.ShrekDimensionService;
import kd.tmc.fpm.olap.service.shrek.ShrekDynamicCalcService;
import kd.tmc.fpm.olap.service.shrek.ShrekMemberService;
import kd.tmc.fpm.olap.service.shrek.impl.ShrekConnectServiceImpl;
import kd.tmc.fpm.olap.service.shrek.impl.ShrekDimensionServiceImpl;
import kd.tmc.fpm.olap.service.shrek.impl.ShrekDynamicCalcServiceImpl;
import kd.tmc.fpm.olap.service.shrek.impl.ShrekMemberServiceImpl;
import kd.tmc.fpm.olap.utils.ShrekExceptionUtil;

/**
 * @Description 维度同步接口实现
 */
public class ShrekDimensionSyncServiceImpl implements ShrekCommandService {

    private static final Log logger = LogFactory.getLog(ShrekDimensionSyncServiceImpl.class);

    private ShrekSyncCommand command;

    private ShrekConnectService connectService;

    private ShrekDimensionService dimensionService;

    private ShrekMemberService memberService;

    private ShrekDynamicCalcService dynamicCalcService;

    public ShrekDimensionSyncServiceImpl(ShrekSyncCommand command) {
        this.command = command;
        this.connectService = new ShrekConnectServiceImpl();
        this.dimensionService = new ShrekDimensionServiceImpl();
        this.memberService = new ShrekMemberServiceImpl();
        this.dynamicCalcService = new ShrekDynamicCalcServiceImpl();
    }

    @Override
    public void execute() {
        FpmAssertUtil.isNotNull(command.getMetaData(), "meta data is null");
        // An empty dimension list stops the sync before any connection is opened.
        FpmAssertUtil.isNotEmpty(command.getDimensionList(), "dimension list is empty");

        logger.info("ShrekDimensionSyncService executeSync start");

        OlapConnection conn = null;
        try {
            // 1. 连接cube
            ShrekMetaData metaData = command.getMetaData();
            String cubeNumber = metaData.getCubeNumber();
            conn = connectService.getConnection(cubeNumber);
            connectService.openConnection(conn);

            // 2. 创建维度
            List<ShrekDimension> dimensionList = command.getDimensionList();
            for (ShrekDimension dimension : dimensionList) {
                // The dimension is created before the member check, so a dimension whose member
                // list is empty or null is still created, and only its member and dynamic
                // calculation steps are skipped.
                dimensionService.createDimension(conn, cubeNumber, dimension.getNumber());
                List<ShrekMember> allDimMemberList = dimension.getAllDimMemberList();
                if (CollectionUtils.isEmpty(allDimMemberList)) {
                    continue;
                }
                // 创建成员
                memberService.createMember(conn, cubeNumber, dimension.getNumber(), allDimMemberList);
                // 更新动态计算
                dynamicCalcService.updateDynamicCalc(conn, cubeNumber, dimension.getNumber(), allDimMemberList);
            }
        } catch (Exception e) {
            // An exception in any dimension stops the loop, so later dimensions in the list are
            // not processed, while earlier ones were already sent to the cube.
            logger.error("ShrekDimensionSyncService executeSync error", e);
            ShrekExceptionUtil.packException(e);
        } finally {
            // The end message sits in finally, so it is logged after a failure too.
            logger.info("ShrekDimensionSyncService executeSync end");
            connectService.close(conn);
        }
    }
}
