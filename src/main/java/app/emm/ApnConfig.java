/*
 * One APN entry as the Samsung APN policy JSON carries it (JsonAnalyzer2.parseApnJson reads the
 * "sam-s-*" keys into these fields); SafeUtil.addApn copies it into the plugin's NAPNSettings.
 */
package app.emm;

public class ApnConfig {
	public String id;
	public String name;
	public String apn;
	public String mcc;
	public String mnc;
	public String server;
	public String user;
	public String password;
	public String proxy;
	public int port;
	public String mmsProxy;
	public String mmsPort;
	public String mmsc;
	public String type;
	public int authType;
}
