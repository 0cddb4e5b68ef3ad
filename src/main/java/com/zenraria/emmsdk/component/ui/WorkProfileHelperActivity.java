/*
 * Re-enables the app icon and closes immediately, reading the profile-owner state only for
 * logging.
 */
package com.zenraria.emmsdk.component.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.consts.NsLog;

import app.emm.DeviceOwnerManagerImpl;

public class WorkProfileHelperActivity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The profile-owner result only feeds the log line; the icon is enabled in either case.
        boolean isProfileOwner = DeviceOwnerManagerImpl.getInstance().isProfileOwnerApp(this);
        NsLog.d("WorkProfileHelperActivity","======WorkProfileHelperActivity====enable app icon===isProfileOwner：" + isProfileOwner);
        AppUtil.setAppIconEnable(this, true);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setVisible(true);
    }

}
