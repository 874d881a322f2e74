/*
 * Syncs pending report data for one system into OLAP. The log query service loads the waiting sync
 * logs for the command's system id and calls back with them. The callback hands them to the data
 * handling service only while holding a distributed lock for that system.
 */
package kd.tmc.fpm.olap.service.command.impl;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dlock.DLock;
import kd.bos.entity.cache.CacheKeyUtil;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tmc.fpm.olap.command.ShrekSyncReportDataCommand;
import kd.tmc.fpm.olap.service.command.ShrekCommandService;
import kd.tmc.fpm.olap.service.log.SyncLogQueryService;
import kd.tmc.fpm.olap.service.log.impl.SyncLogQueryServiceImpl;
import kd.tmc.fpm.olap.service.shrek.ShrekDataHandleService;
import kd.tmc.fpm.olap.service.shrek.impl.ShrekDataHandleServiceImpl;

/**
 * @Description 同步报表数据到olap的实现
 */
public class ShrekSyncReportDataServiceImpl implements ShrekCommandService {

    private static final Log logger = LogFactory.getLog(ShrekSyncReportDataServiceImpl.class);

    private ShrekSyncReportDataCommand command;

    private SyncLogQueryService logQueryService;

    private ShrekDataHandleService dataHandleService;

    public ShrekSyncReportDataServiceImpl(ShrekSyncReportDataCommand command) {
        this.command = command;
        this.logQueryService = new SyncLogQueryServiceImpl();
        this.dataHandleService = new ShrekDataHandleServiceImpl();
    }

    @Override
    public void execute() {
        doSync();
    }

    private void doSync() {
        Long systemId = command.getSystemId();
        logQueryService.loadLogsAndExecuteCallback(systemId, waitSyncLogs -> {
            // The lock key joins the account id, a fixed tag and the system id, so account 100 and
            // system 7 give "100.SyncReportData.7"; try-with-resources closes the lock after each
            // callback.
            try (DLock lock = DLock.create(String.format("%s.%s.%s", CacheKeyUtil.getAcctId(), "SyncReportData", systemId))) {
                if (lock.tryLock()) {
                    dataHandleService.handleReportDataToOlap(waitSyncLogs);
                } else {
                    logger.info(ResManager.loadKDString("获取分布式锁失败，请重试。", "ShrekSyncReportDataServiceImpl_0",
                            "tmc-fpm-olap", new Object[0]));
                }
            } catch (Exception e) {
                // Exceptions are logged and not rethrown, so a failure inside the callback does
                // not reach the caller.
                logger.error(e);
            }
        });
    }
}
