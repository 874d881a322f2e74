/*
 * Rewrites the storage type and aggregation factors of members in one cube dimension, all in a
 * single alter command. Each member is classified in turn. With needLeafCalc set, a leaf is stored
 * with no factors and a non-leaf becomes dynamically calculated through updateChild. Otherwise a
 * member with a non-empty formula map becomes dynamically calculated through
 * fillFormulaMemberMetadataItem, and any other member is stored. Factors come from the formula map
 * or from the children's aggregation types, and only PLUS and SUBTRACT produce a factor. Trace
 * info is attached just before the command runs.
 */
package kd.tmc.fpm.olap.service.shrek.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.dataSources.AggFactorMetadataItem;
import kd.bos.olap.dataSources.AggOperators;
import kd.bos.olap.dataSources.MemberMetadataItem;
import kd.bos.olap.dataSources.MetadataCommandInfo;
import kd.bos.olap.dataSources.MetadataItem;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.metadata.MemberStorageTypes;
import kd.bos.olap.metadata.MetadataTypes;
import kd.bos.orm.util.StringUtils;
import kd.tmc.fpm.common.utils.FpmAssertUtil;
import kd.tmc.fpm.olap.model.ShrekMember;
import kd.tmc.fpm.olap.service.shrek.ShrekDynamicCalcService;
import kd.tmc.fpm.olap.utils.TraceIdUtil;

public class ShrekDynamicCalcServiceImpl implements ShrekDynamicCalcService {

    @Override
    public void updateDynamicCalc(OlapConnection conn, String cubeName, String dimension, List<ShrekMember> members) {
        FpmAssertUtil.isNotBlank(cubeName, "cubeNumber is null");
        FpmAssertUtil.isNotNull(dimension, "dimension is null");
        FpmAssertUtil.isNotEmpty(members, "members list is empty");

        MetadataCommandInfo meta = new MetadataCommandInfo();
        meta.setAction(CommandTypes.alter);
        meta.setMetadataType(MetadataTypes.Member);
        // The owner is the cube and dimension joined by a dot, e.g. cube "C1" and dimension
        // "Account" give "C1.Account".
        meta.setOwnerUniqueName(cubeName + "." + dimension);

        List<MetadataItem> items = meta.getItems();

        for (ShrekMember member : members) {
            // Each input member adds exactly one item keyed by its number, and repeated numbers in
            // the input are not merged here.
            MemberMetadataItem item = new MemberMetadataItem(member.getNumber());
            // 如果需要动态计算，叶子节点不需要子集信息，非叶子节点一定是动态计算
            // An unset flag counts as false.
            if(Boolean.TRUE.equals(member.getNeedLeafCalc())) {
                if (member.isLeaf()) {
                    item.setStorageType(MemberStorageTypes.Stored);
                    item.setFactors(Collections.emptyList());
                } else {
                    item.setStorageType(MemberStorageTypes.DynamicCalc);
                    // updateChild checks the formula map first and falls back to the children only
                    // when the map is null or empty.
                    item = updateChild(member, item);
                }
            } else {
                // 如果包含公式计算，则设置成动态计算
                if (Objects.nonNull(member.getFormulaMap()) && member.getFormulaMap().size() > 0) {
                    item = fillFormulaMemberMetadataItem(member, item);
                } else {
                    // Only the storage type is set on this path, and the item's factors are left
                    // untouched.
                    item.setStorageType(MemberStorageTypes.Stored);
                }
            }
            items.add(item);
        }
        if(!items.isEmpty()) {
            TraceIdUtil.setTraceInfo(meta);
            OlapCommand command = new OlapCommand(conn, meta);
            command.executeNonQuery();
        }
    }

    /**
     * A null member or item returns the item unchanged without setting any factors.
     */
    private MemberMetadataItem updateChild(ShrekMember member, MemberMetadataItem item) {
        if (member == null || item == null) {
            return item;
        }
        // 如果包含公式计算，则设置对应的公式
        if (Objects.nonNull(member.getFormulaMap()) && member.getFormulaMap().size() > 0) {
            item = fillFormulaMemberMetadataItem(member, item);
        } else {
            // 否则就设置与对应的子成员的关联关系
            List<ShrekMember> children = member.getChildren();
            // The member's children list must not be null, because its size is read before the
            // loop.
            List<AggFactorMetadataItem> aggItems = new ArrayList<>(children.size());
            Set<String> existChild = new HashSet<>(children.size());

            for (ShrekMember childMember : children) {
                // Only the first occurrence of a child number is used. If that first entry is
                // IGNORE or has no type, a later duplicate carrying PLUS is still skipped.
                if(existChild.add(childMember.getNumber())) {
                    AggOperators aggOperators = null;
                    String aggType = childMember.getAggType();
                    if(!StringUtils.isEmpty(aggType)) {
                        // Matching is exact and case-sensitive. "PLUS" and "SUBTRACT" map to
                        // operators, while "IGNORE" or any other text leaves the operator null, so
                        // that child adds no factor.
                        switch (aggType) {
                            case "PLUS":
                                aggOperators = AggOperators.PLUS;
                                break;
                            case "SUBTRACT":
                                aggOperators = AggOperators.SUBTRACT;
                                break;
                            case "IGNORE":
                            default:
                                break;
                        }
                        if (!Objects.isNull(aggOperators)) {
                            aggItems.add(new AggFactorMetadataItem(childMember.getNumber(), aggOperators));
                        }
                    }
                }
            }
            // If every child is ignored, the item gets an empty factor list through setFactors
            // instead of repairFactors.
            if (!aggItems.isEmpty()) {
                item.repairFactors(aggItems);
            } else {
                item.setFactors(aggItems);
            }
        }
        return item;
    }

    /**
     * Map keys are factor member numbers and values are operator names compared with the enum
     * names. For example, {"A":"PLUS","B":"SUBTRACT","C":"IGNORE"} yields A added and B
     * subtracted, and C is dropped. Factor order follows the map's iteration order.
     */
    private MemberMetadataItem fillFormulaMemberMetadataItem(ShrekMember member, MemberMetadataItem item) {
        item.setStorageType(MemberStorageTypes.DynamicCalc);
        List<AggFactorMetadataItem> aggItems = new ArrayList<>(member.getFormulaMap().size());
        member.getFormulaMap().forEach((number, formula) -> {
            if (AggOperators.PLUS.name().equals(formula)) {
                aggItems.add(new AggFactorMetadataItem(number, AggOperators.PLUS));
            } else if (AggOperators.SUBTRACT.name().equals(formula)) {
                aggItems.add(new AggFactorMetadataItem(number, AggOperators.SUBTRACT));
            }
        });
        if (!aggItems.isEmpty()) {
            item.repairFactors(aggItems);
        } else {
            item.setFactors(aggItems);
        }
        return item;
    }

}
