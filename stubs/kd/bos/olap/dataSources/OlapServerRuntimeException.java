package kd.bos.olap.dataSources;

/** Stand-in for the OLAP client: an error reported by the OLAP server. */
public class OlapServerRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public OlapServerRuntimeException(String message) {
        super(message);
    }
}
