/*
 * Callback contract for receiving tagged debug, info, warn and error messages.
 */
package app.emm;

public interface LogListener {
	public void debug(String tag, String msg);
	
	public void info(String tag, String msg);
	
	public void warn(String tag, String msg);
	
	public void error(String tag, String msg);
}
