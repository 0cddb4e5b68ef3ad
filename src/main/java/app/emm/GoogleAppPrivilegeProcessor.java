/*
 * Applies a pushed runtime-permission policy. process pulls runtimePermissionType out of the
 * push's JSON. applyPermissionPolicy then sets it through DevicePolicyManager when the app is a
 * device or profile owner, and otherwise asks for device-admin activation. Unless the type is
 * "-1", the old history for the flow number is deleted, a new entry is recorded and 1 is returned.
 */
package app.emm;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.net.response.info.DeviceConfig;
import com.zenraria.emmsdk.consts.NsLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google的Android应用管理推送命令执行器（设备移动管理）
 *
 */
public class GoogleAppPrivilegeProcessor extends PushProcessor {
    /**
     * Both fields are obtained from the application context in the constructor and are used by
     * applyPermissionPolicy and requestAdminActivation.
     */
    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;

    public GoogleAppPrivilegeProcessor(Context context) {
        super(context);
        devicePolicyManager = (DevicePolicyManager) EmmCore.getContext().getApplicationContext()
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent =
                AdminReceiver.getComponentName(EmmCore.getContext().getApplicationContext());
    }

    /**
     * Always returns 1, which process stores in result.
     */
    private int recordResult(String flowNum, String permissionType) {
        PolicyUtil.addGooglePrivilegeHistory(context, flowNum, permissionType);
        return 1;
    }

    @Override
    public int process(PushModel pushModel) {
        NsLog.d(tag, "  下发Google的设备应用权限配置策略cmd= 82");
        String recvRuntimePermission = pushModel.getGoogleAndroidAppPrivilege();
        NsLog.d(tag, "GoogleConfigAppPrivilegeProcessor----runtimePermission->" + recvRuntimePermission);
        String runtimePermissionType = parseRuntimePermission(recvRuntimePermission);
        NsLog.d(tag, "runtimePermissionType=" + runtimePermissionType);
        applyPermissionPolicy(runtimePermissionType);
        // The policy call above runs for every type; only "-1" or a missing type skips the history
        // update and returns -1.
        if (runtimePermissionType == null || runtimePermissionType.equals("-1")) {
            return -1;
        } else {
            PolicyUtil.deleteDevicePrivilegeHistory(context,
                    pushModel.getFlownum());
            result = recordResult(pushModel.getFlownum(), runtimePermissionType);
            return result;
        }
    }

    public String parseRuntimePermission(String recvRuntimePermission) {
        // Returns null for empty input, a missing or JSON-null runtimePermissionType, or malformed
        // JSON; otherwise it returns the field as a string, e.g. {"runtimePermissionType":"1"}
        // gives "1".
        if (TextUtils.isEmpty(recvRuntimePermission)) {
            return null;
        } else {
            try {
                JSONObject obj = new JSONObject(recvRuntimePermission);
                DeviceConfig dt1 = new DeviceConfig();
                DeviceConfig.GoogleAppPrivilege runtimePermission = dt1.new GoogleAppPrivilege();

                if (!obj.isNull("runtimePermissionType")) {
                    runtimePermission.runtimePermissionType = obj.getString("runtimePermissionType");
                    return runtimePermission.runtimePermissionType;
                } else {
                    return null;
                }
            } catch (JSONException e) {
                NsLog.e(tag, "exception:" + e);
                return null;
            }
        }
    }


    public void requestAdminActivation() {
        // Opens the system screen for adding adminComponent as a device administrator; NEW_TASK is
        // required because the activity is started from the application context rather than from
        // an activity.
        Intent i = new Intent(android.app.admin.DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        i.putExtra(android.app.admin.DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        EmmCore.getContext().getApplicationContext().startActivity(i);
    }

    public void applyPermissionPolicy(String runtimePermissionType) {
        // The policy is applied only when either owner check passes; otherwise the user is sent to
        // device-admin activation and the type is ignored.
        if (!DeviceOwnerManagerImpl.getInstance().isDeviceOwnerApp(context) && !DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
            //不是管理员
            NsLog.d(tag, "不是Device-owner或者WorkProfile模式");
            requestAdminActivation();
        } else {
            //管理员
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NsLog.d(tag, "是Device-owner或者WorkProfile模式执行该方法");
                try {
                    devicePolicyManager.setPermissionPolicy(adminComponent, Integer.parseInt(runtimePermissionType));
                } catch (NumberFormatException e) {
                    NsLog.e(tag, "exception:" + e);
                }
            }
        }

    }
}
