package kd.bos.olap.dataSources;

import java.io.Serializable;

/** Stand-in for the OLAP client: one factor of a DynamicCalc member, a member and its sign. */
public class AggFactorMetadataItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String member;
    private final AggOperators operator;

    public AggFactorMetadataItem(String member, AggOperators operator) {
        this.member = member;
        this.operator = operator;
    }

    public String getMember() {
        return member;
    }

    public AggOperators getOperator() {
        return operator;
    }
}
