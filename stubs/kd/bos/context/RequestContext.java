package kd.bos.context;

/** Stand-in for the host platform: the request's tenant, account and trace id, from system properties. */
public class RequestContext {

    private static final RequestContext CURRENT = new RequestContext();

    public static RequestContext get() {
        return CURRENT;
    }

    public String getTenantId() {
        return System.getProperty("platform.tenantId", "tenant");
    }

    public String getAccountId() {
        return System.getProperty("platform.accountId", "account");
    }

    public String getTraceId() {
        return System.getProperty("platform.traceId", "trace");
    }
}
