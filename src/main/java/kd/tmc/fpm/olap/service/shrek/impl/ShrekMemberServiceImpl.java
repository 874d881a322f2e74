/*
 * Creates, checks, drops and lists the members of one cube dimension. createMember does nothing
 * when the dimension is missing. It then validates the numbers, drops those already present, and
 * sends one create command for the rest. Member existence is read from the metadata service's
 * child-name listing. The filtering step and listMemberNumbers use getProperties, while
 * existMember parses the same lookup itself and splits only on "\n". deleteMember sends its drop
 * without any existence check.
 */
package kd.tmc.fpm.olap.service.shrek.impl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.common.PropertyBag;
import kd.bos.olap.dataSources.MemberMetadataItem;
import kd.bos.olap.dataSources.MetadataCommandInfo;
import kd.bos.olap.dataSources.MetadataItem;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.metadata.MetadataTypes;
import kd.bos.orm.util.CollectionUtils;
import kd.tmc.fpm.olap.model.ShrekMember;
import kd.tmc.fpm.olap.service.shrek.ShrekDimensionService;
import kd.tmc.fpm.olap.service.shrek.ShrekMemberService;
import kd.tmc.fpm.olap.service.shrek.ShrekMetaDataService;
import kd.tmc.fpm.olap.utils.NumberUtils;

public class ShrekMemberServiceImpl implements ShrekMemberService {

    private ShrekMetaDataService metaDataService;
    private ShrekDimensionService dimensionService = new ShrekDimensionServiceImpl();

    public ShrekMemberServiceImpl() {
        this.metaDataService = new ShrekMetaDataServiceImpl();
    }

    @Override
    public void createMember(OlapConnection conn, String cubeNumber, String dimension, List<ShrekMember> members) {
        // A missing dimension returns silently, without an error, and creates none of the members.
        if (!dimensionService.existDimension(conn, cubeNumber, dimension)) {
            return;
        }
        // 编码正则校验
        Set<String> errors = new HashSet<>();
        // A keyword hit throws at once, even if pattern errors were already collected. A number
        // that fails the pattern check is never keyword-checked. Pattern failures go into a set,
        // so each bad number is reported once, comma-joined, in no fixed order.
        for (ShrekMember member : members) {
            if (!NumberUtils.checkNumber(member.getNumber())) {
                errors.add(member.getNumber());
            } else if (!NumberUtils.checkKeyword(member.getNumber())) {
                // 关键字校验
                throw new KDBizException(ResManager
                        .loadKDString("请修改%s维度的维度成员编码，不能使用“all”、“none”、“null”、“other”，请重新尝试。",
                                "ShrekMemberServiceImpl_1", "tmc-fpm-olap", dimension));
            }
        }
        if (!CollectionUtils.isEmpty(errors)) {
            // 正则校验
            throw new KDBizException(ResManager.loadKDString(
                    "“%1$s”维度的成员编码“%2$s”只能包含半角数字、半角字母、半角小数点和半角横线，不能以半角小数点和半角横线开头，小数点之间必须有其他字符，请修改后重试。",
                    "ShrekMemberServiceImpl_2", "tmc-fpm-olap", dimension, String.join(",", errors)));
        }
        // 根据shrek获取已存在的成员
        Set<String> existMember = metaDataService.getProperties(conn, cubeNumber, dimension, true);
        // 过滤已存在的成员
        members = members.stream().filter(m -> !existMember.contains(m.getNumber())).collect(Collectors.toList());
        if (members.isEmpty()) {
            return;
        }

        MetadataCommandInfo meta = new MetadataCommandInfo();
        meta.setAction(CommandTypes.create);
        meta.setMetadataType(MetadataTypes.Member);
        // The cube number is trimmed here, but the dimension is used as given.
        meta.setOwnerUniqueName(cubeNumber.trim() + "." + dimension);

        List<MetadataItem> items = meta.getItems();
        for (ShrekMember member : members) {
            // Each existMember call runs another getMetaData lookup, so this loop costs one lookup
            // per remaining member on top of the one above.
            if (existMember(conn, cubeNumber, dimension, member.getNumber())) {
                continue;
            }
            items.add(new MemberMetadataItem(member.getNumber()));
        }

        // If every member was skipped, no command is sent.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        OlapCommand command = new OlapCommand(conn, meta);
        command.executeNonQuery();
    }

    @Override
    public boolean existMember(OlapConnection conn, String cubeName, String dimension, String member) {
        PropertyBag metaData = metaDataService.getMetaData(conn, cubeName, dimension, true);
        String metas = metaData.get("children");
        // The name is compared exactly and untrimmed with each non-empty line of the children
        // text.
        String[] split = metas.split("\n");
        return Arrays.stream(split)
                .filter(StringUtils::isNotEmpty)
                .anyMatch(item -> item.equals(member));
    }

    @Override
    public void deleteMember(OlapConnection conn, String cubeNumber, String dimension, String member) {
        MetadataCommandInfo commandInfo = new MetadataCommandInfo();
        commandInfo.setAction(CommandTypes.drop);
        commandInfo.setMetadataType(MetadataTypes.Member);
        commandInfo.setOwnerUniqueName(cubeNumber.trim() + "." + dimension.trim());
        // The drop is allowed to go ahead while rows still reference the member. All three names
        // are trimmed, unlike the dimension in createMember.
        commandInfo.setAllowDropMemberWhenRowReferenced(true);
        commandInfo.getItems().add(new MemberMetadataItem(member.trim()));
        OlapCommand command = new OlapCommand(conn, commandInfo);
        command.executeNonQuery();
    }

    @Override
    public Set<String> listMemberNumbers(OlapConnection conn, String cubeNumber, String dimension) {
        // Blank entries are removed and duplicates merged, and the set has no order.
        return metaDataService.getProperties(conn, cubeNumber, dimension, true);
    }
}
