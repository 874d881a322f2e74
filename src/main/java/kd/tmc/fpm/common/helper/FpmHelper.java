/*
 * Reads an entity's metadata from EntityMetadataCache and turns the property names of one entry
 * into "entry.property" keys.
 */
package kd.tmc.fpm.common.helper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.entity.EntityMetadataCache;

/**
 * 资金计划通用帮助类
 */
public class FpmHelper {

    /**
     * 获取单据分录的全部属性
     *
     * @param entity 单据标识
     * @param entry  分录标识
     * @return 可修改的“分录.属性”集合
     */
    public static Set<String> getEntryPropertyS(String entity, String entry) {
        List<String> properties = EntityMetadataCache.getDataEntityType(entity).getAllEntities().get(entry).getProperties();
        // The set is sized to the property count, repeated names collapse into one key, and the
        // caller gets a new set it can change.
        Set<String> entryProps = new HashSet<>(properties.size());
        for (String property : properties) {
            // For entry maindimentry and property planamt this adds "maindimentry.planamt", the
            // form that ReportDataFieldHelper uses.
            entryProps.add(String.join(".", entry, property));
        }
        return entryProps;
    }
}
