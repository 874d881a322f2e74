/*
 * Saves the sync log entries carried by the command through SyncLogSaveService, with no
 * validation, logging or exception handling of its own.
 */
package kd.tmc.fpm.olap.service.command.impl;

import kd.tmc.fpm.olap.command.ShrekSyncLogCommand;
import kd.tmc.fpm.olap.service.command.ShrekCommandService;
import kd.tmc.fpm.olap.service.log.SyncLogSaveService;
import kd.tmc.fpm.olap.service.log.impl.SyncLogSaveServiceImpl;

/**
 * @Description 同步日志保存接口实现
 */
public class ShrekSyncLogServiceImpl implements ShrekCommandService {

    private ShrekSyncLogCommand command;

    private SyncLogSaveService logSaveService;

    public ShrekSyncLogServiceImpl(ShrekSyncLogCommand command) {
        this.command = command;
        this.logSaveService = new SyncLogSaveServiceImpl();
    }

    @Override
    public void execute() {
        // The log list is passed to the save service as it is.
        logSaveService.create(command.getLogList());
    }
}
