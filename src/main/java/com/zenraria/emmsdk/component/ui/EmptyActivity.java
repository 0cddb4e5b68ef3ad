/*
 * Logs a marker line at error level and finishes immediately in onCreate, so it never shows any
 * content.
 */
package com.zenraria.emmsdk.component.ui;

import android.app.Activity;
import android.os.Bundle;

import com.zenraria.emmsdk.consts.NsLog;

public class EmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NsLog.e("EmptyActivity", "********");
        finish();
    }

}
