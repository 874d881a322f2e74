package kd.tmc.fpm.olap.service.log;

import java.util.List;

import kd.tmc.fpm.olap.enums.ShrekSyncStatus;
import kd.tmc.fpm.olap.model.ShrekSyncLog;

public interface SyncLogQueryService {


    /**
     * 加载日志并 执行回调
     * 持续加载日志直到日志为空
     */
    void loadLogsAndExecuteCallback(Long systemId, LoadCallback loadHandler);

    /**
     * 加载指定状态的日志
     *
     * @param syncStatus 日志状态
     * @param limit      加载的日志条数
     * @return 返回指定日志状态的日志集合
     */
    List<ShrekSyncLog> loadLogsByStatus(ShrekSyncStatus syncStatus, int limit);

    /**
     * The implementation calls this once per non-empty batch of up to 2000 logs, in ascending id
     * order, and never with an empty list.
     */
    interface LoadCallback {

        /**
         * 日志加载完成后的执行回调
         * @param syncLogs 加载的日志集合
         */
        void execute(List<ShrekSyncLog> syncLogs);
    }
}
