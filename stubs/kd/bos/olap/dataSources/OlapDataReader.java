package kd.bos.olap.dataSources;

import java.util.List;

/** Stand-in for the OLAP client: iterates the rows a select returned (measures, then members). */
public class OlapDataReader {

    private final List<Object[]> rows;
    private int index = -1;

    OlapDataReader(List<Object[]> rows) {
        this.rows = rows;
    }

    public boolean next() {
        return ++index < rows.size();
    }

    public int getFieldCount() {
        return rows.get(index).length;
    }

    public void getValues(Object[] values) {
        Object[] row = rows.get(index);
        System.arraycopy(row, 0, values, 0, Math.min(row.length, values.length));
    }

    public void close() {
        index = rows.size();
    }
}
