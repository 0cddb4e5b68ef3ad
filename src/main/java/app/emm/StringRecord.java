/*
 * Plain mutable record of seven string fields (title, value, type, summary, detail, label and
 * code), each with a getter and a setter. No field is validated or given a default, so an unset
 * field reads as null.
 */
package app.emm;

/**
 * Holds data only; equals and hashCode are not overridden, so two records compare by identity.
 */
public class StringRecord {
    private String title;
    private String value;
    private String type;
    private String summary;
    private String detail;
    private String label;
    private String code;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
