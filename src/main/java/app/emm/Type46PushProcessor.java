/*
 * Handles push command 46, the web clips (enterprise web apps): the body's "webclips" array lists
 * the web apps to put on the device. The apps of an earlier push with the same flow number are
 * removed first, then the list is recorded as the flow's web-clip policy; the web-app manager
 * replays that record into its table as installed apps, and removing the policy takes them away
 * again. Listeners learn of the change by the web-clip broadcast. Returns 1 when the list was
 * recorded, 0 for a missing or unreadable list.
 */
package app.emm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenraria.emmsdk.api.model.WebApp;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

/**
 * 下发企业网站(WebClip)
 */
public class Type46PushProcessor extends PushProcessor {

    public Type46PushProcessor(Context context) {
        super(context);
    }

    @Override
    public int process(PushModel model) {
        String content = model.getWebClipsContent();
        NsLog.d(tag, "下发WebClip cmd=46: " + content);
        if (TextUtils.isEmpty(content)) {
            return 0;
        }
        WebAppHelper helper = new WebAppHelper(context);
        List<WebApp> webApps = helper.parseWebApps(content);
        if (webApps == null) {
            return 0;
        }
        String flowNum = model.getFlownum();
        helper.removeByFlowNum(flowNum);
        PolicyUtil.deleteWebClipHistory(context, flowNum);
        // The web-app manager replays this history into the web-app table before each query
        // (WebAppHelper.reinstallWebClips), which stores the apps as installed.
        PolicyUtil.addWebClipsHistory(context, flowNum, model.getName(), content);
        context.sendBroadcast(new Intent("com.example.mdm.broadcast.webclip.changed"));
        result = 1;
        return result;
    }
}
