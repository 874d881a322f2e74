/*
 * Writes sync log models to the fpm_olapsynclog entity. create builds complete new rows and saves
 * them. update builds rows that carry only id and syncstatus and passes them to
 * SaveServiceHelper.update. Both methods return at once on a null or empty list.
 */
package kd.tmc.fpm.olap.service.log.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fpm.common.utils.FpmAssertUtil;
import kd.tmc.fpm.olap.model.ShrekSyncLog;
import kd.tmc.fpm.olap.service.log.SyncLogSaveService;

/**
 * @description: 同步日志 数据库保存服务实现
 */
public class SyncLogSaveServiceImpl implements SyncLogSaveService {

    @Override
    public void create(List<ShrekSyncLog> logList) {
        if (CollectionUtils.isEmpty(logList)) {
            return;
        }
        MainEntityType entityType = EntityMetadataCache.getDataEntityType("fpm_olapsynclog");
        DynamicObject[] logArr = logList.stream().map(o -> {
            DynamicObject obj = new DynamicObject(entityType);
            // A fresh global id is generated for every row, and any id on the model is ignored;
            // the model is not given the new id, so callers cannot read it back from the list.
            obj.set("id", DB.genGlobalLongId());
            obj.set("entityid", o.getEntityId());
            obj.set("entityname", o.getEntityName());
            obj.set("synctype", o.getLogType().name());
            obj.set("syncstatus", o.getSyncStatus().name());
            obj.set("bodysystem", o.getSystemId());

            return obj;
        }).toArray(DynamicObject[]::new);
        SaveServiceHelper.save(logArr);
    }

    @Override
    public void update(List<ShrekSyncLog> logList) {
        if (CollectionUtils.isEmpty(logList)) {
            return;
        }
        MainEntityType entityType = EntityMetadataCache.getDataEntityType("fpm_olapsynclog");
        DynamicObject[] logArr = logList.stream().map(o -> {
            // Every log needs its id, since the row is matched by it; the whole array is built
            // before saving, so a missing id fails here before anything is written.
            FpmAssertUtil.isNotNull(o.getId(), "log id is empty");
            DynamicObject obj = new DynamicObject(entityType);
            obj.set("id", o.getId());
            obj.set("syncstatus", o.getSyncStatus().name());

            return obj;
        }).toArray(DynamicObject[]::new);
        SaveServiceHelper.update(logArr);
    }
}
