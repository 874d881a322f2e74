package kd.bos.olap.dataSources;

/** Stand-in for the OLAP client: the dynamic calculation version of a select. */
public enum DynamicCalcVersion {
    V2
}
