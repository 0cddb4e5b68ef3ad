/*
 * Decides whether the device's Android release is below the minimum given in the violation model;
 * onViolation only sets the log prefix.
 */
package app.emm;

import android.content.Context;
import android.os.Build;

import com.zenraria.emmsdk.base.model.PushDeviceViolationModel;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.consts.NsLog;

public class SystemVersionViolationHandler extends RootViolationHandler {
    private static final String TAG4 = "id";
    public SystemVersionViolationHandler(Context context, PushDeviceViolationModel violation) {
        super(context, violation);
    }

    @Override
    public void onViolation() {
        logPrefix = "The  System  Version  violation  :";

    }

    @Override
    public boolean isViolated() {
        String leastAndroidSystemVersion = violation.androidSysVer;
        String currentVersion = Build.VERSION.RELEASE;

        // The single-letter releases M to P are turned into 6.0 to 9.0 so that they can be
        // compared as numbers.
        if ("m".equalsIgnoreCase(currentVersion)){
            currentVersion ="6.0";
        }
        if ("n".equalsIgnoreCase(currentVersion)){
            currentVersion ="7.0";
        }
        if ("o".equalsIgnoreCase(currentVersion)){
            currentVersion ="8.0";
        }
        if ("p".equalsIgnoreCase(currentVersion)){
            currentVersion ="9.0";
        }
        NsLog.d(TAG4, "要求最低版本：" + leastAndroidSystemVersion + ",本机版本：" + currentVersion);

        // Only the leading run of digits and dots is kept, so a release like 7.1.2-beta becomes
        // 7.1.2. A release that starts with any other letter gives an empty string.
        StringBuffer versionBuffer=new StringBuffer();
        for (int i=0;i<currentVersion.length();i++){
            char c= currentVersion.charAt(i);
            if(Character.isDigit(c)||c=='.'){
                versionBuffer.append(c);
            }else{
                break;
            }
        }
        // Only a compareVersion result of exactly -1 counts as violated.
        boolean ret = DeviceUtil.compareVersion(versionBuffer.toString(), leastAndroidSystemVersion) == -1;
        NsLog.d(TAG4, "版本判断结果：" + ret);
        return ret;
    }
}
