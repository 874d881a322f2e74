/*
 * Sync states for data sent to Shrek; getByName matches a constant's exact, case-sensitive name
 * and returns null on no match or null input.
 */
package kd.tmc.fpm.olap.enums;

/**
 * 数据同步状态
 */
public enum ShrekSyncStatus {

    /**
     * 待同步
     */
    WAIT_SYNC,

    /**
     * 同步完成
     */
    SYNC_DONE,

    /**
     * 同步失败
     */
    SYNC_FAILED;

    public static ShrekSyncStatus getByName(String name) {
        for (ShrekSyncStatus type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
