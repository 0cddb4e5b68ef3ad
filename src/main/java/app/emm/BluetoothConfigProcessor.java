/*
 * Applies a pushed Bluetooth whitelist. The config string is parsed into MAC addresses and stored
 * in history under the push's flow number. Every bonded device whose address is not listed is then
 * unbonded, unless the user manager reports vacation. parseMacAddresses accepts either an object
 * holding a macAddressList of macAddress entries or a plain JSON list of strings.
 */
package app.emm;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothConfigProcessor extends PushProcessor {
    public BluetoothConfigProcessor(Context context) {
        super(context);
    }

    /**
     * Returns null for empty input. If JSON parsing fails partway, the entries added before the
     * error are kept. Example: {"macAddressList":[{"macAddress":"A"},{}]} gives [A], because
     * entries without macAddress are skipped.
     */
    public static List<String> parseMacAddresses(String bluetoothConfig) {
        if (TextUtils.isEmpty(bluetoothConfig)) return null;

        List<String> mac = new ArrayList<String>();
        if (bluetoothConfig.contains("macAddressList")) {
            try {
                JSONObject jsonObject = new JSONObject(bluetoothConfig);

                if (!jsonObject.isNull("macAddressList")) {
                    String macAddressList = jsonObject.getString("macAddressList");
                    JSONArray list = new JSONArray(macAddressList);
                    for (int j = 0 ; j< list.length(); j++){
                        JSONObject json = (JSONObject) list.get(j);
                        if (!json.isNull("macAddress")) {
                            String macAddress = json.getString("macAddress");
                            mac.add(macAddress);
                        }
                    }
                }
            } catch (JSONException e) {
                NsLog.e("BluetoothConfigProcesso","parse bluetooth config info error:"+e);
            }
        }else{
            // Without the key, the whole input is read as a JSON list and its elements are added
            // unchecked.
            mac.addAll((List<String>)GsonUtil.fromJson(bluetoothConfig,List.class));
        }
        return mac;
    }
    @Override
    public int process(PushModel model) {
        final String bluetoothConfig = model.getBluetoothConfig();

        List<String> bluetoothWhiteList = parseMacAddresses(bluetoothConfig);
        NsLog.d("BluetoothConfigProcesso", "bluetooth white list: " + bluetoothWhiteList+"  bluetoothConfig="+bluetoothConfig);
        // An empty whitelist leaves both history and bonds untouched, and the result is 1 either
        // way.
        if (bluetoothWhiteList == null || bluetoothWhiteList.size() <= 0 ){
            return 1;
        }

        // Any earlier record for this flow number is removed before the new config is saved under
        // it.
        PolicyUtil.deleteBluetoothWhitelistConfigHistory(context,model.getFlownum());
        PolicyUtil.saveBluetoothConfig(context, model.getFlownum(), model.getName(), bluetoothConfig);
        Set<BluetoothDevice> bondedDevices = BluetoothUtil.getBondedDevicesIfPermitted();
        // null without the Bluetooth permissions (or adapter): no pairing can be read or undone.
        if (bondedDevices == null) {
            return 1;
        }
        // Addresses are matched by exact string equality, so whitelist entries must use the same
        // case as getAddress.
        for (BluetoothDevice bonded : bondedDevices) {
            if (!bluetoothWhiteList.contains(bonded.getAddress())) {
                if (EmmSDK.getUserManager() != null) {
                    if (!EmmSDK.getUserManager().isUserVacation()) {
                        BluetoothUtil.removeBond2(bonded);
                    }
                }
            }
        }

        return 1;
    }
}
