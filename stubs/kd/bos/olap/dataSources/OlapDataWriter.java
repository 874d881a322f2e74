package kd.bos.olap.dataSources;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the OLAP client: buffers rows (value, then members) and sends them on flush. */
public class OlapDataWriter {

    private final OlapConnection connection;
    private final SaveCommandInfo info;
    private final List<Object[]> rows = new ArrayList<>();

    OlapDataWriter(OlapConnection connection, SaveCommandInfo info) {
        this.connection = connection;
        this.info = info;
    }

    public void setValues(Object[] row) {
        rows.add(row.clone());
    }

    public void flush() {
        connection.send(info, new ArrayList<>(rows));
        rows.clear();
    }
}
