/*
 * Mutable pair of public string fields, key and value, both null at first.
 */
package app.emm;

public class KeyValuePair {
	
	public String key;
	
	public String value;

}
