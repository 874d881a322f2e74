/*
 * Adds a list of members to one dimension of an existing cube. It opens a connection to the
 * command's cube and creates the members under the dimension of the first member in the list. It
 * then updates dynamic calculation for that dimension with the same list. The connection is closed
 * and the end message is logged in the finally block, also after a failure.
 */
package kd.tmc.fpm.olap.service.command.impl;

import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.olap.dataSources.OlapConnection;
import kd.tmc.fpm.common.utils.FpmAssertUtil;
import kd.tmc.fpm.olap.command.ShrekSyncCommand;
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
 * @Description 成员信息实现
 */
public class ShrekMemberSyncServiceImpl implements ShrekCommandService {

    private static final Log logger = LogFactory.getLog(ShrekMemberSyncServiceImpl.class);

    private ShrekSyncCommand command;

    private ShrekConnectService connectService;

    private ShrekDimensionService dimensionService;

    private ShrekMemberService memberService;

    private ShrekDynamicCalcService dynamicCalcService;

    public ShrekMemberSyncServiceImpl(ShrekSyncCommand command) {
        this.command = command;
        this.connectService = new ShrekConnectServiceImpl();
        this.dimensionService = new ShrekDimensionServiceImpl();
        this.memberService = new ShrekMemberServiceImpl();
        this.dynamicCalcService = new ShrekDynamicCalcServiceImpl();
    }

    @Override
    public void execute() {
        FpmAssertUtil.isNotNull(command.getMetaData(), "meta data is null");
        // An empty member list stops the sync here, which also keeps the get(0) below from
        // failing.
        FpmAssertUtil.isNotEmpty(command.getMemberList(), "member list is empty");

        logger.info("ShrekMemberSyncServiceImpl executeSync start");

        OlapConnection conn = null;
        try {
            // 1. 连接cube
            ShrekMetaData metaData = command.getMetaData();
            List<ShrekMember> memberList = command.getMemberList();
            String cubeNumber = metaData.getCubeNumber();
            conn = connectService.getConnection(cubeNumber);
            connectService.openConnection(conn);
            // 2. 创建成员
            String dimNumber = memberList.get(0).getDimNumber();
            memberService.createMember(conn, cubeNumber, dimNumber, memberList);
            // 3. 更新动态计算
            dynamicCalcService.updateDynamicCalc(conn, cubeNumber, dimNumber, memberList);
        } catch (Exception e) {
            logger.error("ShrekMemberSyncServiceImpl executeSync error", e);
            // Errors are logged with the stack trace, then passed to packException.
            ShrekExceptionUtil.packException(e);
        } finally {
            logger.info("ShrekMemberSyncServiceImpl executeSync end");
            connectService.close(conn);
        }
    }
}
