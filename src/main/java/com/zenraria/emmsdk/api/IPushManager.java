/*
 * Declares handling of a push JSON message and fetching content using a Context.
 */
package com.zenraria.emmsdk.api;

import android.content.Context;

public interface IPushManager {
    public void processPushJson(String message);

    public void acquireContent(final Context context);
}
