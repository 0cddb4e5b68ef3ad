/*
 * Lazily creates one shared SqlDatabase per process, built with the first caller's context.
 */
package app.emm;

import android.content.Context;

public class SingletonProvider {
    private static volatile SqlDatabase instance = null;

    private static Object lock = new Object();

    public static SqlDatabase getInstance(Context context) {
        if(instance == null) {
            synchronized (lock) {
                // The volatile field and this second check under the lock let racing first calls
                // build only one database.
                if(instance == null) {
                    instance = new SqlDatabase(context);
                }
            }
        }
        return instance;
    }
}
