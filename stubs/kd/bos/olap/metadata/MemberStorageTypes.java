package kd.bos.olap.metadata;

/** Stand-in for the OLAP client: whether a member holds cells or is computed from its factors. */
public enum MemberStorageTypes {
    Stored, DynamicCalc
}
