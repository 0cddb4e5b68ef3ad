/*
 * Turns policy message codes posted to this handler's looper into short toasts. handleMessage
 * shows a protection toast for codes 10004 and 10005. For codes of 10023 and above it picks
 * Chinese or English text by the device region and shows it. Both text methods map each code to a
 * fixed message, build the 10009 text from the "content" string in the message data, and give
 * unlisted codes a generic message. The context always comes from H.getContext().
 */
package com.zenraria.sandbox.jni;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.zenraria.sandboxImpl.jni.H;

import java.util.Locale;

import app.emm.AppUtils;
import app.emm.SecureLog;

public class PolicyToastHandler extends Handler {

    /**
     * The looper decides which thread runs handleMessage, and so every Toast.makeText and show.
     */
    public PolicyToastHandler(Looper looper) {
        super(looper);
    }

    /**
     * Exactly one toast is built per call and shown once after the switch, so each branch must
     * either assign toast or return.
     */
    private void showChinesePolicyToast(Message msg){
        Context context = H.getContext();
        Toast toast;
        switch (msg.what) {
            case 10004:
                toast = Toast.makeText(context, "策略禁止数据分享", Toast.LENGTH_SHORT);
                break;
            case 10005:
                toast = Toast.makeText(context, "策略禁止摄像头", Toast.LENGTH_SHORT);
                break;
            case 10006:
                toast = Toast.makeText(context, "策略禁止蓝牙", Toast.LENGTH_SHORT);
                break;
            case 10007:
                toast = Toast.makeText(context, "策略禁止麦克风", Toast.LENGTH_SHORT);
                break;
            case 10008:
                toast = Toast.makeText(context, "策略禁止定位", Toast.LENGTH_SHORT);
                break;
            case 10009:
                // With no data bundle the method returns without any toast. A bundle lacking
                // "content" still produces a toast, whose text then contains null, because
                // Bundle.getString returns null for a missing key.
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    String paramString = bundle.getString("content");
                    toast = Toast.makeText(H.getContext(), "你发送了'" + paramString + "'关键字，已违规！", Toast.LENGTH_SHORT);
                }else {
                    return;
                }
                break;
            case 10010:
                toast = Toast.makeText(context, "沙箱应用禁止升级", Toast.LENGTH_SHORT);
                break;
            case 10011:
                toast = Toast.makeText(context, "策略禁止查看附近", Toast.LENGTH_SHORT);
                break;
            case 10012:
                toast = Toast.makeText(context, "策略禁止附近的群", Toast.LENGTH_SHORT);
                break;
            case 10013:
                toast = Toast.makeText(context, "策略禁止摇一摇", Toast.LENGTH_SHORT);
                break;
            case 10014:
                toast = Toast.makeText(context, "策略禁止漂流瓶", Toast.LENGTH_SHORT);
                break;
            case 10016:
                toast = Toast.makeText(context, "策略禁止拨打电话", Toast.LENGTH_SHORT);
                break;
            case 10017:
                toast = Toast.makeText(context, "策略禁止媒体库", Toast.LENGTH_SHORT);
                break;
            case 10018:
                toast = Toast.makeText(context, "策略禁止访问短信", Toast.LENGTH_SHORT);
                break;
            case 10019:
                toast = Toast.makeText(context, "策略禁止访问通话记录", Toast.LENGTH_SHORT);
                break;
            case 10020:
                toast = Toast.makeText(context, "策略禁止访问通讯录", Toast.LENGTH_SHORT);
                break;
            case 10021:
                toast = Toast.makeText(context, "策略禁止读取手机号", Toast.LENGTH_SHORT);
                break;
            case 10022:
                toast = Toast.makeText(context, "策略禁止显示通知栏", Toast.LENGTH_SHORT);
                break;
            case 10023:
                toast = Toast.makeText(context, "应用被禁用，程序即将退出!!!", Toast.LENGTH_SHORT);
                break;
            case 10024:
                toast = Toast.makeText(context, "您的SandboxSDK授权码错误，程序即将退出", Toast.LENGTH_SHORT);
                break;
            case 10025:
                toast = Toast.makeText(H.getContext(), "策略禁止调用打印功能", Toast.LENGTH_SHORT);
                break;
            // A code without its own case, such as 10015, gets the generic policy message.
            default:
                toast = Toast.makeText(context, "策略禁止", Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Matches the Chinese method code for code with English text, and applies the same no-bundle
     * rule to 10009.
     */
    private void showEnglishPolicyToast(Message msg){
        Context context = H.getContext();
        Toast toast;
        switch (msg.what) {
            case 10004:
                toast = Toast.makeText(context, "Policy prohibits data sharing.", Toast.LENGTH_SHORT);
                break;
            case 10005:
                toast = Toast.makeText(context, "Policy prohibits camera.", Toast.LENGTH_SHORT);
                break;
            case 10006:
                toast = Toast.makeText(context, "Policy prohibits bluetooth.", Toast.LENGTH_SHORT);
                break;
            case 10007:
                toast = Toast.makeText(context, "Policy prohibits microphone.", Toast.LENGTH_SHORT);
                break;

            case 10009:
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    String paramString = bundle.getString("content");
                    toast = Toast.makeText(H.getContext(), "You send '" + paramString + "', policy prohibits!", Toast.LENGTH_SHORT);
                }else {
                    return;
                }
                break;
            case 10010:
                toast = Toast.makeText(context, "Policy prohibits upgrade Sandbox app.", Toast.LENGTH_SHORT);
                break;
            case 10011:
                toast = Toast.makeText(context, "Policy prohibits \"People Nearby\".", Toast.LENGTH_SHORT);
                break;
            case 10012:
                toast = Toast.makeText(context, "Policy prohibits \"Group Nearby\".", Toast.LENGTH_SHORT);
                break;
            case 10013:
                toast = Toast.makeText(context, "Policy prohibits Shake.", Toast.LENGTH_SHORT);
                break;
            case 10014:
                toast = Toast.makeText(context, "Policy prohibits \"Message in a Bottle\".", Toast.LENGTH_SHORT);
                break;
            case 10016:
                toast = Toast.makeText(context, "Policy prohibits Phone Call.", Toast.LENGTH_SHORT);
                break;
            case 10017:
                toast = Toast.makeText(context, "Policy prohibits access to Media Library.", Toast.LENGTH_SHORT);
                break;
            case 10018:
                toast = Toast.makeText(context, "Policy prohibits access to Message.", Toast.LENGTH_SHORT);
                break;
            case 10019:
                toast = Toast.makeText(context, "Policy prohibits access to Call Log.", Toast.LENGTH_SHORT);
                break;
            case 10020:
                toast = Toast.makeText(context, "Policy prohibits access to Contacts.", Toast.LENGTH_SHORT);
                break;
            case 10021:
                toast = Toast.makeText(context, "Policy prohibits access to Phone number.", Toast.LENGTH_SHORT);
                break;
            case 10022:
                toast = Toast.makeText(context, "Policy prohibits Notification.", Toast.LENGTH_SHORT);
                break;
            case 10023:
                toast = Toast.makeText(context, "The app is disabled and will be quit.", Toast.LENGTH_SHORT);
                break;
            case 10024:
                toast = Toast.makeText(context, "Your SandboxSDK authorization code is wrong, the app will be quit.", Toast.LENGTH_SHORT);
                break;
            case 10025:
                toast = Toast.makeText(H.getContext(), "Policy forbids calling print function.", Toast.LENGTH_SHORT);
                break;
            // A code without its own case here, such as 10008, which the Chinese method does
            // handle, gets the generic English message.
            default:
                toast = Toast.makeText(context, "Policy prohibits", Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Returns true when the primary locale's country contains CN or TW, and also when reading the
     * locale throws, so Chinese text is the fallback. From API 24 the first entry of the locale
     * list is used; before that, the single locale field is used. For example, zh_TW gives TW and
     * returns true, while en_US gives US and returns false.
     */
    private boolean isChinaRegion(Context context){
        try{
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
            // getCountry returns an empty string when the locale has no region, and that case ends
            // in false.
            String country = locale.getCountry();
            if(country.contains("CN")) {
                return true;
            }else if(country.contains("TW")){
                return true;
            }else{
                return false;
            }
        }catch(Exception e){
            // Any failure here falls back to Chinese text. This includes a null context from
            // H.getContext(), which throws on getResources.
            return true;
        }
    }

    @Override
    public void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
        SecureLog.debug("ShareHandler","===handleMessage===what: " + paramMessage.what);
        int messageCode = paramMessage.what;
        // Codes 10004 and 10005 go to AppUtils.showProtectionToast rather than the text tables.
        // Because both are below 10023, the check that follows never sends them to the text
        // methods.
        if (messageCode == 10004 ||
                messageCode == 10005) {
            AppUtils.showProtectionToast();
        }
        // Only codes of 10023 and above reach the text methods. For example, 10024 shows the
        // authorization-code text, while 10010 shows no toast from this handler.
        if(messageCode >= 10023) {
            boolean isChina = isChinaRegion(H.getContext());
            if(isChina){
                showChinesePolicyToast(paramMessage);
            }else{
                showEnglishPolicyToast(paramMessage);
            }
        }
    }
}
