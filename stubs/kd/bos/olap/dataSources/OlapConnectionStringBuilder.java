package kd.bos.olap.dataSources;

/** Stand-in for the OLAP client: builds "Provider=..;Data Source=..;Initial Catalog=..", unset parts left out. */
public class OlapConnectionStringBuilder {

    private String provider;
    private String dataSource;
    private String initialCatalog;

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setInitialCatalog(String initialCatalog) {
        this.initialCatalog = initialCatalog;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        append(text, "Provider", provider);
        append(text, "Data Source", dataSource);
        append(text, "Initial Catalog", initialCatalog);
        return text.toString();
    }

    private static void append(StringBuilder text, String key, String value) {
        if (value != null) {
            text.append(text.length() == 0 ? "" : ";").append(key).append('=').append(value);
        }
    }
}
