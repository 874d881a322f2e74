package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/** Stand-in for the host platform: loads rows from the in-memory store (all properties are readable). */
public class BusinessDataServiceHelper {

    public static DynamicObject[] load(String entity, String selectProps, QFilter[] filters) {
        return load(entity, selectProps, filters, null, -1);
    }

    public static DynamicObject[] load(String entity, String selectProps, QFilter[] filters, String orderBy, int top) {
        return PlatformStore.find(entity, filters, orderBy, 0, top).toArray(new DynamicObject[0]);
    }
}
