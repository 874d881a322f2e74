package kd.tmc.fpm.olap.service.log;

import java.util.List;

import kd.tmc.fpm.olap.model.ShrekSyncLog;

/**
 * Both implementation methods return without writing when the list is null or empty.
 */
public interface SyncLogSaveService {

    /**
     * 创建日志
     *
     * @param syncLogList 待创建的日志集合
     */
    void create(List<ShrekSyncLog> syncLogList);

    /**
     * 更新日志
     *
     * @param syncLogList 待更新的日志集合
     */
    void update(List<ShrekSyncLog> syncLogList);
}
