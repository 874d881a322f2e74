/*
 * Reads sync log rows from the fpm_olapsynclog entity and turns each row into a ShrekSyncLog
 * through ShrekSyncLogConvert. loadLogsAndExecuteCallback pages through the WAIT_SYNC logs of one
 * system in id order, 2000 rows at a time. The largest id of each page becomes the exclusive lower
 * bound of the next query, and each non-empty page goes to the callback. Paging stops at the first
 * empty page. loadLogsByStatus is a single unpaged query across all systems.
 */
package kd.tmc.fpm.olap.service.log.impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fpm.olap.common.convert.ShrekSyncLogConvert;
import kd.tmc.fpm.olap.enums.ShrekSyncStatus;
import kd.tmc.fpm.olap.model.ShrekSyncLog;
import kd.tmc.fpm.olap.service.log.SyncLogQueryService;

/**
 * @description: 同步日志 数据库查询服务实现
 */
public class SyncLogQueryServiceImpl implements SyncLogQueryService {

    @Override
    public void loadLogsAndExecuteCallback(Long systemId, LoadCallback loadHandler) {
        // Starting from 0 makes the first page begin at the smallest positive id.
        Long maxId = 0L;
        List<ShrekSyncLog> syncLogs = loadByMaxId(systemId, maxId);
        if (CollectionUtils.isEmpty(syncLogs)) {
            return;
        }
        loadHandler.execute(syncLogs);

        // Example: a page with ids 5, 9 and 12 sets maxId to 12, so the next query asks for id >
        // 12.
        maxId = syncLogs.stream().map(ShrekSyncLog::getId).max(Long::compareTo).orElse(null);
        // After a non-empty page this condition holds, so the loop ends only through the
        // empty-page return inside it.
        while (!CollectionUtils.isEmpty(syncLogs) || Objects.nonNull(maxId)) {
            syncLogs = loadByMaxId(systemId, maxId);
            if (CollectionUtils.isEmpty(syncLogs)) {
                return;
            }
            loadHandler.execute(syncLogs);
            maxId = syncLogs.stream().map(ShrekSyncLog::getId).max(Long::compareTo).orElse(null);
        }
    }

    private List<ShrekSyncLog> loadByMaxId(Long systemId, Long maxId) {
        QFilter waitSyncFilter = new QFilter("syncstatus", "=", ShrekSyncStatus.WAIT_SYNC.name());
        waitSyncFilter.and("bodysystem", "=", systemId);
        waitSyncFilter.and("id", ">", maxId);
        // The rows are sorted by id ascending and capped at 2000, so each page continues where the
        // last one stopped; this query reads bodysystem.id, while loadLogsByStatus reads
        // bodysystem.
        DynamicObject[] logList = BusinessDataServiceHelper.load("fpm_olapsynclog",
                String.join(",", "id", "entityid", "entityname", "syncstatus", "bodysystem.id", "synctype"),
                new QFilter[]{waitSyncFilter}, "id asc", 2000);
        if (logList.length == 0) {
            return Collections.emptyList();
        }
        return Arrays.stream(logList).map(ShrekSyncLogConvert::convert).collect(Collectors.toList());
    }

    @Override
    public List<ShrekSyncLog> loadLogsByStatus(ShrekSyncStatus syncStatus, int limit) {
        // Filters on status alone, across every system and with no sort order, returning at most
        // limit rows.
        QFilter waitSyncFilter = new QFilter("syncstatus", "=", syncStatus.name());
        DynamicObjectCollection logList = QueryServiceHelper.query("fpm_olapsynclog",
                String.join(",", "id", "entityid", "entityname", "syncstatus", "bodysystem", "synctype"),
                new QFilter[]{waitSyncFilter}, "", limit);
        if (CollectionUtils.isEmpty(logList)) {
            return Collections.emptyList();
        }
        return logList.stream().map(ShrekSyncLogConvert::convert).collect(Collectors.toList());
    }
}
