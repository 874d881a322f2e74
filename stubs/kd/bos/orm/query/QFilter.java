/*
 * test collects, for each condition, every value its dotted path reaches, descending one
 * DynamicObject per segment and fanning out over collections; an "id" step on a value that is not
 * an object keeps that value. Any operator other than the three throws
 * UnsupportedOperationException. The static compare also orders the in-memory store's id maps and
 * its sorts.
 */
package kd.bos.orm.query;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the host platform: conditions "=", "&gt;" and "in", joined with and. Numbers
 * compare by value, a reference by its id; a path through an entry matches when any entry row does.
 */
public class QFilter {

    private final List<Object[]> conditions = new ArrayList<>();

    public QFilter(String property, String compare, Object value) {
        and(property, compare, value);
    }

    public QFilter and(String property, String compare, Object value) {
        conditions.add(new Object[]{property, compare, value});
        return this;
    }

    /** The property paths this filter reads. */
    public List<String> properties() {
        List<String> names = new ArrayList<>();
        for (Object[] c : conditions) {
            names.add((String) c[0]);
        }
        return names;
    }

    /** Whether the row meets every condition. */
    public boolean test(DynamicObject row) {
        for (Object[] c : conditions) {
            List<Object> found = new ArrayList<>();
            collect(row, (String) c[0], found);
            boolean any = false;
            for (Object v : found) {
                any |= matches(v, (String) c[1], c[2]);
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    private static void collect(Object current, String path, List<Object> found) {
        if (current instanceof Collection) {
            for (Object row : (Collection<?>) current) {
                collect(row, path, found);
            }
        } else if (path == null) {
            found.add(current);
        } else if (current instanceof DynamicObject) {
            int dot = path.indexOf('.');
            collect(((DynamicObject) current).get(dot < 0 ? path : path.substring(0, dot)),
                    dot < 0 ? null : path.substring(dot + 1), found);
        } else if (current != null && "id".equals(path)) {
            found.add(current);
        }
    }

    private static boolean matches(Object v, String compare, Object value) {
        switch (compare) {
            case "=":
                return compare(v, value) == 0;
            case ">":
                return v != null && value != null && compare(v, value) > 0;
            case "in":
                Object[] items = value instanceof Collection ? ((Collection<?>) value).toArray() : toArray(value);
                for (Object item : items) {
                    if (compare(v, item) == 0) {
                        return true;
                    }
                }
                return false;
            default:
                throw new UnsupportedOperationException("compare " + compare);
        }
    }

    private static Object[] toArray(Object array) {
        Object[] items = new Object[Array.getLength(array)];
        for (int i = 0; i < items.length; i++) {
            items[i] = Array.get(array, i);
        }
        return items;
    }

    /** Orders two values: null first, numbers by value, a reference by its id, others by text. */
    public static int compare(Object a, Object b) {
        a = normal(a);
        b = normal(b);
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof BigDecimal && b instanceof BigDecimal) {
            return ((BigDecimal) a).compareTo((BigDecimal) b);
        }
        return a.toString().compareTo(b.toString());
    }

    private static Object normal(Object v) {
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        return v instanceof Number ? new BigDecimal(v.toString()) : v;
    }
}
