package kd.bos.olap.dataSources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in for the OLAP client: a query of measures over selected dimensions, read by OlapDataReader. */
public class SelectCommandInfo extends CommandInfo {

    private static final long serialVersionUID = 1L;

    private List<String> dimensions = new ArrayList<>();
    private final List<String> measures = new ArrayList<>();
    private List<DimensionFilterItem> filter = new ArrayList<>();
    private DynamicCalcVersion dynamicCalcVersion;
    private boolean excludeNull;
    private boolean includeDynamicMemberWhenNullFilter;
    private boolean excludeDynamicCalcResult;

    public List<String> getDimensions() {
        return dimensions;
    }

    public void setDimensions(List<String> dimensions) {
        this.dimensions = new ArrayList<>(dimensions);
    }

    public void addDims(String[] dims) {
        dimensions.addAll(Arrays.asList(dims));
    }

    public List<String> getMeasures() {
        return measures;
    }

    public void addMeasures(String[] names) {
        measures.addAll(Arrays.asList(names));
    }

    public List<DimensionFilterItem> getFilter() {
        return filter;
    }

    public void setFilter(List<DimensionFilterItem> filter) {
        this.filter = new ArrayList<>(filter);
    }

    public void addFilter(String dimension, String[] members) {
        DimensionFilterItem item = new DimensionFilterItem();
        item.setName(dimension);
        item.setValues(Arrays.asList(members));
        filter.add(item);
    }

    public void setDynamicCalcVersion(DynamicCalcVersion dynamicCalcVersion) {
        this.dynamicCalcVersion = dynamicCalcVersion;
    }

    public boolean isExcludeNull() {
        return excludeNull;
    }

    public void setExcludeNull(boolean excludeNull) {
        this.excludeNull = excludeNull;
    }

    public boolean isIncludeDynamicMemberWhenNullFilter() {
        return includeDynamicMemberWhenNullFilter;
    }

    public void setIncludeDynamicMemberWhenNullFilter(boolean include) {
        this.includeDynamicMemberWhenNullFilter = include;
    }

    public boolean isExcludeDynamicCalcResult() {
        return excludeDynamicCalcResult;
    }

    public void setExcludeDynamicCalcResult(boolean excludeDynamicCalcResult) {
        this.excludeDynamicCalcResult = excludeDynamicCalcResult;
    }
}
