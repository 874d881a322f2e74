/*
 * Wraps the platform OlapDataWriter to save and delete cells of a single measure. createWriter
 * fixes the dimension order, and saveData takes each row as a member list in that same order with
 * the value placed in front. deleteData writes a null value for a member combination. flush
 * forwards to the writer and skips a null one.
 */
package kd.tmc.fpm.olap.service.shrek.impl;

import java.util.List;

import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.OlapDataWriter;
import kd.bos.olap.dataSources.SaveCommandInfo;
import kd.tmc.fpm.common.utils.FpmAssertUtil;
import kd.tmc.fpm.olap.common.constants.FpmOlapConstants;
import kd.tmc.fpm.olap.service.shrek.ShrekWriterService;

/**
 * 写入数据服务
 */
public class ShrekWriterServiceImpl implements ShrekWriterService {
    /**
     * 创建writer
     * @param conn 数据库连接
     * @param dimensions 成员维度
     * @return OlapDataWriter
     */
    @Override
    public OlapDataWriter createWriter(OlapConnection conn, List<String> dimensions) {
        // An empty dimension list fails the assertion. The order given here is the order that
        // saveData's members must follow.
        FpmAssertUtil.isNotEmpty(dimensions, "dimension is empty");
        SaveCommandInfo saveCommandInfo = new SaveCommandInfo();
        saveCommandInfo.setDimensions(dimensions);
        // todo 目前先默认为这个原始值
        saveCommandInfo.setMeasures(new String[]{FpmOlapConstants.CUBE_MEASURE});
        OlapCommand cmd = new OlapCommand(conn, saveCommandInfo);
        return cmd.CreateWriter();

    }

    /**
     * 保存数据
     * @param writer 数据writer
     * @param members data
     * @param value 指标值
     */
    @Override
    public void saveData(OlapDataWriter writer, List<String> members, Object value) {
        FpmAssertUtil.isNotNull(writer, "writer is empty");
        FpmAssertUtil.isNotEmpty(members, "members is empty");

        // The value goes first, then the members in list order, so value 5 with members [A, B]
        // becomes [5, A, B]. A null value is how deleteData marks a delete.
        Object[] objects = new Object[members.size() + 1];
        objects[0] = value;
        int i = 1;
        for (String member : members) {
            objects[i] = member;
            i++;
        }
        writer.setValues(objects);
    }

    /**
     * 删除数据
     * @param writer 数据writer
     * @param members 多维成员组
     */
    @Override
    public void deleteData(OlapDataWriter writer, List<String> members) {
        saveData(writer, members, null);
    }

    @Override
    public void flush(OlapDataWriter writer) {
        if (writer != null) {
            writer.flush();
        }
    }
}
