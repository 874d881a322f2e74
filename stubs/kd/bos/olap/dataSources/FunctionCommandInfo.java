package kd.bos.olap.dataSources;

import kd.bos.olap.common.PropertyBag;

/** Stand-in for the OLAP client: calls a named server function with arguments. */
public class FunctionCommandInfo extends CommandInfo {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final PropertyBag args;

    public FunctionCommandInfo(String name, PropertyBag args) {
        this.name = name;
        this.args = args;
    }

    public String getName() {
        return name;
    }

    public PropertyBag getArgs() {
        return args;
    }
}
