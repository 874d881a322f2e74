package kd.bos.olap.dataSources;

import java.util.ArrayList;
import java.util.List;

import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.common.PropertyBag;
import kd.bos.olap.metadata.MetadataTypes;
import kd.bos.olap.metadata.OlapDataTypes;

/** Stand-in for the OLAP client: creates, drops or alters a cube, dimension, measure or members. */
public class MetadataCommandInfo extends CommandInfo {

    private static final long serialVersionUID = 1L;

    private CommandTypes action;
    private MetadataTypes metadataType;
    private String name;
    private String ownerUniqueName;
    private String defaultMemberName;
    private OlapDataTypes dataType;
    private boolean allowDropMemberWhenRowReferenced;
    private final PropertyBag properties = new PropertyBag();
    private final List<MetadataItem> items = new ArrayList<>();

    public CommandTypes getAction() {
        return action;
    }

    public void setAction(CommandTypes action) {
        this.action = action;
    }

    public MetadataTypes getMetadataType() {
        return metadataType;
    }

    public void setMetadataType(MetadataTypes metadataType) {
        this.metadataType = metadataType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwnerUniqueName() {
        return ownerUniqueName;
    }

    public void setOwnerUniqueName(String ownerUniqueName) {
        this.ownerUniqueName = ownerUniqueName;
    }

    public String getDefaultMemberName() {
        return defaultMemberName;
    }

    public void setDefaultMemberName(String defaultMemberName) {
        this.defaultMemberName = defaultMemberName;
    }

    public void setDataType(OlapDataTypes dataType) {
        this.dataType = dataType;
    }

    public boolean isAllowDropMemberWhenRowReferenced() {
        return allowDropMemberWhenRowReferenced;
    }

    public void setAllowDropMemberWhenRowReferenced(boolean allow) {
        this.allowDropMemberWhenRowReferenced = allow;
    }

    public PropertyBag getProperties() {
        return properties;
    }

    public List<MetadataItem> getItems() {
        return items;
    }
}
