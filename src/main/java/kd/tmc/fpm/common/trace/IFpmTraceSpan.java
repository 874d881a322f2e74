package kd.tmc.fpm.common.trace;

/**
 * 追踪片段，记录标签与耗时，关闭时结束计时
 */
public interface IFpmTraceSpan extends AutoCloseable {

    /**
     * 添加标签
     *
     * @param tag 标签
     */
    void addTag(String tag);

    @Override
    void close();
}
