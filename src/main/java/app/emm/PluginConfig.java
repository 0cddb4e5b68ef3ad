/*
 * Plain holder for one plugin configuration entry with four string fields (label, description,
 * type and value), each null until its setter runs; it does no validation.
 */
package app.emm;

/**
 * 插件配置
 */
public class PluginConfig {

    private String label;
    private String description;
    /**
     * type and value are free-form strings, and nothing here checks one against the other.
     */
    private String type;
    private String value;

    /**
     * Gets label.
     *
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets label.
     *
     * @param label the label
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Gets description.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets description.
     *
     * @param description the description
     */
    public void setDescription(String description) {
        this.description = description;
    }


    /**
     * Sets type.
     *
     * @param type the type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Sets value.
     *
     * @param value the value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets value.
     *
     * @return the value
     */
    public String getValue() {
        return value;
    }
}
