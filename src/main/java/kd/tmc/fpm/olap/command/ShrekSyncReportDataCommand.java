/*
 * Fixed-type command whose execute passes itself to ShrekSyncReportDataServiceImpl; the only input
 * it carries is a system id.
 */
package kd.tmc.fpm.olap.command;

import kd.tmc.fpm.olap.enums.ShrekCommandType;
import kd.tmc.fpm.olap.service.command.ShrekCommandService;
import kd.tmc.fpm.olap.service.command.impl.ShrekSyncReportDataServiceImpl;

/**
 * 将报表数据同步于立方。
 */
public class ShrekSyncReportDataCommand implements ShrekCommand {


    /**
     * Boxed, so it stays null if never set; the service reads it through getSystemId.
     */
    private Long systemId;

    @Override
    public ShrekCommandType getCommandType() {
        return ShrekCommandType.SYNC_REPORT_DATA;
    }

    @Override
    public ShrekCommandService getCommandService() {
        return new ShrekSyncReportDataServiceImpl(this);
    }

    public Long getSystemId() {
        return systemId;
    }

    public void setSystemId(Long systemId) {
        this.systemId = systemId;
    }
}
