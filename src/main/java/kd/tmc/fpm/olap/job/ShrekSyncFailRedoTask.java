/*
 * Scheduled job that feeds failed sync logs back through the report-data handler. Logs come from
 * SyncLogQueryService and are grouped by system id into a LinkedHashMap, so groups keep the order
 * in which the query first returned each system; each group then goes to ShrekDataHandleService in
 * a single call. A trace span brackets the work with start and end tags, and the tracer is printed
 * after the span closes, even when the outer catch has taken an error.
 */
package kd.tmc.fpm.olap.job;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.tmc.fpm.common.trace.IFpmTraceSpan;
import kd.tmc.fpm.common.trace.IFpmTracer;
import kd.tmc.fpm.olap.enums.ShrekSyncStatus;
import kd.tmc.fpm.olap.model.ShrekSyncLog;
import kd.tmc.fpm.olap.service.log.SyncLogQueryService;
import kd.tmc.fpm.olap.service.log.impl.SyncLogQueryServiceImpl;
import kd.tmc.fpm.olap.service.shrek.ShrekDataHandleService;
import kd.tmc.fpm.olap.service.shrek.impl.ShrekDataHandleServiceImpl;

/**
 * 补偿同步
 */
public class ShrekSyncFailRedoTask extends AbstractTask {

    private static final Log logger = LogFactory.getLog(ShrekSyncFailRedoTask.class);

    /**
     * Caps the logs loaded per run: with 250 failed logs on record, one run passes at most 100 of
     * them to the handler.
     */
    public static final Integer MAX_TOP = 100;

    private SyncLogQueryService logQueryService = new SyncLogQueryServiceImpl();
    private ShrekDataHandleService dataHandleService = new ShrekDataHandleServiceImpl();

    /**
     * Replays report data for logs in SYNC_FAILED status, at most MAX_TOP per run, each system's
     * logs to its own cube. A system whose replay fails again is logged and the others go on.
     */
    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        try (IFpmTracer tracer = IFpmTracer.getInstance()) {
            // An error while loading or grouping the logs is logged by this span's catch instead
            // of propagating, and tracer.print still runs afterwards.
            try (IFpmTraceSpan span = IFpmTracer.getInstance().createSpan("ShrekSyncFailRedoTask")) {
                span.addTag("task start");
                List<ShrekSyncLog> syncFailLogs = logQueryService.loadLogsByStatus(ShrekSyncStatus.SYNC_FAILED, MAX_TOP);
                Map<Long, List<ShrekSyncLog>> systemLogs = syncFailLogs.stream()
                        .collect(Collectors.groupingBy(ShrekSyncLog::getSystemId, LinkedHashMap::new, Collectors.toList()));
                for (List<ShrekSyncLog> logs : systemLogs.values()) {
                    try {
                        dataHandleService.handleReportDataToOlap(logs);
                    } catch (Exception e) {
                        logger.error("ShrekSyncFailRedoTask error", e);
                    }
                }
                span.addTag("task end");
            } catch (Exception e) {
                logger.error("ShrekSyncFailRedoTask error", e);
            }
            tracer.print();
        }
    }
}
