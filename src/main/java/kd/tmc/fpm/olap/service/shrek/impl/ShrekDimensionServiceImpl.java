/*
 * Creates and drops dimensions in an OLAP cube by sending metadata commands over a connection the
 * caller supplies. Create and drop both first ask the metadata service whether the dimension
 * exists, so repeating either call sends no second command. The list variant handles each
 * dimension in turn, and each one gets its own lookup and its own command.
 */
package kd.tmc.fpm.olap.service.shrek.impl;

import java.util.List;

import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.common.PropertyBag;
import kd.bos.olap.dataSources.MetadataCommandInfo;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.metadata.MetadataTypes;
import kd.tmc.fpm.olap.service.shrek.ShrekDimensionService;
import kd.tmc.fpm.olap.service.shrek.ShrekMetaDataService;
import kd.tmc.fpm.olap.utils.ShrekIdUtil;

public class ShrekDimensionServiceImpl implements ShrekDimensionService {

    /**
     * Each service instance keeps its own metadata service and uses it only for existence lookups.
     */
    private ShrekMetaDataService metaDataService = new ShrekMetaDataServiceImpl();

    @Override
    public void createDimension(OlapConnection conn, String cubeName, List<String> dimensions) {
        for (String dimension : dimensions) {
            // An exception from one dimension ends the loop, so dimensions earlier in the list
            // stay created.
            createDimension(conn, cubeName, dimension);
        }
    }

    @Override
    public void createDimension(OlapConnection conn, String cubeName, String dimension) {
        if (existDimension(conn, cubeName, dimension)) {
            return;
        }

        MetadataCommandInfo meta = new MetadataCommandInfo();
        meta.setAction(CommandTypes.create);
        meta.setMetadataType(MetadataTypes.Dimension);
        meta.setName(dimension);
        meta.setOwnerUniqueName(cubeName);
        // The dimension's default member is given the number that ShrekIdUtil.getNoneNumber
        // derives from the dimension name.
        meta.setDefaultMemberName(ShrekIdUtil.getNoneNumber(dimension));

        OlapCommand command = new OlapCommand(conn, meta);
        command.executeNonQuery();
    }

    @Override
    public boolean existDimension(OlapConnection conn, String cubeName, String dimension) {
        PropertyBag metaData = metaDataService.getMetaData(conn, cubeName, dimension, false);

        // parseBoolean gives false for a null or non-"true" value, so a lookup with no "exist"
        // entry counts as a missing dimension.
        return Boolean.parseBoolean(metaData.get("exist"));
    }

    @Override
    public void deleteDimension(OlapConnection conn, String cubeName, String dimension) {
        if (!existDimension(conn, cubeName, dimension)) {
            return;
        }

        MetadataCommandInfo meta = new MetadataCommandInfo();
        meta.setAction(CommandTypes.drop);
        meta.setMetadataType(MetadataTypes.Dimension);
        meta.setName(dimension);
        // A drop needs only the name and the owning cube, so no default member is set here.
        meta.setOwnerUniqueName(cubeName);

        OlapCommand command = new OlapCommand(conn, meta);
        command.executeNonQuery();
    }

}
