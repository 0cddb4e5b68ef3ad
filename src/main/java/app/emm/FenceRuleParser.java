/*
 * Merges the device restrictions of fence policies into one FenceStatus, the fence side of the
 * three-source check (device policy, compliance, fences) that keeps one source from lifting what
 * another still holds. Each fence row's DATA is the whole policy push; its time, geo and mix
 * sections are FenceInfoModel JSON. A section's deviceRestriction value "0" disables camera,
 * Bluetooth, Wi-Fi, cellular or SD card; its Huawei EMUI switches at 0 forbid calls, messages or
 * GPS and forceOpenGPS 1 forces GPS on; the apps its safe-container config forbids join
 * forbidAppList. Rows that cannot be parsed are skipped.
 */
package app.emm;

import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.model.fence.DeviceResModel;
import com.zenraria.emmsdk.base.model.fence.FenceInfoModel;
import com.zenraria.emmsdk.base.model.fence.FenceModel;
import com.zenraria.emmsdk.base.model.fence.MamInfoModel;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.component.huawei.model.HuaweiEMUIModel;
import com.zenraria.emmsdk.component.safecontainer.model.WrapAppInfo;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

public class FenceRuleParser {
    private static final String TAG = "FenceRuleParser";

    /** The merged restrictions of the given fences; a null or empty list restricts nothing. */
    public ComplianceChecker.FenceStatus parseFences(List<FenceModel> fences) {
        ComplianceChecker.FenceStatus status = new ComplianceChecker.FenceStatus();
        if (fences == null) {
            return status;
        }
        for (FenceModel fence : fences) {
            if (fence == null || TextUtils.isEmpty(fence.fenceInfo)) {
                continue;
            }
            try {
                PushModel policy = PushJsonUtil.parseMessage(fence.fenceInfo);
                if (policy == null) {
                    continue;
                }
                merge(status, policy.getTimeFence());
                merge(status, policy.getGeoFence());
                merge(status, policy.getMixFence());
            } catch (Exception e) {
                NsLog.d(TAG, "skip fence " + fence.flowNum + ":" + e);
            }
        }
        return status;
    }

    private void merge(ComplianceChecker.FenceStatus status, String section) {
        if (TextUtils.isEmpty(section)) {
            return;
        }
        FenceInfoModel info = GsonUtil.fromJson(section, FenceInfoModel.class);
        if (info == null) {
            return;
        }
        DeviceResModel device = info.deviceRestriction;
        if (device != null) {
            status.cameraDisabled |= "0".equals(device.allowCamera);
            status.bluetoothDisabled |= "0".equals(device.allowBluetooth);
            status.wifiDisabled |= "0".equals(device.allowWifi);
            status.cellularDisabled |= "0".equals(device.allowCellular);
            status.sdCardDisabled |= "0".equals(device.allowSDCard);
        }
        HuaweiEMUIModel emui = info.huaWeiEMUIFence;
        if (emui != null) {
            if (emui.conversation == 0) {
                status.callAllowed = false;
            }
            if (emui.message == 0) {
                status.messageAllowed = false;
            }
            if (emui.allowGPS == 0) {
                status.gpsDisabled = true;
            }
            if (emui.forceOpenGPS == 1) {
                status.forceOpenGps = true;
            }
        }
        MamInfoModel mam = info.mamRestriction;
        if (mam != null && mam.wrappingConfig != null && mam.wrappingConfig.forbiddenPackages != null) {
            for (WrapAppInfo app : mam.wrappingConfig.forbiddenPackages) {
                if (app != null && !TextUtils.isEmpty(app.packageName) && !status.forbidAppList.contains(app.packageName)) {
                    status.forbidAppList.add(app.packageName);
                }
            }
        }
    }
}
