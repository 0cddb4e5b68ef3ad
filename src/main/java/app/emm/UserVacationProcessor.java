/*
 * Applies a pushed leave command. A value of "0" lifts restrictions and re-enables apps; any other
 * value reapplies them. The constructor loads static state: the device admin helper, the list of
 * disallowed running apps and the saved restriction policy. The static enableVacation and
 * disableVacation read that state, so a processor must be constructed before either is called.
 * Both paths end by posting a FenceDetectTask and starting the violation check service.
 */
package app.emm;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

public class UserVacationProcessor extends PushProcessor {

    // 是否执行了请假操作
    public static boolean vacationActive = false;

    /**
     * 对被管理应用列表进行操作
     */
    private static DeviceAdminHelper appManager;

    /**
     * 被管理的应用列表
     */
    private static List<String> managedApps;

    /**
     * 当前的限制策略
     */
    private static ComplianceChecker.FenceStatus vacationConfig;

    private HuaWeiPolicyManager store;

    public UserVacationProcessor(Context context) {
        super(context);
        store = HuaWeiPolicyManager.getInstance(context);
        // 对被管理应用列表进行操作
        appManager = DeviceAdminHelper.getInstance(context);
        managedApps = store.getDisallowedRunningApps();

        vacationConfig = PushExeUtil.loadRestrictionPolicy(EmmCore.getContext());
    }

    /**
     * 授权应用
     */
    public static void enableVacation(Context mContext) {
        // Devices with the policy service cancel all restriction policies through PolicyUtil;
        // other devices go back to the device admin's default restrictions.
        if ((DeviceUtil.isPolicyServiceDevice(mContext)) || (DeviceUtil.isPolicyServiceRom())) {
            PolicyUtil.cancelAllRestrictionPolicy(mContext);
        } else {
            DeviceAdminHelper.getInstance(mContext).applyDefaultRestrictions();
        }

        // 取消限制应用权限
        NsLog.d("UserVacationProcessor", "****设备禁用情况****：" + vacationConfig);

        // First the apps in the saved policy's forbidAppList are re-enabled, then every app in the
        // disallowed running list.
        if (vacationConfig.forbidAppList != null && vacationConfig.forbidAppList.size() > 0) {
            // 单独处理应用解禁
            for (int i = 0; i < vacationConfig.forbidAppList.size(); i++) {
                NsLog.d("UserVacationProcessor", "------disableApps------" + vacationConfig.forbidAppList.get(i));
                appManager.setAppEnabled(vacationConfig.forbidAppList, true);
            }
        }
        appManager.setAppEnabled(managedApps, true);
        OperatorThread.post(new FenceDetectTask(mContext));
        // 激活探测
        TimerTaskUtil.startViolationCheckService(mContext);

    }

    /**
     * 禁用应用
     */
    public static void disableVacation(Context mContext) {
        PolicyUtil.startPolicyService(mContext);
        //禁用应用
        appManager.setAppEnabled(managedApps, false);

        String singleApp = SettingInfo.getSingleAppPkgName();
        // After the managed apps are disabled, the stored single-app package is re-added only if
        // it is non-empty and also appears in the policy's packageNameList.
        if (vacationConfig.packageNameList != null && vacationConfig.packageNameList.size() > 0) {
            for (int i = 0; i < vacationConfig.packageNameList.size(); i++) {
                NsLog.d("UserVacationProcessor", "------singleApps------" + vacationConfig.packageNameList.get(i));
                if (!TextUtils.isEmpty(singleApp) && vacationConfig.packageNameList.get(i).equals(singleApp)) {
                    AppUtil.addSingleApp(mContext, singleApp);
                }
            }
        }

        OperatorThread.post(new FenceDetectTask(mContext));
        // 激活探测
        TimerTaskUtil.startViolationCheckService(mContext);
    }

    @Override
    public int process(PushModel pushModel) {
        NsLog.d("UserVacationProcessor", "  下发请假指令cmd= 76");
        String vacation = pushModel.getUserVacation();
        NsLog.d("UserVacationProcessor", "config = " + vacation);
        SharedPreferenceUtil manager = SharedPreferenceUtil.getInstance();
        // vacation must not be null. "0" stores userVacation=true and lifts restrictions; anything
        // else stores false and reapplies them.
        if (vacation.equals("0")) {
            manager.putBoolean("userVacation", true);
            enableVacation(context);
            vacationActive = true;
        } else {
            manager.putBoolean("userVacation", false);
            disableVacation(context);
            vacationActive = false;
        }
        result = 1;
        return result;
    }
}
