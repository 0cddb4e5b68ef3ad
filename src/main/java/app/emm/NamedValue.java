/*
 * Three strings read from one Samsung baseline JSON object by JsonAnalyzer2.parseSamsungJson: the
 * "license" value as name, "safe" as value and "knox" as extra.
 */
package app.emm;

public class NamedValue {
	private String name;
	private String value;
	private String extra;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getExtra() {
		return extra;
	}
}
