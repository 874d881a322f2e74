package kd.bos.dlock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the host platform: a named lock, in this process only. */
public class DLock implements AutoCloseable {

    private static final Map<String, DLock> HOLDERS = new ConcurrentHashMap<>();

    private final String name;

    private DLock(String name) {
        this.name = name;
    }

    public static DLock create(String name) {
        return new DLock(name);
    }

    /** Takes the lock without waiting; false while another instance holds the name. */
    public boolean tryLock() {
        DLock holder = HOLDERS.putIfAbsent(name, this);
        return holder == null || holder == this;
    }

    @Override
    public void close() {
        HOLDERS.remove(name, this);
    }
}
