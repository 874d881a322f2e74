/*
 * Reads metadata names from a cube through the OLAP "getMetadataNames" function. getMetaData packs
 * the cube, path and children flag into a PropertyBag and returns the function's result bag.
 * getProperties turns that result's "children" text into a set of names, and the other services
 * rely on that text for their existence checks.
 */
package kd.tmc.fpm.olap.service.shrek.impl;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.olap.common.PropertyBag;
import kd.bos.olap.dataSources.FunctionCommandInfo;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.tmc.fpm.common.utils.FpmAssertUtil;
import kd.tmc.fpm.olap.service.shrek.ShrekMetaDataService;

public class ShrekMetaDataServiceImpl implements ShrekMetaDataService {

    @Override
    public PropertyBag getMetaData(OlapConnection connection, String cubeName, String path, boolean children) {
        FpmAssertUtil.isNotNull(connection, "olap connect is null");

        PropertyBag property = new PropertyBag();
        property.set("cubeName", cubeName);
        property.set("path", path);
        // The flag is sent as the text "true" or "false".
        property.set("children", String.valueOf(children));
        FunctionCommandInfo fc = new FunctionCommandInfo("getMetadataNames", property);
        OlapCommand olapCommand = new OlapCommand(connection, fc);
        return olapCommand.executeFunction();
    }

    @Override
    public Set<String> getProperties(OlapConnection connection, String cubeName, String path, boolean children) {
        FpmAssertUtil.isNotNull(connection, "olap connect is null");

        PropertyBag metaData = getMetaData(connection, cubeName, path, children);
        String metas = metaData.get("children");
        String[] split;
        // The platform line separator is used when the text contains it, and plain "\n" otherwise.
        // For example, "a\nb\n\n" splits to "a", "b" and empty strings, which become {a, b}.
        if (metas.contains(System.lineSeparator())) {
            split = metas.split(System.lineSeparator());
        } else {
            split = metas.split("\n");
        }
        // Blank entries are dropped and repeated names merged, so the order of the returned text
        // is lost.
        return Arrays.stream(split).filter(StringUtils::isNotBlank).collect(Collectors.toSet());
    }

}
