/*
 * Builds a ShrekDataSource from records in the fpm_global_config entity whose config group is
 * mddconfiggroup, and forms the HTTP service URL from a data source's IP and port. getCurrent
 * queries the store again on each call, turns the key/value records into a map, and picks out
 * address, port, user name and password; getUrl only formats, so it works with any data source,
 * not just one from getCurrent.
 */
package kd.tmc.fpm.olap.common.datasource;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ShrekDataSourceManager {

	public static final String PROVIDER = "kingdee.olap.Shrek";
	public static final String URL = "http://{0}:{1}/bos-olap-webserver/services/httpolap";

	public static ShrekDataSource getCurrent() {
		String prop = String.join(",", "configkey", "configvalue");
		DynamicObject[] configs = BusinessDataServiceHelper.load("fpm_global_config", prop,
				new QFilter[]{new QFilter("configgroup", "=", "mddconfiggroup")});
		// A missing or empty config group fails at once with a business exception rather than
		// yielding a data source whose fields are all null.
		if (configs == null || configs.length == 0) {
			throw new KDBizException("ShrekOlap create connect error, please check config.");
		}
		// Collectors.toMap throws IllegalStateException when two records share a configkey and
		// NullPointerException when a configvalue is null, so either case aborts the load.
		Map<String, String> configMap = Arrays.stream(configs).collect(Collectors.toMap(k -> k.getString("configkey"),
				v -> v.getString("configvalue")));
		// A key absent from the group yields a null field on the data source, not an error.
		String serverAddress = configMap.get("serveraddress");
		String serverPort = configMap.get("port");
		String username = configMap.get("username");
		String password = configMap.get("password");
		return new ShrekDataSource(serverAddress, serverPort, username, password);
	}

	public static String getUrl(ShrekDataSource dataSource) {
		return MessageFormat.format(URL, dataSource.getIp(), dataSource.getPort());
	}
}
