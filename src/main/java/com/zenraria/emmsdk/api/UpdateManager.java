/*
 * Declares a version check that reports an UpdateInfo or a failure to a CheckListener, and a call
 * to cancel a check in progress.
 */
package com.zenraria.emmsdk.api;

import com.zenraria.emmsdk.api.model.UpdateInfo;

public interface UpdateManager {

    public interface CheckListener {
        public void onSuccess(UpdateInfo info);
        public void onFailed();
    }

    public void checkNewVersion(CheckListener listener);

    public void checkCancel();

}
