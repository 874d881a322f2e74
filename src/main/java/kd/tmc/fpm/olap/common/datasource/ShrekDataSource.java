package kd.tmc.fpm.olap.common.datasource;

/**
 * Connection settings of the Shrek OLAP server, as read from the fpm_global_config rows.
 */
public class ShrekDataSource {

    /**
     * 服务器地址
     */
    private String ip;

    /**
     * 端口
     */
    private String port;

    private String username;

    private String password;

    public ShrekDataSource(String ip, String port, String username, String password) {
        this.ip = ip;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
