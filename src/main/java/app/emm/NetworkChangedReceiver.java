/*
 * Calls HookNetworkUtil.hookNetwork on each connectivity broadcast that leaves an active network.
 * A broadcast without a ConnectivityManager or an active network does nothing beyond the first log
 * line.
 */
package app.emm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenraria.sandbox.jni.HookNetworkUtil;

public class NetworkChangedReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        SecureLog.debug("NetworkChangedReceiver","==onReceive==");
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null){
            return;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();

        if(info != null)
        {
            SecureLog.debug("NetworkChangedReceiver","==onReceive==networkChanged=="+info);
            HookNetworkUtil.hookNetwork();

        }

    }
}
