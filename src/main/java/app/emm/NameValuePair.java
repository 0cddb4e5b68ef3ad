/*
 * Immutable name/value holder. Neither value is checked, so nulls pass unchanged through to the
 * getters.
 */
package app.emm;

/**
 * <p>
 * A simple class encapsulating an attribute/value pair.
 * </p>
 */
public final class NameValuePair {
    /**
     * Both fields are final and set once in the constructor, exactly as given.
     */
    private final String name;
    private final String value;

    /**
     * Constructor taking a name and a value.
     *
     * @param name The name.
     * @param value The value.
     */
    public NameValuePair(final String name, final String value, boolean isXML) {
        super();

        this.name = name;
        this.value = value;
    }

    /**
     * Returns the name.
     *
     * @return String name The name
     */
    public final String getName() {
        return this.name;
    }

    /**
     * Returns the value.
     *
     * @return String value The value
     */
    public final String getValue() {
        return this.value;
    }

}
