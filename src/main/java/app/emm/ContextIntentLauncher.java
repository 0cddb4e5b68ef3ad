/*
 * Adapts a plain Context to PermissionHost: intents are started through the held context's
 * startActivity, and checkPermissions reports false for any permissions asked.
 */
package app.emm;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

public class ContextIntentLauncher implements PermissionHost {
	private Context context;

	public ContextIntentLauncher(Context context) {
		this.context = context;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public boolean checkPermissions(@NonNull String... permissions) {
		return false;
	}

	@Override
	public void startIntent(Intent intent) {
		context.startActivity(intent);
	}
}
