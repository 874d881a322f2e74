package kd.bos.olap.dataSources;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the OLAP client: a connection to the stand-in server. Each command is posted to the
 * Data Source URL as a serialized {catalog, user, password, command, payload}; an unreachable server
 * rethrows the IOException unchanged, a server error becomes OlapServerRuntimeException.
 */
public class OlapConnection implements AutoCloseable {

    private String dataSource;
    private String catalog;
    private String userName;
    private String password;
    private boolean closed = true;

    public OlapConnection(String connectionString) {
        for (String part : connectionString.split(";")) {
            int eq = part.indexOf('=');
            String key = eq < 0 ? part.trim() : part.substring(0, eq).trim();
            String value = eq < 0 ? "" : part.substring(eq + 1).trim();
            if ("Data Source".equalsIgnoreCase(key)) {
                dataSource = value;
            } else if ("Initial Catalog".equalsIgnoreCase(key)) {
                catalog = value;
            }
        }
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Logs in; isClosed() stays true when the login is refused or the server cannot be reached. */
    public void Open() {
        try {
            send(null, null);
            closed = false;
        } catch (Exception e) {
            closed = true;
        }
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }

    Object send(CommandInfo command, Object payload) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(dataSource).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            try (ObjectOutputStream out = new ObjectOutputStream(http.getOutputStream())) {
                out.writeObject(new Object[]{catalog, userName, password, command, payload});
            }
            if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
                try (ObjectInputStream in = new ObjectInputStream(http.getErrorStream())) {
                    throw new OlapServerRuntimeException((String) in.readObject());
                }
            }
            try (ObjectInputStream in = new ObjectInputStream(http.getInputStream())) {
                return in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw OlapConnection.<RuntimeException>sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E sneakyThrow(Throwable e) throws E {
        throw (E) e;
    }
}
