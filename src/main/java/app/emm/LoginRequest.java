/*
 * Serializes the XML body for device login, logout and password-change requests, choosing the
 * elements from the function code passed to the constructor. buildBody opens the document, writes
 * the shared request header, then dispatches on the code to a method that writes its wrapper
 * element. Each wrapper first writes the client id and login id through appendClientInfoXml, and
 * password fields pass through Codec.encode. The code is stored both in the base class and in the
 * type field, and appendClientInfoXml also reads the field to decide where the login id comes
 * from.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.spInfo.ServerInfo;
import com.zenraria.emmsdk.base.spInfo.UserInfo2;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.IOException;

/**
 * 设备登录请求
 */

public class LoginRequest extends RequestXmlBuilder {
    /**
     * Holds the same value as the function code and drives both the buildBody switch and the
     * choice of login-id source.
     */
    private int type;

    /**
     * @param type          请求类型 3021：设备登录请求 3022：设备登出请求 3023：修改服务器/本地设备密码请求
     * @param requestParams 请求xml的一响应信息包装对象
     * @param ctx           上下文
     */
    public LoginRequest(int type, RequestData requestParams, Context ctx) {
        super(requestParams, ctx);
        super.setFunctionCode(type);
        this.type = type;
    }

    private void appendLoginXml() throws IOException {
        ContentValues params2 = requestData.contentValues;
        serializer.startTag(null, "EMMLoginInfo");
        appendClientInfoXml();
        serializer.startTag(null, "Password");
        String password = params2.getAsString("user_password_key");
        // A missing or empty password is sent as an empty element rather than being encoded.
        if (TextUtils.isEmpty(password)) {
            password = "";
        } else {
            password = encodePassword(password);
        }
        serializer.text(password);
        serializer.endTag(null, "Password");
        serializer.endTag(null, "EMMLoginInfo");
    }

    private void appendLogoutXml() throws IOException {
        serializer.startTag(null, "EMMLogoutInfo");
        appendClientInfoXml();
        serializer.endTag(null, "EMMLogoutInfo");
    }

    private void appendChangePasswordXml() throws IOException {
        serializer.startTag(null, "EMMChangePasswordInfo");
        appendClientInfoXml();
        appendPasswordXml();
        serializer.endTag(null, "EMMChangePasswordInfo");
    }

    private void appendClientInfoXml() throws IOException {
        serializer.startTag(null, "EMMClientId");
        String hostId = ServerInfo.getHostId();
        // With no stored host id, the current time in epoch milliseconds is written instead, so
        // the element is never empty.
        if (hostId.isEmpty()) {
            hostId = String.valueOf(System.currentTimeMillis());
        }
        serializer.text(hostId);
        serializer.endTag(null, "EMMClientId");
        String loginIdValue;
        // Only a login (3021) reads the name from the request values; logout and password change
        // use the name from UserInfo2.
        if (type == 3021) {
            loginIdValue = requestData.contentValues.getAsString("user_name_key");
        } else {
            loginIdValue = UserInfo2.getUserName();
        }
        serializer.startTag(null, "LoginId");
        serializer.text(loginIdValue);
        serializer.endTag(null, "LoginId");

    }

    private void appendPasswordXml() throws IOException {
        String oldPassword = requestData.contentValues.getAsString("OldPassword");
        String newPassword = requestData.contentValues.getAsString("NewPassword");
        serializer.startTag(null, "OldPassword");
        // An empty old password is written as it is and any other value is encoded; the new
        // password is always encoded.
        if (oldPassword.isEmpty()) {
            serializer.text(oldPassword);
        } else {
            serializer.text(encodePassword(oldPassword));
        }
        serializer.endTag(null, "OldPassword");
        serializer.startTag(null, "NewPassword");
        serializer.text(encodePassword(newPassword));
        serializer.endTag(null, "NewPassword");
    }

    private String encodePassword(String password) {
        return Codec.encode(password);
    }

    @Override
    public String buildBody() {
        try {
            beginDocument();
            writeRequestHeader();
            switch (type) {
                case 3021:
                    appendLoginXml();
                    break;
                case 3022:
                    appendLogoutXml();
                    break;
                case 3023:
                    appendChangePasswordXml();
                    break;
                // Any other code produces a document that holds only the header.
                default:
            }
            endDocument();
        } catch (IOException e) {
            NsLog.d("LoginRequest", "error info" + e.toString());
            return null;
        } catch (Exception e) {
            NsLog.d("LoginRequest", "error info" + e.toString());
            return null;
        }
        // the body carries the login credentials, so only its size is logged
        NsLog.i("LoginRequest", "request body length:" + writer.toString().length());
        return writer.toString();
    }

}
