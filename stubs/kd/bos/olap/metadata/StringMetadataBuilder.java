package kd.bos.olap.metadata;

/** Stand-in for the OLAP client: reader format giving members as String and values as stored. */
public final class StringMetadataBuilder {

    public static final StringMetadataBuilder INSTANCE = new StringMetadataBuilder();

    private StringMetadataBuilder() {
    }
}
