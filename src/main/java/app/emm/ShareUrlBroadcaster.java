/*
 * Sends the forbidden share URL list to receivers in this process through LocalBroadcastManager,
 * as the string form of the list in the extra KEY_SENSITIVE_URLS. A null list sends nothing.
 */
package app.emm;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenraria.emmsdk.base.model.ShareForbidUrlsModel;

public class ShareUrlBroadcaster {
    private final Context context;

    public ShareUrlBroadcaster(Context context) {
        this.context = context;
    }

    public void broadcastShareUrls(ShareForbidUrlsModel objModel) {
        if (objModel.urls != null) {
            Intent intent = new Intent();
            intent.setAction("com.zenraria.sandbox.share_urls");
            intent.putExtra("KEY_SENSITIVE_URLS", objModel.urls.toString());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

    }
}
