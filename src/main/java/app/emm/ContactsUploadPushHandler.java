/*
 * Handles the contacts-upload push (72). The body's contacts object says whether the device
 * uploads its contacts (enableContacts) and call records (enableCallRecord). Turning either on
 * stores the switch with today as the day the upload became active, records the setting as the
 * flow's upload-contact policy and starts the "upload_contacts" timer that does the upload.
 * Turning both off clears the switch, drops the policy records and stops the timer, which is also
 * what removing the policy later does. A push without the contacts object fails.
 */
package app.emm;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emm.support.util.DateUtil;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.service.AlarmScheduler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录上传指令
 */
public class ContactsUploadPushHandler extends PushProcessor {

    public ContactsUploadPushHandler(Context context) {
        super(context);
    }

    @Override
    public int process(PushModel model) {
        String enableContacts = model.getEnableContacts();
        String enableCallRecord = model.getEnableCallRecord();
        NsLog.d(tag, "通讯录上传cmd=72, enableContacts=" + enableContacts + ", enableCallRecord=" + enableCallRecord);
        if (TextUtils.isEmpty(enableContacts) && TextUtils.isEmpty(enableCallRecord)) {
            return 0;
        }

        PolicyUtil.deleteHistoryByTypeExcept(context, PolicyType.POLICY_TYPE_UPLOAD_CONTACT.getCode(), model.getFlownum());
        if ("1".equals(enableContacts) || "1".equals(enableCallRecord)) {
            SettingInfo.setEnableContact(true);
            SettingInfo.setUploadContactDay(DateUtil.currentDate());
            JSONObject setting = new JSONObject();
            try {
                setting.put("enableContacts", enableContacts);
                setting.put("enableCallRecord", enableCallRecord);
            } catch (JSONException e) {
                NsLog.e(tag, "exception:" + e);
            }
            PolicyUtil.addHistory(context, model.getFlownum(), setting.toString(), PolicyType.POLICY_TYPE_UPLOAD_CONTACT);
            AlarmScheduler.getInstance().restartTimer(context, "upload_contacts", 2);
        } else {
            SettingInfo.setEnableContact(false);
            SettingInfo.setUploadContactDay("");
            AlarmScheduler.getInstance().cancel(context, "upload_contacts");
        }
        result = 1;
        return result;
    }
}
