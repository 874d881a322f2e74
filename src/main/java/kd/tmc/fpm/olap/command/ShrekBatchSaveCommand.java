/*
 * Collects a batch of cell writes for one cube and hands itself to ShrekBatchSaveServiceImpl when
 * executed. Callers set the metadata, then call addValue once per cell. Each call wraps the
 * dimension list and value in a ValueMap tagged with its own command type, so one batch can mix
 * entry types while getCommandType reports BATCH for the whole batch. getCommandService builds a
 * new service on each call and passes this command, so the service sees the entries added before
 * execute runs.
 */
package kd.tmc.fpm.olap.command;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.util.CollectionUtils;
import kd.tmc.fpm.olap.enums.ShrekCommandType;
import kd.tmc.fpm.olap.model.ShrekDimension;
import kd.tmc.fpm.olap.model.ShrekMetaData;
import kd.tmc.fpm.olap.service.command.ShrekCommandService;
import kd.tmc.fpm.olap.service.command.impl.ShrekBatchSaveServiceImpl;

public class ShrekBatchSaveCommand implements ShrekCommand {

    private ShrekMetaData metaData;
    /**
     * Created lazily, and stays null until addValue or getValueMap first runs.
     */
    private List<ValueMap> valueMaps;

    public ShrekMetaData getMetaData() {
        return metaData;
    }

    public void setMetaData(ShrekMetaData metaData) {
        this.metaData = metaData;
    }


    @Override
    public ShrekCommandType getCommandType() {
        return ShrekCommandType.BATCH;
    }

    @Override
    public ShrekCommandService getCommandService() {
        return new ShrekBatchSaveServiceImpl(this);
    }

    public List<ValueMap> getValueMap() {
        // An empty list is also replaced by a fresh one. A caller holding an earlier empty list
        // from here can therefore end up with a list that is no longer the stored one once
        // addValue runs.
        if (CollectionUtils.isEmpty(valueMaps)) {
            this.valueMaps = new ArrayList<>();
        }
        return valueMaps;
    }

    public void addValue(ShrekCommandType commandType, List<ShrekDimension> dimensionList, BigDecimal value) {
        if (CollectionUtils.isEmpty(valueMaps)) {
            this.valueMaps = new ArrayList<>();
        }
        ValueMap valueMap = new ValueMap(dimensionList, value);
        valueMap.setCommandType(commandType);
        valueMaps.add(valueMap);
    }

    /**
     * One cell write: the dimension list that locates the cell, the amount, and a command type
     * that is set separately after construction.
     */
    public static class ValueMap {
        private List<ShrekDimension> dimensionList;
        private ShrekCommandType commandType;
        private BigDecimal value;

        public ValueMap(List<ShrekDimension> dimensionList, BigDecimal value) {
            this.dimensionList = dimensionList;
            this.value = value;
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

        public ShrekCommandType getCommandType() {
            return commandType;
        }

        public void setCommandType(ShrekCommandType commandType) {
            this.commandType = commandType;
        }
    }

}
