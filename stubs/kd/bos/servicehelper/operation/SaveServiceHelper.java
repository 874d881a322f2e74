package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.PlatformStore;

/** Stand-in for the host platform: writes rows to the in-memory store. */
public class SaveServiceHelper {

    /** Inserts or replaces each row by id. */
    public static DynamicObject[] save(DynamicObject[] rows) {
        PlatformStore.save(rows);
        return rows;
    }

    /** Writes only the properties set on each object onto the stored row of its id. */
    public static void update(DynamicObject[] rows) {
        PlatformStore.update(rows);
    }
}
