/*
 * Reads Android system properties by calling the SystemProperties class through Reflector, and
 * hides every reflection failure from callers.
 */
package app.emm;

public class SystemPropertyReader {
	public static String getProperty(String key) {
		try {
			Reflector reflector = Reflector.forClassName("android.os.SystemProperties");
			String result = (String) reflector.invoke("get", key).get();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static int getIntProperty(String key, int defValue) {
		try {
			Reflector reflector = Reflector.forClassName("android.os.SystemProperties");
			int result = ((Integer) reflector
					.invoke("getInt", new Object[] { key, Integer.valueOf(defValue) }).get()).intValue();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return defValue;
		}
	}
}
