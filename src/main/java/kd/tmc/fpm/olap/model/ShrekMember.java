/*
 * Serializable node in a dimension member tree, holding member, cube and dimension numbers,
 * calculation settings such as aggregation type, formulas and boxed flags that stay null until
 * set, and a list of children. isLeaf and getAllChildMember read that children list to tell leaves
 * apart and to collect descendants.
 */
package kd.tmc.fpm.olap.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShrekMember implements Serializable {

    /**
     * 维度成员number
     */
    private String number;

    /**
     * 立方体number
     */
    private String cubeNumber;

    /**
     * 维度number
     */
    private String dimNumber;

    /**
     * 成员类型
     */
    private String aggType;

    /**
     * 成员设置的公式信息
     */
    private Map<String, String> formulaMap;

    /**
     * 是否需要自动重算
     */
    private Boolean needLeafCalc;

    /**
     * 指标度量
     */
    private Boolean metric;

    /**
     * 维度成员
     */
    private List<ShrekMember> children;

    public ShrekMember() {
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

    public String getDimNumber() {
        return dimNumber;
    }

    public void setDimNumber(String dimNumber) {
        this.dimNumber = dimNumber;
    }

    public List<ShrekMember> getChildren() {
        return children;
    }

    public void setChildren(List<ShrekMember> children) {
        this.children = children;
    }

    public Boolean getNeedLeafCalc() {
        return needLeafCalc;
    }

    public void setNeedLeafCalc(Boolean needLeafCalc) {
        this.needLeafCalc = needLeafCalc;
    }

    public Boolean getMetric() {
        return metric;
    }

    public void setMetric(Boolean metric) {
        this.metric = metric;
    }

    /**
     * A null and an empty children list both count as a leaf, so callers need not null-check
     * before asking.
     */
    public boolean isLeaf() {
        return children == null || children.isEmpty();
    }

    public String getAggType() {
        return aggType;
    }

    public void setAggType(String aggType) {
        this.aggType = aggType;
    }

    public Map<String, String> getFormulaMap() {
        return formulaMap;
    }

    public void setFormulaMap(Map<String, String> formulaMap) {
        this.formulaMap = formulaMap;
    }

    /**
     * 获取所有子节点
     */
    public List<ShrekMember> getAllChildMember() {
        // The result leaves out this member itself and is a new list on each call, so changing it
        // does not alter the tree.
        List<ShrekMember> allMemberList = new ArrayList<>();
        getChildMember(this, allMemberList);
        return allMemberList;
    }

    private void getChildMember(ShrekMember member, List<ShrekMember> outMemberList) {
        // The identity check skips only the starting node; descendants are added in pre-order, so
        // for this with child B whose children are C and D, the list is B, C, D.
        if (member != this) {
            outMemberList.add(member);
        }
        // Recursion stops at nodes with no children; there is no visited set, so the children
        // links must form a tree without cycles or the calls never end.
        if (member.isLeaf() || member.getChildren() == null) {
            return;
        }
        for (ShrekMember child : member.getChildren()) {
            getChildMember(child, outMemberList);
        }
    }

    @Override
    public String toString() {
        return "ShrekMember{" +
                "number='" + number + '\'' +
                '}';
    }
}
