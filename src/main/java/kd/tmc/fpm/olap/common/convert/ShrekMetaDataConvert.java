/*
 * Builds a ShrekMetaData for a cube from its number alone and sets the data type to
 * MetadataTypes.Cube.
 */
package kd.tmc.fpm.olap.common.convert;

import kd.bos.olap.metadata.MetadataTypes;
import kd.tmc.fpm.olap.model.ShrekMetaData;

public class ShrekMetaDataConvert {

    public static ShrekMetaData convertCube(String cubeName){
        ShrekMetaData shrekMetaData = new ShrekMetaData();
        shrekMetaData.setCubeNumber(cubeName);
        shrekMetaData.setDataTypes(MetadataTypes.Cube);
        return shrekMetaData;
    }


}
