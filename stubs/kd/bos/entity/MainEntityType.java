package kd.bos.entity;

import java.util.List;
import java.util.Map;

/** Stand-in for the host platform: a main entity's type with its entries. */
public class MainEntityType extends EntityType {

    private final Map<String, EntityType> entries;

    public MainEntityType(String name, List<String> properties, Map<String, EntityType> entries) {
        super(name, properties);
        this.entries = entries;
    }

    /** Entry name to the entry's type. */
    public Map<String, EntityType> getAllEntities() {
        return entries;
    }
}
