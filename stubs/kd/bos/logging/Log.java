package kd.bos.logging;

/** Stand-in for the host platform: a logger; "{}" takes the next argument, a last Throwable prints its stack. */
public interface Log {

    void info(String message, Object... args);

    void warn(String message, Object... args);

    void error(String message, Object... args);

    void error(Throwable e);
}
