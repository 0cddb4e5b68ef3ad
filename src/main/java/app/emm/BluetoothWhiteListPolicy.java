/*
 * Applies a pushed Bluetooth allow list through HuaWeiPolicyManager, records it under the policy's
 * flow number, and returns 1 when the apply succeeds and 0 otherwise or for a null model.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

/* 华为蓝牙白名单配置策略 */
public class BluetoothWhiteListPolicy extends PushProcessor {

    public BluetoothWhiteListPolicy(Context context) {
        super(context);
    }

    @Override
    public int process(PushModel model) {
        NsLog.d(tag, "下发华为配置策略中的蓝牙白名单配置策略");
        if (model != null) {
            int result = 0;
            String bluetoothWhiteListConfig = model.getHuaWeiBluetoothWhiteListConfig();
            NsLog.d(tag, "====bluetoothWhiteListConfig====" + bluetoothWhiteListConfig);

            // 先删除本策略的历史配置记录，然后添加新的配置信息
            PolicyUtil.deleteEmuiBluetoothWhiteList(context, model.getFlownum());
            // Deleting first means a repeated push of one flow number leaves only its newest
            // config recorded. The history is written before the apply, so it exists even when the
            // apply returns false.
            PolicyUtil.addEmuiBluetoothWhiteListHistory(context, model.getFlownum(), bluetoothWhiteListConfig);
            // The config text is read as a JSON array, and its entries are handed on as the list
            // of device addresses.
            List<String> mac_list =  GsonUtil.fromJson(bluetoothWhiteListConfig, List.class);

            result = HuaWeiPolicyManager.getInstance(context).addBluetoothDevicesToWhiteList(mac_list)
                    ? 1 : 0;
            NsLog.d(tag, " ===addBluetoothDevicesToWhiteList result===" + (result != 0));
            return result;
        }

        return 0;
    }
}
