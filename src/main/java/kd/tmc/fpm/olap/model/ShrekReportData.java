package kd.tmc.fpm.olap.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * One row read back from a cube: the cube's dimensions, the member of each at the same index, and
 * the metric member with its value.
 */
public class ShrekReportData implements Serializable {

    /**
     * 维度number
     */
    private List<String> dimensions;

    /**
     * 成员number，与dimensions顺序一致
     */
    private List<String> members;

    /**
     * 指标编码
     */
    private String metricCode;

    /**
     * 指标值
     */
    private BigDecimal metricValue;

    public ShrekReportData() {
    }

    public List<String> getDimensions() {
        return dimensions;
    }

    public void setDimensions(List<String> dimensions) {
        this.dimensions = dimensions;
    }

    public List<String> getMembers() {
        return members;
    }

    public void setMembers(List<String> members) {
        this.members = members;
    }

    public String getMetricCode() {
        return metricCode;
    }

    public void setMetricCode(String metricCode) {
        this.metricCode = metricCode;
    }

    public BigDecimal getMetricValue() {
        return metricValue;
    }

    public void setMetricValue(BigDecimal metricValue) {
        this.metricValue = metricValue;
    }
}
