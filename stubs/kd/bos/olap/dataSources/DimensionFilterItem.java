package kd.bos.olap.dataSources;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the OLAP client: limits a selected dimension to the listed members. */
public class DimensionFilterItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private List<String> values = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = new ArrayList<>(values);
    }
}
