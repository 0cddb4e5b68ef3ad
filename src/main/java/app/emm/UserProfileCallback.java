/*
 * Handles the user profile query result. On success it stores the last four phone digits in
 * UserInfo2 and announces them to local receivers through a LocalBroadcastManager broadcast.
 */
package app.emm;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenraria.emmsdk.base.spInfo.UserInfo2;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

class UserProfileCallback implements QueryCallback {

    final UserProfileTask task;

    UserProfileCallback(UserProfileTask task) {
        this.task = task;
    }

    @Override
    public void onResult(int errorCode, ReplyInfo replyInfo) {
        NsLog.d(UserProfileUtil.logTag, "UserProfileUtil handleMessage : result is:" + errorCode);
        // Success is judged after mapping the code through ActivationErrorMapper. On any other
        // result nothing is stored or broadcast.
        if (ActivationErrorMapper.mapErrorCode(errorCode) == 0) {
            NsLog.d(UserProfileUtil.logTag, "userProfileUtil 获取手机号码后四位结果===" + errorCode + " content=== " + replyInfo.userProfile.toString());
            UserInfo2.setUserProfilePhone(replyInfo.userProfile.lastFourCellPhoneNo);
            Intent intent = new Intent("com.zenraria.sandbox.phone.last.num");
            intent.addFlags(32);
            intent.putExtra("user_profile_phone_num", replyInfo.userProfile.lastFourCellPhoneNo);
            LocalBroadcastManager.getInstance(task.context).sendBroadcast(intent);
        }
    }
}
