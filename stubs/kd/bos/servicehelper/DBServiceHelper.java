package kd.bos.servicehelper;

import kd.bos.db.DB;

/** Stand-in for the host platform: global ids. */
public class DBServiceHelper {

    public static long genGlobalLongId() {
        return DB.genGlobalLongId();
    }
}
