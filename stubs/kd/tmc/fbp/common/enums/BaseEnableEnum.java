package kd.tmc.fbp.common.enums;

/** Stand-in for the treasury base library: the enable flag values. */
public enum BaseEnableEnum {

    ENABLE("1");

    private final String value;

    BaseEnableEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
