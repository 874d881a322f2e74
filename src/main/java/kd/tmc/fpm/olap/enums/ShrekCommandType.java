package kd.tmc.fpm.olap.enums;

/**
 * SyncLogType.convertToCommandType produces only CREATE, UPDATE and DELETE from this list.
 */
public enum ShrekCommandType {

    /**
     * 添加
     */
    CREATE,

    /**
     * 修改
     */
    UPDATE,

    /**
     * 删除
     */
    DELETE,

    /**
     * 批量
     */
    BATCH,

    /**
     * 同步立方体到shrek
     */
    SYNC_CUBE,

    /**
     * 同步维度到shrek
     */
    SYNC_DIMENSION,

    /**
     * 同步成员到shrek
     */
    SYNC_MEMBER,

    /**
     * 同步日志到shrek
     */
    SYNC_LOG,

    /**
     * 同步报表数据到shrek
     */
    SYNC_REPORT_DATA,

    ;
}
