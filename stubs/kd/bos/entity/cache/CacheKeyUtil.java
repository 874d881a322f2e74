package kd.bos.entity.cache;

import kd.bos.context.RequestContext;

/** Stand-in for the host platform: cache key parts. */
public class CacheKeyUtil {

    public static String getAcctId() {
        return RequestContext.get().getAccountId();
    }
}
