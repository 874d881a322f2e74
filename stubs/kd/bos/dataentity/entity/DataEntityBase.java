package kd.bos.dataentity.entity;

/** Stand-in for the host platform: the base of data entities. */
public abstract class DataEntityBase {

    /** The entity's "id" value. */
    public abstract Object getPkValue();
}
