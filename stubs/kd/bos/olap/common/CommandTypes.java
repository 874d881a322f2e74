package kd.bos.olap.common;

/** Stand-in for the OLAP client: the action of a metadata command. */
public enum CommandTypes {
    create, drop, alter
}
