package kd.bos.db;

import java.util.concurrent.atomic.AtomicLong;

/** Stand-in for the host platform: global ids, unique and increasing, well above hand-written ones. */
public class DB {

    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis() * 1000);

    public static long genGlobalLongId() {
        return NEXT_ID.incrementAndGet();
    }
}
