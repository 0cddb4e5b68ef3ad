/*
 * Wraps one mutable String, null until setValue assigns it.
 */
package app.emm;

public class ValueHolder {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
