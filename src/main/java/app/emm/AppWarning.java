/*
 * One app violation warning that RequestXmlBuilder.writeAppliWarn writes as an AppliWarn Item
 * (op 3112): the strategy and the strategy item that raised it, the app's name, version and
 * signing key, when the behaviour happened, its level, class and index in the strategy, and the
 * result of the check. Callers put these objects into RequestData.appWarnings.
 */
package app.emm;

class AppWarning {
    public String straName;
    public String itemStraName;
    public String name;
    public int versionCode;
    public String versionName;
    public String publicKey;
    public String behaviorTime;
    public int level;
    public int warnClass;
    public int index;
    public int straResult;
}
