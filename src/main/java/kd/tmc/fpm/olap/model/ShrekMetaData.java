/*
 * Serializable description of one metadata item in a Shrek cube: its number, owning cube, metadata
 * type and member storage type from the OLAP metadata library, and a shield rule string. It has
 * only a no-argument constructor plus getters and setters, so every field stays null until set.
 */
package kd.tmc.fpm.olap.model;

import java.io.Serializable;

import kd.bos.olap.metadata.MemberStorageTypes;
import kd.bos.olap.metadata.MetadataTypes;

public class ShrekMetaData implements Serializable {

    /**
     * 元数据number
     */
    private String number;

    /**
     * 立方体number
     */
    private String cubeNumber;

    /**
     * 元数据类型
     */
    private MetadataTypes dataTypes;

    /**
     * 成员类型
     */
    private MemberStorageTypes storageTypes;

    /**
     * 屏蔽规则
     */
    private String shieldRule;

    public ShrekMetaData() {
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCubeNumber() {
        return cubeNumber;
    }

    public void setCubeNumber(String cubeNumber) {
        this.cubeNumber = cubeNumber;
    }

    public MetadataTypes getDataTypes() {
        return dataTypes;
    }

    public void setDataTypes(MetadataTypes dataTypes) {
        this.dataTypes = dataTypes;
    }

    public MemberStorageTypes getStorageTypes() {
        return storageTypes;
    }

    public void setStorageTypes(MemberStorageTypes storageTypes) {
        this.storageTypes = storageTypes;
    }

    /**
     * The rule text is stored and returned as given; nothing here parses or checks it.
     */
    public String getShieldRule() {
        return shieldRule;
    }

    public void setShieldRule(String shieldRule) {
        this.shieldRule = shieldRule;
    }
}
