/*
 * Builds data for server requests. scanUemPackages turns a list of installed packages into
 * AppUsageInfo records through AppSizeCollector. It first appends this app's own package when the
 * app is a system app whose first signature matches the first signature of the "android" platform
 * package. buildParams and fillParams put a flow number, user id, fixed client version and
 * protocol version into the ContentValues of a RequestData.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.zenraria.emmsdk.api.EmmInternal;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;

public class RequestBuilder {

    private final static String TAG = "kf";

    /**
     * 获取可上传的包信息
     *
     */
    public static List<AppUsageInfo> scanUemPackages(Context context, List<PackageInfo> list) {
        List<AppUsageInfo> downloadList = new ArrayList<>();
        try {
            PackageManager varPackageManager = context.getPackageManager();
            PackageInfo varPackageInfo = varPackageManager.getPackageInfo(context.getPackageName(), 0);
            PackageInfo androidPackageInfo = varPackageManager.getPackageInfo("android",
                    PackageManager.GET_SIGNATURES);
            PackageInfo selfInfo = varPackageManager.getPackageInfo(varPackageInfo.packageName, PackageManager.GET_SIGNATURES);
            // The own package is added only when FLAG_SYSTEM is set and the signatures match. Any
            // lookup failure is caught and logged, and the conversion below still runs on the
            // caller's list.
            if (((varPackageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)) {
                if (selfInfo != null) {
                    Signature[] selfSignatures = selfInfo.signatures;
                    if (selfSignatures != null && androidPackageInfo.signatures[0].equals(selfSignatures[0])) {
                        // This appends to the caller's list. If list is null, this throws
                        // NullPointerException inside the try, the exception is caught, the loop
                        // below is skipped, and an empty list is returned.
                        list.add(varPackageInfo);
                        NsLog.d(TAG, "getUnScanApkInfoList==add uem pkg info==" + varPackageInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.e(TAG, "getUnScanApkInfoList==Exception==" + e.getMessage());
        }
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Entries for which toAppInfo returns null are dropped, so the result can be
                // shorter than list.
                AppUsageInfo appInfo = toAppInfo(context, list.get(i));
                if (appInfo != null) {
                    downloadList.add(appInfo);
                }
            }
        }
        EmmInternal.isPoliceIndustry();
        return downloadList;
    }

    public static AppUsageInfo toAppInfo(Context context, PackageInfo info) {
        // A new collector is created for each package converted.
        AppSizeCollector sizeCollector = new AppSizeCollector();
        return sizeCollector.collectAppInfo(context, info);
    }


    /**
     * A null requestData gets a fresh instance, but nextActionInfo must not be null since its
     * fields are read. flow_num_key is written only when nextFlowNum is above 0, so 0 omits it and
     * 7 stores "7". user_id is skipped when the udid is empty or excuteFlag is 3001. The version
     * and protocol keys always overwrite earlier values.
     */
    public static RequestData fillParams(Context context, NextActionInfo nextActionInfo, RequestData requestData) {
        if (requestData == null)
            requestData = new RequestData();
        // params is the same ContentValues object held by requestData, so each put writes straight
        // into it. The reassignment at the end stores that same reference.
        final ContentValues params = requestData.contentValues;
        if (nextActionInfo.nextFlowNum > 0) {
            params.put("flow_num_key", nextActionInfo.nextFlowNum + "");
        }
        String userId = EmmSDK.getDeviceInfoManager().getUdid();
        if (!TextUtils.isEmpty(userId) && nextActionInfo.excuteFlag != 3001) {
            params.put("user_id", userId);
        }
        params.put("ding_guard_version", "100191230");
        params.put("protocol_version", "V2");
        requestData.contentValues = params;
        return requestData;
    }

    /**
     * buildParams:构建参数(不同的action代表不同功能).
     *
     * @param action  当前操作
     */
    public static RequestData buildParams(Context context, int action) {
        // Every field besides the action comes from the NextActionInfo constructor, so nextFlowNum
        // decides whether flow_num_key appears.
        final NextActionInfo nextActionInfo = new NextActionInfo(action);
        return fillParams(context, nextActionInfo, new RequestData());
    }
}
