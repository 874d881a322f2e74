/*
 * Builds OLAP connections to the current Shrek data source, opens and closes them, and tests
 * whether the server can be reached. Both public getters read the current data source and its URL,
 * then pass them to a shared private builder that sets the provider and data source and adds an
 * initial catalog only when a cube name is given. Connections are returned unopened, so callers
 * open them through openConnection and later pass them to close. The reachability test opens a
 * connection with no catalog, runs a create-cube command under a fixed test name, and reports
 * false if anything throws.
 */
package kd.tmc.fpm.olap.service.shrek.impl;

import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.dataSources.MetadataCommandInfo;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.OlapConnectionStringBuilder;
import kd.bos.olap.metadata.MetadataTypes;
import kd.tmc.fpm.common.utils.FpmAssertUtil;
import kd.tmc.fpm.olap.common.constants.FpmOlapConstants;
import kd.tmc.fpm.olap.common.datasource.ShrekDataSource;
import kd.tmc.fpm.olap.common.datasource.ShrekDataSourceManager;
import kd.tmc.fpm.olap.service.shrek.ShrekConnectService;

public class ShrekConnectServiceImpl implements ShrekConnectService {

    @Override
    public OlapConnection getEmptyConnection() {
        ShrekDataSource dataSource = ShrekDataSourceManager.getCurrent();
        String url = ShrekDataSourceManager.getUrl(dataSource);
        // The empty cube name tells the private builder to leave the initial catalog unset, so the
        // connection targets the server rather than a cube.
        return getConnection(dataSource.getUsername(), dataSource.getPassword(), url, "");
    }

    @Override
    public OlapConnection getConnection(String cubeName) {
        // A blank name is rejected here because an empty one would silently produce a connection
        // with no catalog.
        FpmAssertUtil.isNotBlank(cubeName, "cubeName is null");
        ShrekDataSource dataSource = ShrekDataSourceManager.getCurrent();
        String url = ShrekDataSourceManager.getUrl(dataSource);
        return getConnection(dataSource.getUsername(), dataSource.getPassword(), url, cubeName);
    }

    @Override
    public OlapConnection openConnection(OlapConnection connection) {
        connection.Open();
        return connection;
    }

    @Override
    public void close(OlapConnection connection) {
        // Null or already-closed connections are skipped, so this can run in a finally block even
        // when getting or opening the connection failed.
        if (connection != null && !connection.isClosed()) {
            connection.close();
        }
    }

    @Override
    public boolean tryOlapConnect() {

        MetadataCommandInfo cmd = new MetadataCommandInfo();
        cmd.setMetadataType(MetadataTypes.Cube);
        cmd.setAction(CommandTypes.create);
        cmd.setName(FpmOlapConstants.SHREK_CONN_TEST_NAME);

        // The result stays true unless a step throws; if getEmptyConnection throws, conn is still
        // null, which close accepts.
        boolean isSuccess = true;
        OlapConnection conn = null;
        try {
            conn = getEmptyConnection();
            conn.Open();
            OlapCommand command = new OlapCommand(conn, cmd);
            command.executeNonQuery();
        } catch (Exception e) {
            isSuccess = false;
        } finally {
            close(conn);
        }
        return isSuccess;
    }

    private OlapConnection getConnection(String username, String psw, String dataSource, String cubeName) {
        OlapConnectionStringBuilder strBuilder = new OlapConnectionStringBuilder();
        strBuilder.setProvider(ShrekDataSourceManager.PROVIDER);
        strBuilder.setDataSource(dataSource);
        // cubeName must not be null, since isEmpty is called on it directly.
        if (!cubeName.isEmpty()) {
            strBuilder.setInitialCatalog(cubeName);
        }
        OlapConnection olapConn = new OlapConnection(strBuilder.toString());
        olapConn.setUserName(username);
        olapConn.setPassword(psw);
        return olapConn;
    }
}
