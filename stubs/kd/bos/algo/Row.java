package kd.bos.algo;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;

/** Stand-in for the host platform: one query row; reads dotted paths, null for null. */
public class Row {

    private final DynamicObject row;

    public Row(DynamicObject row) {
        this.row = row;
    }

    public Object get(String path) {
        return row.get(path);
    }

    public Long getLong(String path) {
        return get(path) == null ? null : row.getLong(path);
    }

    public String getString(String path) {
        return row.getString(path);
    }

    public Boolean getBoolean(String path) {
        return get(path) == null ? null : row.getBoolean(path);
    }

    public BigDecimal getBigDecimal(String path) {
        Object v = get(path);
        return v == null || v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString());
    }
}
