/*
 * The sandbox policy that SandboxConfigParser reads from the EMM's JSON ("androidWrappConf" with
 * its "watermark", "enableApp", "clearData") and ConfigManager.executeConfig applies.
 */
package app.emm;

public class SandboxConfig {
    /** The wrapping switches (camera, microphone, clipboard, screenshot, sharing, ...). */
    public WrappConfig2 wrapConfig;

    public WatermarkConfig watermarkConf;

    /**
     * 0 disables the app, which then exits. A policy without the key leaves the app enabled, so
     * the default is 1.
     */
    public int enableApp = 1;

    /** A changed value from one policy to the next wipes the app's data. */
    public String clearData;

    @Override
    public String toString() {
        return "SandboxConfig{" +
                "wrapConfig=" + wrapConfig +
                ", watermarkConf=" + watermarkConf +
                ", enableApp=" + enableApp +
                ", clearData='" + clearData + '\'' +
                '}';
    }
}
