package kd.bos.olap.common;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/** Stand-in for the OLAP client: named values sent with commands and returned by functions. */
public class PropertyBag implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void set(String name, Object value) {
        values.put(name, value);
    }

    /** The value as text, or null when unset. */
    public String get(String name) {
        return Objects.toString(values.get(name), null);
    }
}
