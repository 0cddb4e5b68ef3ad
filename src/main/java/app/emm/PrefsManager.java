/*
 * Keeps one shared instance wrapping a private SharedPreferences file named after the package plus
 * PREFS_NAME_SUFFIX, with every access synchronized on that instance. init must run before
 * putString because it creates the editor; getString returns an empty string both before init and
 * for a missing key.
 */
package app.emm;

import android.content.Context;
import android.content.SharedPreferences;

class PrefsManager {
    public static String PREFS_NAME_SUFFIX = "_WebAppPreferences";
    private static final Object lock = new Object();
    private static PrefsManager instance = null;


    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private PrefsManager() {

    }

    public static PrefsManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PrefsManager();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + PREFS_NAME_SUFFIX,
                Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }

    public synchronized void putString(String key, String value) {
        // A null value is ignored, so an existing entry stays rather than being removed.
        if (value == null) {
            return;
        }
        editor.putString(key, value);
        // commit writes synchronously before putString returns.
        editor.commit();
    }

    public synchronized String getString(String key) {
        if (prefs == null) {
            return "";
        }
        return prefs.getString(key, "");
    }
}
