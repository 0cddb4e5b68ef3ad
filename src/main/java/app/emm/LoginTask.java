/*
 * Logs in on its own thread. It sends the user name and password with command 3021 through
 * AccountProcessor, turns the reply into a result code and posts one Message to the caller's
 * Handler. what 0 means success; what 1 carries an error code in arg1 and, for a wrong password or
 * a locked account, a JSON string in obj. On success it marks the user as authenticated in
 * UserInfo2 and stores the encrypted password when it differs from the saved one.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.spInfo.UserInfo2;
import com.zenraria.emmsdk.component.net.response.info.LoginResultInfo;
import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.component.net.response.info.OperInfo;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录线程
 *
 */
public class LoginTask extends CancelableThread {
    public static final String TAG = LoginTask.class.getSimpleName();

    private Context context = null;
    private Handler handler = null;
    private String userName = null;
    private String password = null;

    public LoginTask(Context context, Handler handler, String userName, String password) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.userName = userName;
        this.password = password;
    }

    /**
     * 开始登录逻辑
     */
    @Override
    public void run() {
        if (!TextUtils.isEmpty(password)) {
            // 密码二次加密
            Codec.encrypt(password);
        }
        // fillParams builds the request from the next action (code 3021) and the credentials; the
        // same code is passed to sendCommand.
        NextActionInfo nextAction = new NextActionInfo(3021);
        ContentValues content = new ContentValues();
        content.put("user_name_key", userName);
        content.put("user_password_key", password);
        RequestData data = new RequestData(content);
        data = RequestBuilder.fillParams(context, nextAction, data);
        AccountProcessor processor = new AccountProcessor(context);
        // No Handler is passed here; the outcome is reported only through the message below.
        ReplyInfo replyInfo = processor.sendCommand(3021, data, null);

        // what 1 means failure. arg1 starts at -3, the value reported when the reply, its oper
        // info or its login result is missing, when loginStatus is empty, or when the result code
        // is 61.
        Message msg = handler.obtainMessage(1);
        // 默认错误码
        msg.arg1 = -3;
        if (replyInfo == null) {
            handler.sendMessage(msg);
            return;
        }

        OperInfo operInfo = replyInfo.operInfo;
        if (operInfo == null) {
            handler.sendMessage(msg);
            return;
        }
        // Result 1 means the server answered the login itself, and loginStatus then picks the
        // outcome: 1 success, 2 gives 201, 4 gives 202, 3 gives 203, 5 gives 204, anything else
        // keeps -3.
        switch (operInfo.result) {
            case 1:
                LoginResultInfo loginResult = replyInfo.loginResultInfo;
                if (loginResult == null) {
                    break;
                }
                if (TextUtils.isEmpty(loginResult.loginStatus)) {
                    break;
                }

                // A non-numeric loginStatus throws NumberFormatException here; it is not caught,
                // so run ends without posting any message.
                int status = Integer.parseInt(loginResult.loginStatus);
                switch (status) {
                    case 2:
                        msg.arg1 = 201;
                        break;
                    case 4:// 帐号密码不匹配
                        msg.arg1 = 202;
                        JSONObject errInfo = null;
                        // obj becomes {"password_retry_times": value} when the server sent a retry
                        // count, otherwise an empty string, so obj is never null in this branch.
                        if (!TextUtils.isEmpty(loginResult.pwdRetryTimes)) {
                            try {
                                errInfo = new JSONObject();
                                errInfo.put("password_retry_times", loginResult.pwdRetryTimes);
                            } catch (JSONException e) {
                                errInfo = null;
                                NsLog.e(TAG, "json exception: " + e);
                            }
                        }
                        String errStr = (errInfo != null) ? errInfo.toString() : "";
                        msg.obj = errStr;
                        break;
                    case 1:// 登录成功
                        UserInfo2.setAuthSuccess(true);
                        UserInfo2.setHasLoggedIn(true);

                        if (!TextUtils.isEmpty(loginResult.forceModifyPwd)) {
                            UserInfo2.setForceModifyPwd(loginResult.forceModifyPwd);
                        }
                        // The saved password is decrypted and compared as plain text. A different
                        // password is encrypted again and stored, so an unchanged password is not
                        // rewritten.
                        String oldPwd = Codec.decrypt(UserInfo2.getUserEmmPassword());
                        if (password != null && !password.equals(oldPwd)) {
                            UserInfo2.setUserEmmPassword(Codec.encrypt(password));
                        }

                        // A fresh what-0 message replaces the failure message, so arg1 and obj are
                        // left unset on success.
                        msg = handler.obtainMessage(0);
                        break;
                    case 3: // 账号被锁定
                        msg.arg1 = 203;
                        JSONObject info = null;
                        // Same pattern as status 4: obj holds {"account_lock_duration": value} or
                        // an empty string.
                        if (!TextUtils.isEmpty(loginResult.lockDuration)) {
                            try {
                                info = new JSONObject();
                                info.put("account_lock_duration", loginResult.lockDuration);
                            } catch (JSONException e) {
                                info = null;
                                NsLog.e(TAG, "json exception: " + e);
                            }
                        }
                        String str = (info != null) ? info.toString() : "";
                        msg.obj = str;
                        break;
                    case 5:
                        msg.arg1 = 204;
                        break;
                    default:
                        NsLog.d(TAG, String.format("Unknown login status %d!", status));
                        break;
                }
                break;
            // Result 61 keeps the default -3.
            case 61:
                break;
            // 401 reports the same 202 as a mismatched password, but with no retry count in obj.
            case 401:
                msg.arg1 = 202;
                NsLog.e(TAG, String.format("server reply to %d!", operInfo.result));
                break;
            // Any other server result reports arg1 1.
            default:
                msg.arg1 = 1;
                NsLog.e(TAG, String.format("server reply to %d!", operInfo.result));
                break;
        }

        handler.sendMessage(msg);
    }

}
