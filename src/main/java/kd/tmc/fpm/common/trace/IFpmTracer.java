package kd.tmc.fpm.common.trace;

/**
 * 当前线程的追踪器，关闭后结束
 */
public interface IFpmTracer extends AutoCloseable {

    /**
     * 获取当前线程的追踪器，没有时新建
     */
    static IFpmTracer getInstance() {
        return FpmTracer.current();
    }

    /**
     * 创建追踪片段
     *
     * @param name 片段名
     * @return IFpmTraceSpan
     */
    IFpmTraceSpan createSpan(String name);

    /**
     * 输出全部片段到日志
     */
    void print();

    @Override
    void close();
}
