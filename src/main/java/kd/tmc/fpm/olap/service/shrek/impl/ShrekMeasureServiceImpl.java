/*
 * Adds a measure to a cube unless a measure of that name is already there. The measure is created
 * under its trimmed name with the object data type and trace info attached. The existence check
 * compares that same trimmed name against the cube's top-level names, so repeated calls send no
 * second command.
 */
package kd.tmc.fpm.olap.service.shrek.impl;

import java.util.Set;

import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.dataSources.MetadataCommandInfo;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.metadata.MetadataTypes;
import kd.bos.olap.metadata.OlapDataTypes;
import kd.tmc.fpm.common.utils.FpmAssertUtil;
import kd.tmc.fpm.olap.service.shrek.ShrekMeasureService;
import kd.tmc.fpm.olap.service.shrek.ShrekMetaDataService;
import kd.tmc.fpm.olap.utils.TraceIdUtil;

public class ShrekMeasureServiceImpl implements ShrekMeasureService {

    /**
     * Each instance owns its metadata service and uses it only for the existence check.
     */
    private ShrekMetaDataService metaDataService = new ShrekMetaDataServiceImpl();

    @Override
    public void createMeasure(OlapConnection conn, String cubeName, String measure) {
        FpmAssertUtil.isNotNull(conn, "olap connect is null");
        FpmAssertUtil.isNotBlank(cubeName, "cubeName is null");
        FpmAssertUtil.isNotBlank(measure, "measure is null");

        // Because of this check, a name padded with spaces, such as "Amount ", counts as present
        // when "Amount" exists.
        if (existMeasure(conn, cubeName, measure)) {
            return;
        }

        MetadataCommandInfo meta = new MetadataCommandInfo();
        meta.setAction(CommandTypes.create);
        meta.setMetadataType(MetadataTypes.Measure);
        meta.setName(measure.trim());
        meta.setOwnerUniqueName(cubeName);
        // Every measure created here has the object data type, whatever values it will hold.
        meta.setDataType(OlapDataTypes.object);
        TraceIdUtil.setTraceInfo(meta);
        OlapCommand command = new OlapCommand(conn, meta);
        command.executeNonQuery();
    }

    @Override
    public boolean existMeasure(OlapConnection conn, String cubeName, String measure) {
        // Looks up the names returned for an empty path and matches the trimmed measure name, as it
        // is created, case included.
        Set<String> properties = metaDataService.getProperties(conn, cubeName, "", true);
        return properties.contains(measure.trim());
    }

}
