/*
 * Kinds of change recorded in a sync log, with lookup by exact constant name and a mapping from
 * each kind to a Shrek command.
 */
package kd.tmc.fpm.olap.enums;

/**
 * 同步日志类型
 */
public enum SyncLogType {

    /**
     * 新增
     */
    INSERT,

    /**
     * 修改
     */
    UPDATE,

    /**
     * 删除
     */
    DELETE;

    public static SyncLogType getByName(String name) {
        for (SyncLogType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }

    /**
     * 转换为操作类型
     * @param logType 日志类型
     * @return 操作类型
     */
    public static ShrekCommandType convertToCommandType(SyncLogType logType) {
        // INSERT becomes CREATE while UPDATE and DELETE keep their names; all three constants have
        // a case, so the null result is left only for the default branch.
        ShrekCommandType commandType = null;
        // A null logType throws NullPointerException here, because switching on an enum calls a
        // method on it.
        switch (logType) {
            case INSERT:
                commandType = ShrekCommandType.CREATE;
                break;
            case UPDATE:
                commandType = ShrekCommandType.UPDATE;
                break;
            case DELETE:
                commandType = ShrekCommandType.DELETE;
                break;
            default:
                break;
        }
        return commandType;
    }

}
