/*
 * Runs a standalone demo against an OLAP cube. A throwaway connection checks whether the cube
 * exists and is closed, then a cube-bound connection is opened to register one dynamic calculation
 * member with two children under the "Subjects" dimension.
 */
package kd.tmc.fpm.olap.web;

import java.util.ArrayList;
import java.util.List;

import kd.bos.olap.dataSources.OlapConnection;
import kd.tmc.fpm.olap.model.ShrekMember;
import kd.tmc.fpm.olap.service.shrek.ShrekConnectService;
import kd.tmc.fpm.olap.service.shrek.ShrekCubeService;
import kd.tmc.fpm.olap.service.shrek.ShrekDynamicCalcService;
import kd.tmc.fpm.olap.service.shrek.impl.ShrekConnectServiceImpl;
import kd.tmc.fpm.olap.service.shrek.impl.ShrekCubeServiceImpl;
import kd.tmc.fpm.olap.service.shrek.impl.ShrekDynamicCalcServiceImpl;

/**
 * 动态计算成员demo测试
 */
public class ShrekDemoTest {

    public static void main(String[] args) {

        // The same cube name feeds the existence check, the business connection and the update, so
        // all three steps address one cube.
        String cubeName = "1647746491856864256SYS-02690";

        // 1. 获取一个空的连接
        ShrekConnectService connectService = new ShrekConnectServiceImpl();
        OlapConnection emptyConnection = connectService.getEmptyConnection();

        // 2. 判断cube是否存在
        ShrekCubeService cubeService = new ShrekCubeServiceImpl();
        boolean cubeExist = cubeService.existCube(emptyConnection, cubeName);
        // A missing cube only skips the message; the demo still goes on to connect.
        if (cubeExist) {
            System.out.println("CUBE: Fpm 已创建成功");
        }
        emptyConnection.close();

        // 3. 新建连接对象，用来处理业务
        OlapConnection connection = connectService.getConnection(cubeName);

        connection.Open();
        // If the connection is still closed after Open(), the demo returns before any update.
        if (connection.isClosed()) {
            System.out.println("连接失败");
            return;
        }

        // 4. 设置动态计算成员
        List<ShrekMember> shrekMembers = new ArrayList<>();
        ShrekMember member = new ShrekMember();
        member.setNumber("SubjectsNone");
        member.setNeedLeafCalc(true);

        List<ShrekMember> child = new ArrayList<>();
        ShrekMember child1 = new ShrekMember();
        child1.setNumber("SubjectsNone1");
        ShrekMember child2 = new ShrekMember();
        child2.setNumber("SubjectsNone2");
        child.add(child1);
        child.add(child2);
        // Both children hang under the single parent, which is the only top-level entry in the
        // list sent to the update.
        member.setChildren(child);

        shrekMembers.add(member);

        ShrekDynamicCalcService dynamicCalcService = new ShrekDynamicCalcServiceImpl();
        dynamicCalcService.updateDynamicCalc(connection, cubeName, "Subjects", shrekMembers);


        connection.close();
    }
}
