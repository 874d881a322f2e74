package kd.bos.olap.dataSources;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the OLAP client: the measures and dimensions of rows written by an OlapDataWriter. */
public class SaveCommandInfo extends CommandInfo {

    private static final long serialVersionUID = 1L;

    private List<String> dimensions = new ArrayList<>();
    private String[] measures = new String[0];

    public List<String> getDimensions() {
        return dimensions;
    }

    public void setDimensions(List<String> dimensions) {
        this.dimensions = new ArrayList<>(dimensions);
    }

    public String[] getMeasures() {
        return measures;
    }

    public void setMeasures(String[] measures) {
        this.measures = measures.clone();
    }
}
