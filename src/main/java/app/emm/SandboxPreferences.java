/*
 * Holds process-wide strings in a SharedPreferences file named after the app package plus the
 * suffix. getInstance hands out the singleton, and init must run before put or get. Until then put
 * does nothing and get returns an empty string.
 */
package app.emm;

import android.content.Context;
import android.content.SharedPreferences;

public class SandboxPreferences {
    private static SandboxPreferences instance;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private String prefsSuffix = "sandbox_sp";
    private Context context;

    private SandboxPreferences() {
    }

    public static SandboxPreferences getInstance() {
        if (instance == null) {
            synchronized(SandboxPreferences.class) {
                // Checked again inside the lock so two threads racing past the first check create
                // only one instance.
                if (instance == null) {
                    instance = new SandboxPreferences();
                }
            }
        }

        return instance;
    }

    public synchronized void init(Context context) {
        this.context = context;
        this.prefs = this.context.getSharedPreferences(this.context.getPackageName() + this.prefsSuffix, 4);
        this.editor = this.prefs.edit();
    }

    public void put(String key, String value) {
        if (this.editor != null) {
            this.editor.putString(key, value);
            // commit writes synchronously, so the value is stored by the time put returns.
            this.editor.commit();
        }

    }

    public String get(String key) {
        // A missing key also returns "", so callers cannot tell an absent key from a stored empty
        // value.
        return this.prefs == null ? "" : this.prefs.getString(key, "");
    }
}
