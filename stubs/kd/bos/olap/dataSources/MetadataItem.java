package kd.bos.olap.dataSources;

import java.io.Serializable;

/** Stand-in for the OLAP client: a named item of a metadata command. */
public class MetadataItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    public MetadataItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
