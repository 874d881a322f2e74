package kd.bos.olap.dataSources;

/** Stand-in for the OLAP client: the sign a factor adds to a DynamicCalc member. */
public enum AggOperators {
    PLUS, SUBTRACT
}
