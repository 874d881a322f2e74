package kd.bos.olap.metadata;

/** Stand-in for the OLAP client: the kind of object a metadata command works on. */
public enum MetadataTypes {
    Cube, Dimension, Member, Measure
}
