package kd.bos.threads;

/** Stand-in for the host platform: a named worker pool (no threads are started here). */
public class ThreadPool {

    private final String name;
    private final int size;

    public ThreadPool(String name, int size) {
        this.name = name;
        this.size = size;
    }
}
