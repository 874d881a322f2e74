package kd.bos.entity;

import java.util.List;

/** Stand-in for the host platform: an entity's or an entry's type, its name and property names. */
public class EntityType {

    private final String name;
    private final List<String> properties;

    public EntityType(String name, List<String> properties) {
        this.name = name;
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    public List<String> getProperties() {
        return properties;
    }
}
