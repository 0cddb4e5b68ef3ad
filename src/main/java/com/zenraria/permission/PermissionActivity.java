/*
 * Shows the system permission dialog for the permissions in the KEY_INPUT_PERMISSIONS extra. The
 * result goes to a callback in a static field, which PermissionRequest sets before it starts this
 * activity.
 */
package com.zenraria.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class PermissionActivity extends Activity {
    private static ResultCallback resultCallback;

    public static void setResultCallback(ResultCallback callback) {
        resultCallback = callback;
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String[] permissions = intent.getStringArrayExtra("KEY_INPUT_PERMISSIONS");

        // Without a callback or a permission list there is nothing to report to, so the activity
        // closes at once.
        if (resultCallback == null || permissions == null) {
            finish();
            return;
        }

        requestPermissions(permissions, 1);
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                     @NonNull int[] grantResults) {
        ResultCallback callback = resultCallback;
        // The field is cleared before the call so each callback fires once and the static field
        // does not keep the request alive.
        resultCallback = null;
        if (callback != null) callback.onPermissionsResult(permissions, grantResults);
        finish();
    }

    interface ResultCallback {
        void onPermissionsResult(@NonNull String[] permissions, @NonNull int[] grantResults);
    }
}
