/*
 * Detects EMUI and MIUI from build information and system properties, and falls back to 0 when a
 * version cannot be read.
 */
package app.emm;

import android.os.Build;
import android.util.Log;

public class OSInfo {
    public static boolean isEmui() {
        // Either the display prefix or the property's "EmotionUI" text is enough to count as EMUI.
        if (Build.DISPLAY.toUpperCase().startsWith("EMUI")) {
            return true;
        }

        String property = SystemPropertyReader.getProperty("ro.build.version.emui");
        if (property != null) {
            if (property.contains("EmotionUI")) {
                return true;
            }
        }
        return false;
    }

    public static int getEmuiVersion() {
        int emuiVersion = 0;
        String version;
        if (isEmui()) {
            try {
                version = SystemPropertyReader.getProperty("ro.build.version.emui");
                // Takes the text between the first "_" and the first "." in the property. For
                // example, "EmotionUI_4.1" gives 4. A null property, a missing "." or non-digits
                // there throws and leaves 0.
                emuiVersion = Integer.parseInt(version.substring(version.indexOf("_") + 1, version.indexOf(".")));
            } catch (Exception e) {
                Log.e("OSInfo", "getEMUIVersion exception = " + e.toString());
            }
        }
        return emuiVersion;
    }

    public static int getMiuiVersion() {
        return SystemPropertyReader.getIntProperty("ro.miui.ui.version.code", 0);
    }
}
