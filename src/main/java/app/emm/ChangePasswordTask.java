/*
 * Runs a password change off the calling thread. run builds a request from the stored tenant and
 * user ids plus the old and new passwords, sends it as command 3023 through AccountProcessor, and
 * reports the outcome to the supplied Handler as a message whose what is -3, 0 or 1. Only a reply
 * result of 1 stores the new password, passed through Codec.encode, in UserInfo2.
 */
package app.emm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.spInfo.ServerInfo;
import com.zenraria.emmsdk.base.spInfo.UserInfo2;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;

import java.util.Random;

public class ChangePasswordTask extends CancelableThread {
    public final static String TAG = ChangePasswordTask.class.getSimpleName();
    private Context context = null;
    private Handler handler = null;
    private final String oldPassword;
    private final String newPassword;

    public ChangePasswordTask(Context context, Handler handler, String oldPassword, String newPassword) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    /**
     * <p>保存最终的密码.</p>
     */
    private void saveNewPassword() {
        UserInfo2.setUserEmmPassword(Codec.encode(newPassword));
    }

    private RequestData buildChangeParams(String oldPwd, String newPwd) {
        Random random = new Random();
        RequestData data = new RequestData();
        data.contentValues.put("TenantID", ServerInfo.getTenantId());
        data.contentValues.put("user_id", UserInfo2.getUserId());
        // 设置流水号
        data.contentValues.put("flow_num_key", Math.abs(random.nextInt()));
        // 设置原密码
        data.contentValues.put("OldPassword", oldPwd);
        // 设置新密码
        data.contentValues.put("NewPassword", newPwd);
        return data;
    }

    @Override
    public void run() {
        RequestData data = buildChangeParams(oldPassword, newPassword);
        ReplyInfo info = new AccountProcessor(context).sendCommand(3023, data, null);
        // A null reply and a reply with no operInfo both send what -3 with no extra data, so the
        // handler cannot tell them apart.
        if (null == info) {
            handler.sendMessage(handler.obtainMessage(-3));
            return;
        }
        if (null == info.operInfo) {
            handler.sendMessage(handler.obtainMessage(-3));
        } else {
            int res = info.operInfo.result;
            if (1 == res) {
                // The new password is stored before what 0 is sent, so code reacting to the
                // message already finds it in UserInfo2.
                saveNewPassword();
                handler.sendMessage(handler.obtainMessage(0));
            } else {
                // Results 50, 51 and 52 store strength "1", "2" and "3" before the failure message
                // goes out; any other failure result leaves the stored strength unchanged.
                switch (res) {
                    case 50:
                        UserInfo2.setPwStrength("1");
                        break;
                    case 51:
                        UserInfo2.setPwStrength("2");
                        break;
                    case 52:
                        UserInfo2.setPwStrength("3");
                        break;
                    default:
                        break;
                }

                // Failure message: what is 1, arg1 holds the raw result code, and obj holds the
                // ResultCode text only when it is non-empty, otherwise obj stays null.
                Message message = handler.obtainMessage(1);
                message.arg1 = info.operInfo.result;
                String errMsg = ResultCode.getMessageByCode(message.arg1);
                if (!TextUtils.isEmpty(errMsg)) {
                    message.obj = errMsg;
                }
                handler.sendMessage(message);
            }
        }
    }
}
