/*
 * Declares the two ways report data reaches the OLAP cube: replaying a batch of sync logs, or
 * pushing every report plan that matches a member filter.
 */
package kd.tmc.fpm.olap.service.shrek;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.tmc.fpm.olap.model.ShrekSyncLog;

public interface ShrekDataHandleService {

    /**
     * 根据同步日志处理报表数据到olap
     *
     * @param shrekSyncLogList 同步日志集合
     */
    void handleReportDataToOlap(List<ShrekSyncLog> shrekSyncLogList);

    /**
     * 上报方案数据
     *
     * @param memberFilter 方案成员条件
     */
    void handleAllReportPlanToOlap(QFilter memberFilter);
}
