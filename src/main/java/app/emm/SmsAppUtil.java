/*
 * Helpers for SMS handling: one strips characters outside the Basic Multilingual Plane from text,
 * the other picks a package that receives SMS delivery broadcasts.
 */
package app.emm;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.zenraria.emmsdk.business.EmmCore;

import java.util.List;

public class SmsAppUtil {

    public static String removeSurrogates(String content) {
        // 使用正则表达式替换掉代理项字符

        String result = "";
        // The escaped surrogate-pair range covers code points U+10000 to U+10FFFF, such as emoji,
        // and the second range removes any lone surrogate. content must not be null.
        String pattern = "[\\ud800\\udc00-\\udbff\\udfff\\ud800-\\udfff]";

        result = content.replaceAll(pattern,"");
        return result;
    }

    public static String getDefaultSmsPackage() {
        String d = "com.android.mms";
        Intent intent = new Intent("android.provider.Telephony.SMS_DELIVER");
        PackageManager manager = EmmCore.getContext().getPackageManager();
        List<ResolveInfo> infos = manager.queryBroadcastReceivers(intent, 32);
        // The first receiver whose package name contains "android" wins. Entries with missing data
        // are skipped, and "com.android.mms" is returned when none match.
        if (infos != null && infos.size() > 0) {
            for (ResolveInfo info : infos) {
                if ((info == null) || (info.activityInfo == null) || (info.activityInfo.packageName == null)) {
                    continue;
                }
                if (info.activityInfo.packageName.contains("android")) {
                    d = info.activityInfo.packageName;
                    break;
                }
            }
        }
        return d;
    }
}
