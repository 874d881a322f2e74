/*
 * Builds ShrekDimension and ShrekMember objects from plain strings and stamps each member with the
 * same cube and dimension number as its parent. The list overload makes one member per string, in
 * order. The single-string overload makes a one-member dimension, and convertMember makes a member
 * with no dimension around it.
 */
package kd.tmc.fpm.olap.common.convert;

import java.util.ArrayList;
import java.util.List;

import kd.tmc.fpm.olap.model.ShrekDimension;
import kd.tmc.fpm.olap.model.ShrekMember;

/**
 * 对象转换类
 *
 */
public class ShrekModelConvert {

    /**
     * 转换 维度对象
     *
     * @param cubeName      立方名
     * @param dimNumber     维度标识
     * @param memberNumbers 成员标识列表
     */
    public static ShrekDimension convert(String cubeName, String dimNumber, List<String> memberNumbers) {
        ShrekDimension dimension = new ShrekDimension();
        dimension.setNumber(dimNumber);
        dimension.setCubeNumber(cubeName);
        // Sized to the input. A null list throws here, and an empty one gives a dimension with no
        // members. Duplicate strings are kept as separate members.
        List<ShrekMember> dimMembers = new ArrayList<>(memberNumbers.size());
        for (String memNum : memberNumbers) {
            ShrekMember member = new ShrekMember();
            member.setCubeNumber(cubeName);
            member.setDimNumber(dimNumber);
            member.setNumber(memNum);
            dimMembers.add(member);
        }
        dimension.setDimMembers(dimMembers);
        return dimension;
    }

    /**
     * 转换 维度对象
     *
     * @param cubeName      立方名
     * @param dimNumber     维度标识
     * @param memberNumbers 成员标识
     */
    public static ShrekDimension convert(String cubeName, String dimNumber, String memberNumbers) {
        ShrekDimension dimension = new ShrekDimension();
        dimension.setNumber(dimNumber);
        dimension.setCubeNumber(cubeName);
        // Starts with room for eight, though only one member is added.
        List<ShrekMember> dimMembers = new ArrayList<>(8);
        ShrekMember member = new ShrekMember();
        member.setCubeNumber(cubeName);
        member.setDimNumber(dimNumber);
        member.setNumber(memberNumbers);
        dimMembers.add(member);
        dimension.setDimMembers(dimMembers);
        return dimension;
    }

    public static ShrekMember convertMember(String cubeName, String dimNumber, String memberNumber) {
        ShrekMember member = new ShrekMember();
        member.setCubeNumber(cubeName);
        member.setDimNumber(dimNumber);
        member.setNumber(memberNumber);
        return member;
    }

}
