/*
 * Wraps a list of sync log records and always reports SYNC_LOG. execute hands this command to
 * ShrekSyncLogServiceImpl, which reads the list set through setLogList.
 */
package kd.tmc.fpm.olap.command;

import java.util.List;

import kd.tmc.fpm.olap.enums.ShrekCommandType;
import kd.tmc.fpm.olap.model.ShrekSyncLog;
import kd.tmc.fpm.olap.service.command.ShrekCommandService;
import kd.tmc.fpm.olap.service.command.impl.ShrekSyncLogServiceImpl;

/**
 * 报表、维度、成员等数据同步到立方日志记录执行命令
 *
 */
public class ShrekSyncLogCommand implements ShrekCommand {

    /**
     * Stays null until setLogList is called; this class does no check.
     */
    private List<ShrekSyncLog> logList;

    public List<ShrekSyncLog> getLogList() {
        return logList;
    }

    public void setLogList(List<ShrekSyncLog> logList) {
        this.logList = logList;
    }

    @Override
    public ShrekCommandType getCommandType() {
        return ShrekCommandType.SYNC_LOG;
    }

    @Override
    public ShrekCommandService getCommandService() {
        return new ShrekSyncLogServiceImpl(this);
    }
}
