/*
 * Copies the traceId of the current RequestContext into the metadata command's properties under
 * the key "traceId", so it should be called before the command is sent.
 */
package kd.tmc.fpm.olap.utils;

import kd.bos.context.RequestContext;
import kd.bos.olap.dataSources.MetadataCommandInfo;

/**
 * 链路追踪工具类
 */
public class TraceIdUtil {

    /**
     * 将当前请求的traceId写入元数据命令属性，便于在olap服务端定位
     *
     * @param meta 元数据命令
     */
    public static void setTraceInfo(MetadataCommandInfo meta) {
        meta.getProperties().set("traceId", RequestContext.get().getTraceId());
    }
}
