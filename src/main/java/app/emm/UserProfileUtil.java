/*
 * Starts a user profile query on one shared background thread, so repeated calls run one after
 * another in submission order, each with empty parameters.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserProfileUtil {
    static final String logTag = "xf";

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void fetchUserProfile(Context context) {
        ContentValues contentValues = new ContentValues();

        executor.execute(new UserProfileTask(context, contentValues));
    }
}
