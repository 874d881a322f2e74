package kd.bos.servicehelper;

import kd.bos.entity.MainEntityType;

/** Stand-in for the host platform: entity types, built from the stored rows. */
public class MetadataServiceHelper {

    public static MainEntityType getDataEntityType(String entity) {
        return PlatformStore.type(entity);
    }
}
