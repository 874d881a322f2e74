/*
 * Shared string constants for the cube integration: measure, test cube, default and root member
 * names, reserved words, thread name prefixes and the app id.
 */
package kd.tmc.fpm.olap.common.constants;

public class FpmOlapConstants {

    /**
     * 指标
     */
    public static final String CUBE_MEASURE = "FMONEY";
    /**
     * 立方联通性测试 TEST CUBE Number
     * */
    public static final String SHREK_CONN_TEST_NAME = "olapTestCube";
    /**
     * 缺省成员
     */
    public static final String DEFAULT_MEMBER = "None";
    /**
     * 根成员
     */
    public static final String ROOT_MEMBER = "Root";

    public static final String[] RESERVES = {"all", "none", "null", "other"};
    /**
     * 异步执行线程名前缀
     */
    public static final String THREAD_NAME_PRE = "KD_TMC_FPM_OLAP_SHREK";
    /**
     * 异步消费者执行线程名前缀
     */
    public static final String THREAD_NAME_CONSUMER_PRE = THREAD_NAME_PRE+"_CONSUMER";
    /**
     * 应用ID
     */
    public static final String APP_ID = "fpm";


}
