/*
 * Holds one server setting's key, display name and value in a mutable bean with no logic.
 */
package api.model;

/**
 * One app setting from the server config list.
 */
public class ConfigInfo {

    private String configKey; // 键
    private String configName; // 名称
    /**
     * Kept as text whatever the setting means, so a numeric or flag value must be parsed by
     * whoever reads it.
     */
    private String configValue; // 值

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }
}
