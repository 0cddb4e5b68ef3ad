/*
 * Checks the server for a newer client build on a background thread and tells the caller's handler
 * when one exists. run waits four seconds, sends the upgrade request through AccountProcessor and
 * compares the reply's latest version code with the installed one. Only a successful reply with a
 * higher code and a non-empty update URL leads to a message with what=2, carrying the decoded URL
 * and the tip text.
 */
package app.emm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.component.net.response.info.ClientUpgradeInfo;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ClientUpgradeTask implements Runnable {

    private Context context;
    private int upgradeType;
    private RequestData requestParams;
    private Handler handler;

    public ClientUpgradeTask(Context context, int type,
                             RequestData requestParams, Handler handler) {
        this.context = context;
        this.requestParams = requestParams;
        this.upgradeType = type;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // An interrupt only cuts the wait short and is logged; the request is still sent.
            Thread.sleep(4000);
        } catch (InterruptedException e) {
            NsLog.e("TaskClientUpgrade", "exception:" + e);
        }
        AccountProcessor clientUpgradeProcessor = new AccountProcessor(context);
        ReplyInfo replyInfo = clientUpgradeProcessor.sendCommand(upgradeType, requestParams, new Handler());
        boolean isUpgrade = false;
        if (replyInfo != null && replyInfo.operInfo != null) {
            NsLog.d("TaskClientUpgrade", "replyInfo.operInfo.result=" + replyInfo.operInfo.result);
            if (replyInfo.operInfo.result == 1) {
                ClientUpgradeInfo clientUpgradeInfo = replyInfo.clientUpgradeInfo;
                // For example, a server code of 120 against an installed 118 with a URL set marks
                // an upgrade; equal codes or a blank URL do not.
                if (clientUpgradeInfo != null && clientUpgradeInfo.latestVersionCode > AppUtil.getInstalledAppVersionCode(context, context.getPackageName()) && !TextUtils.isEmpty(replyInfo.clientUpgradeInfo.updateURL)) {
                    isUpgrade = true;
                }
                if (isUpgrade) {
                    Message msg = new Message();
                    msg.what = 2;
                    Bundle bundle = new Bundle();
                    String url = "";
                    try {
                        // The URL is decoded as UTF-8, so %2F becomes /; if decoding fails, an
                        // empty StoreURL is sent.
                        url = URLDecoder.decode(replyInfo.clientUpgradeInfo.updateURL, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        NsLog.e("TaskClientUpgrade", "exception:" + e);
                    }
                    bundle.putString("StoreURL", url);
                    bundle.putString("UpdateTipMsg", replyInfo.clientUpgradeInfo.updateTipMsg);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        }
    }
}
