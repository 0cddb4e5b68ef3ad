/*
 * Wraps an OplusClipboardManager and delegates to it. Unless the share policy is 2, the clip from
 * getUserPrimaryClip is passed through ConfigManager.resolveClipData before it is returned, while
 * getUserPathInfo is always forwarded unchanged.
 */
package com.zenraria.sandbox.jni;

import android.content.ClipData;
import android.content.OplusClipboardManager;

import java.util.Map;

import app.emm.ConfigManager;
import app.emm.CoralController;

public class OplusClipboardWrapper extends OplusClipboardManager {
    private OplusClipboardManager delegate = null;

    public OplusClipboardWrapper(OplusClipboardManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public ClipData getUserPrimaryClip(String clipFlag, int position) {
        if (CoralController.getShareCutPolicy() == 2) {
            return delegate.getUserPrimaryClip(clipFlag, position);
        }
        return ConfigManager.resolveClipData(delegate.getUserPrimaryClip(clipFlag, position));
    }

    @Override
    public  Map<String, String> getUserPathInfo(){
        return  delegate.getUserPathInfo();
    }
}
