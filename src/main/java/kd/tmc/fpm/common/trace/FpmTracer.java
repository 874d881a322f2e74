/*
 * Keeps one tracer per thread in a ThreadLocal: current() returns the thread's tracer and creates
 * it on first use, and createSpan appends timed spans to it. print logs each span's elapsed time
 * and tags. close only removes the tracer from the thread, so the next current() on that thread
 * starts with no spans.
 */
package kd.tmc.fpm.common.trace;

import java.util.ArrayList;
import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 线程内追踪器实现：片段按创建顺序记录，print时逐个输出
 */
public class FpmTracer implements IFpmTracer {

    private static final Log logger = LogFactory.getLog(FpmTracer.class);

    private static final ThreadLocal<FpmTracer> CURRENT = new ThreadLocal<>();

    private final List<Span> spans = new ArrayList<>();

    static FpmTracer current() {
        FpmTracer tracer = CURRENT.get();
        if (tracer == null) {
            tracer = new FpmTracer();
            CURRENT.set(tracer);
        }
        return tracer;
    }

    @Override
    public IFpmTraceSpan createSpan(String name) {
        Span span = new Span(name);
        spans.add(span);
        return span;
    }

    @Override
    public void print() {
        for (Span span : spans) {
            // A span that is not yet closed still has endTime 0, so its cost is measured up to now
            // instead.
            long end = span.endTime == 0L ? System.currentTimeMillis() : span.endTime;
            logger.info("trace span:{}, cost:{}ms, tags:{}", span.name, end - span.startTime, span.tags);
        }
    }

    @Override
    public void close() {
        // The spans list is not cleared, so a caller still holding this instance can still print
        // them.
        CURRENT.remove();
    }

    private static class Span implements IFpmTraceSpan {

        private final String name;
        /**
         * Timing starts when the span is created, not when it is first used.
         */
        private final long startTime = System.currentTimeMillis();
        private long endTime;
        private final List<String> tags = new ArrayList<>();

        private Span(String name) {
            this.name = name;
        }

        @Override
        public void addTag(String tag) {
            tags.add(tag);
        }

        @Override
        public void close() {
            endTime = System.currentTimeMillis();
        }
    }
}
