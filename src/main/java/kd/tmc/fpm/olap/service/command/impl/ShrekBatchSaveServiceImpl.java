/*
 * Writes a batch of cell values into one OLAP cube. After validation it gets a connection for the
 * metadata's cube number and builds a single writer whose dimension order comes from the first
 * value entry. Each entry is then turned into a member list in that order and saved or deleted
 * through the writer. The writer is flushed once at the end, and the connection is closed in the
 * finally block.
 */
package kd.tmc.fpm.olap.service.command.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.OlapDataWriter;
import kd.tmc.fpm.common.utils.FpmAssertUtil;
import kd.tmc.fpm.olap.command.ShrekBatchSaveCommand;
import kd.tmc.fpm.olap.enums.ShrekCommandType;
import kd.tmc.fpm.olap.model.ShrekDimension;
import kd.tmc.fpm.olap.model.ShrekMember;
import kd.tmc.fpm.olap.model.ShrekMetaData;
import kd.tmc.fpm.olap.service.command.ShrekCommandService;
import kd.tmc.fpm.olap.service.shrek.ShrekConnectService;
import kd.tmc.fpm.olap.service.shrek.ShrekWriterService;
import kd.tmc.fpm.olap.service.shrek.impl.ShrekConnectServiceImpl;
import kd.tmc.fpm.olap.service.shrek.impl.ShrekWriterServiceImpl;
import kd.tmc.fpm.olap.utils.ShrekExceptionUtil;

/**
 * @Description 批量保存命令执行接口
 */
public class ShrekBatchSaveServiceImpl implements ShrekCommandService {

    private static final Log logger = LogFactory.getLog(ShrekBatchSaveServiceImpl.class);

    private ShrekBatchSaveCommand command;

    private ShrekConnectService connectService;

    private ShrekWriterService writerService;

    public ShrekBatchSaveServiceImpl(ShrekBatchSaveCommand command) {
        this.command = command;
        this.connectService = new ShrekConnectServiceImpl();
        this.writerService = new ShrekWriterServiceImpl();
    }

    @Override
    public void execute() {
        // Execution stops before any connection is made when the command or its metadata is null,
        // or the value list is empty.
        FpmAssertUtil.isNotNull(command, "command is null");
        FpmAssertUtil.isNotNull(command.getMetaData(), "meta data is null");
        FpmAssertUtil.isNotEmpty(command.getValueMap(), "value is null");

        logger.info("ShrekBatchSaveService execute start");

        OlapConnection conn = null;
        try {
            ShrekMetaData metaData = command.getMetaData();
            conn = connectService.getConnection(metaData.getCubeNumber());
            // The first entry fixes the dimension order for the writer and for every later entry,
            // so each entry needs a dimension for every number found here.
            ShrekBatchSaveCommand.ValueMap valueMap = command.getValueMap().get(0);
            List<String> dimNumbers = valueMap.getDimensionList().stream().map(ShrekDimension::getNumber).collect(Collectors.toList());
            OlapDataWriter writer = writerService.createWriter(conn, dimNumbers);
            for (ShrekBatchSaveCommand.ValueMap map : command.getValueMap()) {
                BigDecimal value = map.getValue();
                // toMap throws IllegalStateException when an entry repeats a dimension number,
                // which ends the whole batch through the catch block.
                Map<String, List<ShrekMember>> dimMap = map.getDimensionList().stream().collect(Collectors.toMap(ShrekDimension::getNumber, ShrekDimension::getDimMembers));
                List<String> members = new ArrayList<>();
                // Members are appended in writer dimension order: for dimensions [A, B], with A
                // holding a1 and B holding b1, the list is [a1, b1].
                for (String dim : dimNumbers) {
                    members.addAll(dimMap.get(dim).stream().map(ShrekMember::getNumber).collect(Collectors.toList()));
                }
                ShrekCommandType commandType = map.getCommandType();
                // CREATE and UPDATE both store the value, DELETE removes the cell without using
                // the value, and any other type writes nothing; a null type makes the switch throw
                // NullPointerException.
                switch (commandType) {
                    case CREATE:
                    case UPDATE:
                        writerService.saveData(writer, members, value);
                        break;
                    case DELETE:
                        writerService.deleteData(writer, members);
                        break;
                    default:break;
                }
            }
            // Reached only when every entry was handled without an exception.
            writerService.flush(writer);
        } catch (Exception e) {
            logger.error("ShrekBatchSaveService execute error", e);
            ShrekExceptionUtil.packException(e);
        } finally {
            connectService.close(conn);
        }

        logger.info("ShrekBatchSaveService execute end");
    }
}
