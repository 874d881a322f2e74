/*
 * Holds a single cell write (cube metadata, dimension list, value and command type) and runs it by
 * wrapping it as a one-entry ShrekBatchSaveCommand, so single and batch saves share one service
 * path. The setters must be called before execute. getCommandService reads the fields at that
 * moment, so a later change has no effect on a service already built.
 */
package kd.tmc.fpm.olap.command;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import kd.tmc.fpm.olap.enums.ShrekCommandType;
import kd.tmc.fpm.olap.model.ShrekDimension;
import kd.tmc.fpm.olap.model.ShrekMetaData;
import kd.tmc.fpm.olap.service.command.ShrekCommandService;
import kd.tmc.fpm.olap.service.command.impl.ShrekBatchSaveServiceImpl;

public class ShrekSaveCommand implements ShrekCommand {

    private ShrekCommandType commandType;
    private ShrekMetaData metaData;
    private List<ShrekDimension> dimensionList;
    private BigDecimal value;

    @Override
	public ShrekCommandType getCommandType() {
        return commandType;
    }

    public void setCommandType(ShrekCommandType commandType) {
        this.commandType = commandType;
    }

    public ShrekMetaData getMetaData() {
        return metaData;
    }

    public void setMetaData(ShrekMetaData metaData) {
        this.metaData = metaData;
    }

    public List<ShrekDimension> getDimensionList() {
        return dimensionList;
    }

    public void setDimensionList(List<ShrekDimension> dimensionList) {
        this.dimensionList = dimensionList;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    @Override
	public ShrekCommandService getCommandService() {
        ShrekCommandType commandType = getCommandType();
        // Without a type there is no service, so ShrekCommand.execute skips the write silently.
        if (Objects.isNull(commandType)) {
            return null;
        }
        // The one cell goes through the batch save service as a batch of one entry.
        ShrekBatchSaveCommand batchSaveCommand = new ShrekBatchSaveCommand();
        batchSaveCommand.setMetaData(getMetaData());
        // The entry keeps this command's type, while the wrapping command reports BATCH.
        batchSaveCommand.addValue(commandType, getDimensionList(), getValue());
        return new ShrekBatchSaveServiceImpl(batchSaveCommand);
    }
}
