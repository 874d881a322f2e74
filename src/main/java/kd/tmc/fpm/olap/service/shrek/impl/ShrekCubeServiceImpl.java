/*
 * Creates, checks for and drops cubes over a connection the caller supplies, opens and later
 * closes. Create and drop each build a cube metadata command, attach trace information and run it
 * as a non-query, while the existence check goes through the metadata service instead. Every
 * method first asserts that the connection is non-null and the cube name is not blank.
 */
package kd.tmc.fpm.olap.service.shrek.impl;

import kd.bos.context.RequestContext;
import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.common.PropertyBag;
import kd.bos.olap.dataSources.MetadataCommandInfo;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.metadata.MetadataTypes;
import kd.tmc.fpm.common.utils.FpmAssertUtil;
import kd.tmc.fpm.olap.service.shrek.ShrekCubeService;
import kd.tmc.fpm.olap.service.shrek.ShrekMetaDataService;
import kd.tmc.fpm.olap.utils.TraceIdUtil;

public class ShrekCubeServiceImpl implements ShrekCubeService {

    /**
     * Answers existCube by returning cube metadata as a property bag.
     */
    private ShrekMetaDataService metaDataService = new ShrekMetaDataServiceImpl();

    @Override
    public void createCube(OlapConnection conn, String cubeName) {
        FpmAssertUtil.isNotNull(conn, "olap connect is null");
        FpmAssertUtil.isNotBlank(cubeName, "cubeName is null");
        MetadataCommandInfo meta = new MetadataCommandInfo();
        meta.setAction(CommandTypes.create);
        meta.setMetadataType(MetadataTypes.Cube);
        meta.setName(cubeName);
        // The caption is the cube name with the current tenant id appended directly, with no
        // separator.
        meta.getProperties().set("caption", cubeName + RequestContext.get().getTenantId());
        TraceIdUtil.setTraceInfo(meta);
        OlapCommand command = new OlapCommand(conn, meta);
        command.executeNonQuery();
    }

    @Override
    public boolean existCube(OlapConnection conn, String cubeName) {
        FpmAssertUtil.isNotNull(conn, "olap connect is null");
        FpmAssertUtil.isNotBlank(cubeName, "cubeName is null");
        PropertyBag metaData = metaDataService.getMetaData(conn, "", cubeName, false);
        // Only a value of "true", ignoring case, counts as existing; a missing or any other value
        // parses as false.
        return Boolean.parseBoolean(metaData.get("exist"));
    }

    @Override
    public void dropCube(OlapConnection conn, String cubeName) {
        FpmAssertUtil.isNotNull(conn, "olap connect is null");
        FpmAssertUtil.isNotBlank(cubeName, "cubeName is null");
        MetadataCommandInfo meta = new MetadataCommandInfo();
        meta.setAction(CommandTypes.drop);
        meta.setMetadataType(MetadataTypes.Cube);
        // The name is trimmed before dropping, whereas createCube passes it unchanged.
        meta.setName(cubeName.trim());
        TraceIdUtil.setTraceInfo(meta);
        OlapCommand command = new OlapCommand(conn, meta);
        command.executeNonQuery();
    }
}
