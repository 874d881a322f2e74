/*
 * Every method goes through PlatformStore.find, ignoring any selectProps. The paged load skips
 * pageIndex*pageSize rows, and loadSingle returns the first match in id order, or null.
 */
package kd.tmc.fbp.common.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.PlatformStore;

/** Stand-in for the treasury base library: data access over the platform's in-memory store. */
public class TmcDataServiceHelper {

    public static DynamicObject[] load(String entity, String selectProps, QFilter[] filters) {
        return array(PlatformStore.find(entity, filters, null, 0, 0));
    }

    /** One page of the rows, page index from 0. */
    public static DynamicObject[] load(String entity, String selectProps, QFilter[] filters, String orderBy,
                                       int pageIndex, int pageSize) {
        return array(PlatformStore.find(entity, filters, orderBy, pageIndex * pageSize, pageSize));
    }

    public static DynamicObject[] load(Object[] ids, MainEntityType type) {
        return array(PlatformStore.find(type.getName(), new QFilter[]{new QFilter("id", "in", ids)}, null, 0, 0));
    }

    public static DynamicObject loadSingle(Object id, MainEntityType type) {
        return loadSingle(type.getName(), "id", new QFilter[]{new QFilter("id", "=", id)});
    }

    public static DynamicObject loadSingle(String entity, String selectProps, QFilter[] filters) {
        List<DynamicObject> rows = PlatformStore.find(entity, filters, null, 0, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static int count(String entity, QFilter[] filters) {
        return PlatformStore.find(entity, filters, null, 0, 0).size();
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return count(entity, filters) > 0;
    }

    private static DynamicObject[] array(List<DynamicObject> rows) {
        return rows.toArray(new DynamicObject[0]);
    }
}
