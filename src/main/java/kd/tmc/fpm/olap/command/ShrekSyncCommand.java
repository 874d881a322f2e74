/*
 * Carries cube metadata plus dimension and member lists for syncing to the cube, and chooses a
 * sync service from its command type. SYNC_CUBE, SYNC_DIMENSION and SYNC_MEMBER each map to their
 * own service, which receives this command. Any other type, or none, yields no service, so execute
 * does nothing. setMetaDataByNumber is a shortcut that builds cube-typed metadata from a cube
 * number alone.
 */
package kd.tmc.fpm.olap.command;

import java.util.List;
import java.util.Objects;

import kd.tmc.fpm.olap.common.convert.ShrekMetaDataConvert;
import kd.tmc.fpm.olap.enums.ShrekCommandType;
import kd.tmc.fpm.olap.model.ShrekDimension;
import kd.tmc.fpm.olap.model.ShrekMember;
import kd.tmc.fpm.olap.model.ShrekMetaData;
import kd.tmc.fpm.olap.service.command.ShrekCommandService;
import kd.tmc.fpm.olap.service.command.impl.ShrekCubeSyncServiceImpl;
import kd.tmc.fpm.olap.service.command.impl.ShrekDimensionSyncServiceImpl;
import kd.tmc.fpm.olap.service.command.impl.ShrekMemberSyncServiceImpl;

public class ShrekSyncCommand implements ShrekCommand {

    private ShrekCommandType commandType;
    private ShrekMetaData metaData;
    private List<ShrekDimension> dimensionList;
    private List<ShrekMember> memberList;

    @Override
    public ShrekCommandType getCommandType() {
        return commandType;
    }

    public void setCommandType(ShrekCommandType commandType) {
        this.commandType = commandType;
    }

    public ShrekMetaData getMetaData() {
        return metaData;
    }

    public void setMetaData(ShrekMetaData metaData) {
        this.metaData = metaData;
    }

    public List<ShrekDimension> getDimensionList() {
        return dimensionList;
    }

    public void setDimensionList(List<ShrekDimension> dimensionList) {
        this.dimensionList = dimensionList;
    }

    public List<ShrekMember> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<ShrekMember> memberList) {
        this.memberList = memberList;
    }

    @Override
    public ShrekCommandService getCommandService() {
        ShrekCommandType commandType = getCommandType();
        if (Objects.isNull(commandType)) {
            return null;
        }
        // Each branch passes this command, so the chosen service reads the metadata and lists set
        // here.
        if (ShrekCommandType.SYNC_CUBE ==  commandType) {
            return new ShrekCubeSyncServiceImpl(this);
        } else if (ShrekCommandType.SYNC_DIMENSION == commandType) {
            return new ShrekDimensionSyncServiceImpl(this);
        } else if (ShrekCommandType.SYNC_MEMBER == commandType) {
            return new ShrekMemberSyncServiceImpl(this);
        }
        // Types such as BATCH or SYNC_LOG fall through to null here.
        return null;
    }

    public void setMetaDataByNumber(String number){
        // Replaces any metadata set earlier with a new object that carries only the cube number
        // and the Cube data type.
        this.setMetaData(ShrekMetaDataConvert.convertCube(number));
    }
}
