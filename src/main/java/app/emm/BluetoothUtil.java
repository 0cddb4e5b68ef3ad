/*
 * Helpers that act on Bluetooth bonds by calling BluetoothDevice methods through reflection, plus
 * a lookup that lists bonded devices only when both Bluetooth permissions are held.
 */
package app.emm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.permission.Permissions;

import java.lang.reflect.Method;
import java.util.Set;

public class BluetoothUtil {
    /**
     * Looks up removeBond by name and invokes it on the device; the result is that call's boolean,
     * and any reflective or invocation failure is logged and yields false.
     */
    public static boolean removeBond2(BluetoothDevice paramBluetoothDevice) {
        NsLog.d("BluetoothUtil", "removeBond() for device " + paramBluetoothDevice.getAddress());
        boolean bool = false;
        try {
            Method localMethod = paramBluetoothDevice.getClass().getMethod("removeBond");
            bool = (Boolean) localMethod.invoke(paramBluetoothDevice);
        } catch (Exception localException) {
            NsLog.e("BluetoothUtil", "remove bond error:" + localException.toString());
        }
        return bool;
    }

    /**
     * Same reflective pattern as removeBond2, applied to cancelBondProcess; any exception is
     * logged and yields false.
     */
    public static boolean cancelBondProcess2(BluetoothDevice paramBluetoothDevice) {
        NsLog.d("BluetoothUtil", "cancelBondProcess() for device " + paramBluetoothDevice.getAddress());
        boolean bool = false;
        try {
            Method localMethod = paramBluetoothDevice.getClass().getMethod("cancelBondProcess");
            bool = (Boolean) localMethod.invoke(paramBluetoothDevice);
        } catch (Exception localException) {
            NsLog.e("BluetoothUtil", "cancel bond error:" + localException.toString());
        }
        return bool;
    }

    /**
     * Returns null, not an empty set, when there is no default adapter, when EmmCore has no
     * context, or when either BLUETOOTH or BLUETOOTH_ADMIN is missing, so callers must null-check.
     */
    public static Set<BluetoothDevice> getBondedDevicesIfPermitted() {
        BluetoothAdapter mBluetoothAdapter = null;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            return null;
        }
        // The permission checks below need the shared EmmCore context, so without it the call ends
        // early.
        if (EmmCore.getContext() == null) {
            return null;
        }
        if ((Permissions.hasPermissions(EmmCore.getContext(), "android.permission.BLUETOOTH"))
                && (Permissions.hasPermissions(EmmCore.getContext(), "android.permission.BLUETOOTH_ADMIN"))) {
            return mBluetoothAdapter.getBondedDevices();
        }
        return null;
    }
}
