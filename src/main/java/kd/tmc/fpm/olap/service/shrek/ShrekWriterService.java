package kd.tmc.fpm.olap.service.shrek;

import java.util.List;

import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.OlapDataWriter;

/**
 * @description: 魔方 数据写入 接口
 */
public interface ShrekWriterService {

    /**
     * 创建魔方数据写入类
     *
     * @param olapConnection       OlapConnection
     * @param dimensionNames       维度名称
     * @return OlapDataWriter
     */
    OlapDataWriter createWriter(OlapConnection olapConnection, List<String> dimensionNames);

    /**
     * 写入数据
     *
     * @param dataWriter       OlapDataWriter
     * @param members          维度成员（注意：members顺序与dimensions一致）
     * @param value            数值
     */
    void saveData(OlapDataWriter dataWriter, List<String> members, Object value);

    /**
     * 删除数据
     *
     * @param dataWriter       OlapDataWriter
     * @param members          维度成员
     */
    void deleteData(OlapDataWriter dataWriter, List<String> members);

    /**
     * 推送数据
     *
     * @param dataWriter       OlapDataWriter
     */
    void flush(OlapDataWriter dataWriter);
}
