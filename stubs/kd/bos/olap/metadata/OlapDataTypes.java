package kd.bos.olap.metadata;

/** Stand-in for the OLAP client: the data type of a measure. */
public enum OlapDataTypes {
    object
}
