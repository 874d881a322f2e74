/*
 * Serializable holder for one sync-log row, with a no-argument constructor and a getter and setter
 * for each field. It does no validation, so any field may be null, and the id fields are boxed
 * Longs rather than primitives.
 */
package kd.tmc.fpm.olap.model;

import java.io.Serializable;

import kd.tmc.fpm.olap.enums.ShrekSyncStatus;
import kd.tmc.fpm.olap.enums.SyncLogType;

/**
 * One row of fpm_olapsynclog: an entity whose data waits to be synced to the cube of its system.
 */
public class ShrekSyncLog implements Serializable {

    /**
     * 日志id
     */
    private Long id;

    /**
     * 体系id
     */
    private Long systemId;

    /**
     * 同步实体id
     */
    private Long entityId;

    /**
     * 同步实体名
     */
    private String entityName;

    /**
     * 同步状态
     */
    private ShrekSyncStatus syncStatus;

    /**
     * 日志类型
     */
    private SyncLogType logType;

    /**
     * Fields start null and are filled by callers through the setters.
     */
    public ShrekSyncLog() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSystemId() {
        return systemId;
    }

    public void setSystemId(Long systemId) {
        this.systemId = systemId;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    /**
     * Status and log type are typed enums, so a reader gets an enum constant or null, never a raw
     * code.
     */
    public ShrekSyncStatus getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(ShrekSyncStatus syncStatus) {
        this.syncStatus = syncStatus;
    }

    public SyncLogType getLogType() {
        return logType;
    }

    public void setLogType(SyncLogType logType) {
        this.logType = logType;
    }
}
