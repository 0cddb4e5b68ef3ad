/*
 * Usage-access (app usage statistics) helpers. hasUsageAccess is GuideUtil's app-op check.
 * initialize opens UsageStatsActivity, which leads the user to the usage-access settings and
 * reports the outcome. reportViolation tells the server the current state ("1" granted, "0" not)
 * by queuing a device-info upload (3002), whose UsageStats element carries it.
 */
package app.emm;

import android.content.Context;
import android.content.Intent;

import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.component.ui.UsageStatsActivity;
import com.zenraria.emmsdk.consts.NsLog;

public class UsageStatsUtils {
    private static final String TAG = "UsageStatsUtils";

    public static boolean hasUsageAccess(Context context) {
        return GuideUtil.isUsageAccessGranted(context);
    }

    public static void initialize(Context context) {
        if (hasUsageAccess(context)) {
            return;
        }
        try {
            Intent intent = new Intent(context, UsageStatsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            NsLog.e(TAG, "open usage stats guide exception:" + e);
        }
    }

    public static void reportViolation(String state, Context context) {
        NsLog.d(TAG, "report usage access state:" + state);
        RequestData requestData = new RequestData();
        requestData.contentValues.put("UsageStats", state);
        ExecOperatorOrder.execute(context, new NextActionInfo(3002), requestData);
    }
}
