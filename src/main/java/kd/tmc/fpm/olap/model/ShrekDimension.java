/*
 * Serializable model of one dimension of a Shrek cube: its number, the cube it belongs to, and its
 * top-level members, each of which may carry a subtree. getAllDimMemberList flattens those trees
 * into one list.
 */
package kd.tmc.fpm.olap.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.tmc.fbp.common.util.EmptyUtil;

public class ShrekDimension implements Serializable {

    /**
     * 维度number
     */
    private String number;

    /**
     * 立方体number
     */
    private String cubeNumber;

    /**
     * 维度成员
     */
    private List<ShrekMember> dimMembers;

    public ShrekDimension() {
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

    public List<ShrekMember> getDimMembers() {
        return dimMembers;
    }

    public void setDimMembers(List<ShrekMember> dimMembers) {
        this.dimMembers = dimMembers;
    }

    /**
     * Order is depth-first pre-order: each top-level member, then its descendants via
     * getAllChildMember. For roots A (children B, C) and D, the result is A, B, C, D. A null or
     * empty member list yields a new empty list.
     */
    public List<ShrekMember> getAllDimMemberList() {
        List<ShrekMember> allDimMemberList = new ArrayList<>();
        if (EmptyUtil.isEmpty(dimMembers)) {
            return allDimMemberList;
        }
        for (ShrekMember dimMember : dimMembers) {
            allDimMemberList.add(dimMember);
            allDimMemberList.addAll(dimMember.getAllChildMember());
        }
        return allDimMemberList;
    }

    @Override
    public String toString() {
        return "\ndimension='" + number + '\'' +
                ", cubeNumber='" + cubeNumber + '\'' +
                ", dimMembers=" + dimMembers +
                "}";
    }
}
