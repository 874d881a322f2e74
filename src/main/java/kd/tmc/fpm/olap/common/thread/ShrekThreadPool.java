/*
 * Holds two process-wide fixed pools, one general and one for consumers, each created with a size
 * argument of 1. They are built once when the class loads and shared by every caller of the
 * getters.
 */
package kd.tmc.fpm.olap.common.thread;

import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.tmc.fpm.olap.common.constants.FpmOlapConstants;

public class ShrekThreadPool {

    private static final ThreadPool FIXED_THREAD_POOL;
    private static final ThreadPool CONSUMER_POOL;

    static {
        FIXED_THREAD_POOL = ThreadPools.newFixedThreadPool(FpmOlapConstants.THREAD_NAME_PRE, 1, FpmOlapConstants.APP_ID);
        CONSUMER_POOL = ThreadPools.newFixedThreadPool(FpmOlapConstants.THREAD_NAME_CONSUMER_PRE, 1, FpmOlapConstants.APP_ID);
    }

    public static ThreadPool getFixedPool() {
        return FIXED_THREAD_POOL;
    }

    public static ThreadPool getConsumerPool() {
        return CONSUMER_POOL;
    }

}
