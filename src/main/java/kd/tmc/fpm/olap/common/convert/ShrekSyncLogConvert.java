/*
 * Maps one sync log row, a DynamicObject, onto a ShrekSyncLog. It reads the id, the related
 * system, the entity id and name, and the status and type names, which it turns into enums.
 */
package kd.tmc.fpm.olap.common.convert;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tmc.fpm.olap.enums.ShrekSyncStatus;
import kd.tmc.fpm.olap.enums.SyncLogType;
import kd.tmc.fpm.olap.model.ShrekSyncLog;

/**
 * @Description: 日志表转换类
 */
public class ShrekSyncLogConvert {

    public static ShrekSyncLog convert(DynamicObject dynamicObject) {
        ShrekSyncLog syncLog = new ShrekSyncLog();
        syncLog.setId(dynamicObject.getLong("id"));
        DynamicObject system = dynamicObject.getDynamicObject("bodysystem");
        // The system reference is optional; without it the log's system id stays unset.
        if (Objects.nonNull(system)) {
            syncLog.setSystemId(system.getLong("id"));
        }
        syncLog.setEntityId(dynamicObject.getLong("entityid"));
        syncLog.setEntityName(dynamicObject.getString("entityname"));
        // Status and type are stored as names, and getByName resolves them to enum constants.
        syncLog.setSyncStatus(ShrekSyncStatus.getByName(dynamicObject.getString("syncstatus")));
        syncLog.setLogType(SyncLogType.getByName(dynamicObject.getString("synctype")));
        return syncLog;
    }

}
