/*
 * Runnable that launches QueryUserProfileTask with the given context and values. Its callback
 * keeps a reference back to this task to reach the context.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;

class UserProfileTask implements Runnable {
    final Context context;
    final ContentValues values;

    UserProfileTask(Context context, ContentValues values) {
        this.context = context;
        this.values = values;
    }

    @Override
    public void run() {
        new QueryUserProfileTask(context,
                values, new UserProfileCallback(this)
        ).execute();
    }
}
