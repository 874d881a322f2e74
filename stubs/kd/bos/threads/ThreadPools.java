package kd.bos.threads;

/** Stand-in for the host platform: makes worker pools. */
public class ThreadPools {

    public static ThreadPool newFixedThreadPool(String name, int size, String appId) {
        return new ThreadPool(name, size);
    }
}
