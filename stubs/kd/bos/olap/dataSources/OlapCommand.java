package kd.bos.olap.dataSources;

import java.util.List;

import kd.bos.olap.common.PropertyBag;
import kd.bos.olap.metadata.StringMetadataBuilder;

/** Stand-in for the OLAP client: runs one command on a connection (opened or not). */
public class OlapCommand {

    private final OlapConnection connection;
    private final CommandInfo info;

    public OlapCommand(OlapConnection connection, CommandInfo info) {
        this.connection = connection;
        this.info = info;
    }

    public void executeNonQuery() {
        connection.send(info, null);
    }

    public PropertyBag executeFunction() {
        return (PropertyBag) connection.send(info, null);
    }

    @SuppressWarnings("unchecked")
    public OlapDataReader executeReader(StringMetadataBuilder builder) {
        return new OlapDataReader((List<Object[]>) connection.send(info, null));
    }

    public OlapDataWriter CreateWriter() {
        return new OlapDataWriter(connection, (SaveCommandInfo) info);
    }
}
