package kd.tmc.fpm.olap.service.shrek;

import java.util.List;

import kd.bos.olap.dataSources.OlapConnection;
import kd.tmc.fpm.olap.model.ShrekMember;

/**
 * Each call updates members of one dimension in one cube, so members of different dimensions need
 * separate calls.
 */
public interface ShrekDynamicCalcService {

    /**
     * 更新魔方中，动态计算的配置
     * @param olapConnection  olap连接
     * @param cubeName        cube名称
     * @param dimensionName   维度名称
     * @param members         需更新的成员
     */
    void updateDynamicCalc(OlapConnection olapConnection, String cubeName, String dimensionName, List<ShrekMember> members);
}
