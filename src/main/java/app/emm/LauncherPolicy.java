/*
 * Holds the safe-launcher configuration last pushed to the device (command 38) and answers
 * whether that configuration turns the safe launcher on. One instance per process, so the push
 * handler and later readers see the same configuration.
 */
package app.emm;

import com.zenraria.emmsdk.base.model.LauncherInfo;

public class LauncherPolicy {

    private static LauncherPolicy instance;

    private LauncherInfo launcherInfo;

    private LauncherPolicy() {
    }

    public static synchronized LauncherPolicy getInstance() {
        if (instance == null) {
            instance = new LauncherPolicy();
        }
        return instance;
    }

    public synchronized void setLauncherInfo(LauncherInfo launcherInfo) {
        this.launcherInfo = launcherInfo;
    }

    /**
     * True when the current configuration has allowLauncher "1"; false with no configuration or
     * any other value (LauncherInfo reports an unset flag as "0").
     */
    public synchronized boolean isLauncherAllowed() {
        return launcherInfo != null && "1".equals(launcherInfo.getAllowLauncher());
    }
}
