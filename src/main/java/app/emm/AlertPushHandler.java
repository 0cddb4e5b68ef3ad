/*
 * Handles an alert push. When the parsed payload carries alert text, it may post a notification,
 * always broadcasts that a message arrived, and enables debug mode for one specific command text.
 * It then acts on actionType: 1 plays a sound alert, and 0 dispatches on the payload's info type,
 * either passing the text on or clearing a named package's data.
 */
package app.emm;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.PushApsModel;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.util.DebugUtil;
import com.zenraria.emmsdk.component.mam.util.NotifyUtil;
import com.zenraria.emmsdk.component.safecontainer.util.SandBoxUtil;
import com.zenraria.emmsdk.consts.NsLog;

public class AlertPushHandler extends PushProcessor {
    private int actionType;

    public AlertPushHandler(Context context, int actionType) {
        super(context);
        this.actionType = actionType;
    }

    /**
     * Ignores its argument and always returns 1, so an actionType 1 push reports success even when
     * the payload did not parse.
     */
    private int playSoundAlert(PushApsModel pushContent) {
        NsLog.d(tag, "sound");
        AlertSoundController.getInstance(context).play();
        return 1;
    }

    @Override
    public int process(PushModel pushContent) {
        NsLog.d(tag, "PUSH_OPERO_ALERT");
        PushApsModel apsModel = parseApsModel(pushContent.getApsCnt());
        if (apsModel != null && !TextUtils.isEmpty(apsModel.getAlert())) {
            // The notification is skipped when isWithinWindow is true for the key actionType plus
            // info type; for example, actionType 1 with info type 0 gives the key 1.
            if ((actionType == 0 || actionType == 1)
                    && !isWithinWindow(
                    actionType + apsModel.getInfoType())) {
                NotifyUtil.showMsgNotificationRandomId(context,
                        apsModel.getAlert());
            }
            PushExeUtil.sendMessageReceivedBroadcast(context);
            if ("cmd_mdm_debug".equals(apsModel
                    .getAlert())) {
                DebugUtil.exportLogs(context);
            }
            result = 1;
        }

        if (actionType == 1) {// 播放声音警告
            result = playSoundAlert(apsModel);
            PushExeUtil.openSoundAlert(context);
        } else if (actionType == 0) {//信息推送
            if (apsModel != null
                    && apsModel.getInfoType() == 0) {
                PushExeUtil.doNothing(context, apsModel.getAlert());
            } else if (apsModel != null
                    && apsModel.getInfoType() == 1) {
                // An info-type 1 push with no package named returns 1 without clearing anything;
                // the notification and broadcast above have already happened.
                if (TextUtils.isEmpty(apsModel.getWipeDataPkg())) {
                    return 1;
                }
                SandBoxUtil.clearAppData(apsModel.getWipeDataPkg());
            }
        }
        // When apsModel is null and actionType is 0, nothing above sets result, so the inherited
        // field's current value is returned.
        return result;
    }
}
