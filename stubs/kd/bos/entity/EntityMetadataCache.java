package kd.bos.entity;

import kd.bos.servicehelper.PlatformStore;

/** Stand-in for the host platform: entity types, built from the stored rows. */
public class EntityMetadataCache {

    public static MainEntityType getDataEntityType(String entity) {
        return PlatformStore.type(entity);
    }
}
