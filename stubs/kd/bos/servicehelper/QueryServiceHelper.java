package kd.bos.servicehelper;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/** Stand-in for the host platform: queries over the in-memory store (selected fields do not limit what is readable). */
public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters, String orderBy, int top) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.addAll(PlatformStore.find(entity, filters, orderBy, 0, top));
        return rows;
    }

    /** One row per main row, or per entry row when a selected field or a filter goes through an entry. */
    public static DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters, String orderBy) {
        return new DataSet(PlatformStore.findFlat(entity, selectFields, filters, orderBy));
    }
}
