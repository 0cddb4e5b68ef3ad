/*
 * Interposes on broadcast receivers registered for the Bluetooth headset connection-state action.
 * While CoralController reports Bluetooth disabled, the device extra is removed from the delivered
 * intent's extras. wrapHeadsetReceiver creates a ReceiverProxy around the receiver, writes it into
 * the dispatcher's mIIntentReceiver field through reflection and returns it; whenever it does not
 * wrap, it returns null. ReceiverProxy strips the extra and forwards performReceive to the
 * original receiver with the argument list that matches the API level.
 */
package com.zenraria.sandbox.jni;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.IIntentReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IInterface;

import java.lang.ref.WeakReference;

import app.emm.CoralController;
import app.emm.Reflector3;

public class HeadsetReceiverHook {
    static public final int sdkTierA;
    static public final int sdkTierB;
    static {
        sdkTierA = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ? 2 : 1;
        sdkTierB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ? 3 : 2;
    }

    static public IIntentReceiver wrapHeadsetReceiver(IntentFilter filter, IInterface receiver) {
        // An existing ReceiverProxy is never wrapped again, and only filters containing the
        // headset action are handled; null signals that the receiver was left unchanged.
        if (ReceiverProxy.class.isInstance(receiver)) {
            return null;
        }
        if (! isHeadsetStateFilter(filter)) {
            return null;
        }
        if (null == receiver.asBinder()) {
            return null;
        }
        try {
            // mDispatcher is read reflectively as a WeakReference; if the field is null, nothing
            // is wrapped.
            WeakReference dispatcher = (WeakReference) Reflector3.wrapObject(receiver)
                    .wrapField("mDispatcher")
                    .get2();
            if (dispatcher == null) {
                return null;
            }
            ReceiverProxy receiverproxy = new ReceiverProxy(receiver);
            // The proxy replaces the original receiver in the dispatcher's mIIntentReceiver field
            // and is also returned to the caller.
            Reflector3.wrapObject(dispatcher.get())
                    .setField("mIIntentReceiver", receiverproxy);
            return receiverproxy;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return null;
    }

    static private boolean isHeadsetStateFilter(IntentFilter filter) {
        if (filter == null) {
            return false;
        }
        if (filter.hasAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
            return true;
        }
        return false;
    }

    static public class ReceiverProxy extends IIntentReceiver.Stub {
        IInterface target;

        ReceiverProxy(IInterface target) {
            this.target = target;
        }

        private void stripDeviceExtra(Intent intent) {
            String action = intent.getAction();
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // Only the connection-state action is touched, and only while Bluetooth is
                // disabled by policy.
                if (! CoralController.isBluetoothEnabled()) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        intent.removeExtra(BluetoothDevice.EXTRA_DEVICE);
                    }
                }
            }
        }

        @Override
        public void performReceive(Intent intent, int resultCode, String data, Bundle extras, boolean ordered, boolean sticky, int sendingUser) {
            stripDeviceExtra(intent);
            try {
                // Above API 16 performReceive takes a trailing sendingUser argument; older levels
                // use the six-argument form. Any error is printed, and the broadcast is then not
                // delivered to the target.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    Reflector3.wrapObject(target)
                            .invoke("performReceive", intent, resultCode, data, extras, ordered, sticky, sendingUser);
                } else {
                    Reflector3.wrapObject(target)
                            .invoke("performReceive", intent, resultCode, data, extras, ordered, sticky);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
