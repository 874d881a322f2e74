package kd.tmc.fpm.olap.service.shrek;

import java.util.List;
import java.util.Set;

import kd.bos.olap.dataSources.OlapConnection;
import kd.tmc.fpm.olap.model.ShrekMember;

/**
 * @description: 魔方 成员 服务
 */
public interface ShrekMemberService {

    /**
     * 批量创建维度成员
     *
     * @param olapConnection   olap连接
     * @param cubeName         cube层名称
     * @param dimensionName    维度名称
     * @param members          Members
     */
    void createMember(OlapConnection olapConnection, String cubeName, String dimensionName, List<ShrekMember> members);

    /**
     * 验证是否存在魔方维度成员
     *
     * @param olapConnection   olap连接
     * @param cubeName         魔方名称
     * @param dimensionName    维度名称
     * @param memberNumber     完整成员名称
     * @return boolean
     */
    boolean existMember(OlapConnection olapConnection, String cubeName, String dimensionName, String memberNumber);


    /**
     * 删除魔方维度成员
     *
     * @param olapConnection  OlapConnection
     * @param cubeName        魔方名称
     * @param dimensionName   维度名称
     * @param memberNumber    删除的成员
     */
    void deleteMember(OlapConnection olapConnection, String cubeName, String dimensionName, String memberNumber);

    /**
     * 查询魔方已有的维度成员
     *
     * @param olapConnection  OlapConnection
     * @param cubeName        魔方名称
     * @param dimensionName   维度名称
     * @return Set memberNumber
     */
    Set<String> listMemberNumbers(OlapConnection olapConnection, String cubeName, String dimensionName);
}
