/*
 * Stand-in for the YuanXin plugin app (package com.zenraria.emm.yuanxinplugin), the system software
 * of YuanXin (QL dual system) devices that runs their secure space and that no registry serves. Its
 * bound service (action com.zenraria.emm.yuanxinplugin.IYuanXinAIDLService) answers the one
 * transaction of the SDK's app.emm.IYuanXinService: callService (code 3), which the SDK sends to
 * switch the secure space off before the plugin is removed (YuanXinPolicyManager.disableSwitch).
 * It keeps the switch, on until it is told otherwise, and changes nothing on the host.
 */
package com.zenraria.standin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.emm.IYuanXinService;

public class YuanXinPluginStandIn extends PluginStandIn {
    public static final String PACKAGE = "com.zenraria.emm.yuanxinplugin";
    public static final String ACTION = "com.zenraria.emm.yuanxinplugin.IYuanXinAIDLService";
    private static final String DESCRIPTOR = ACTION;

    private boolean switchOn = true;

    private final IBinder binder = new Plugin();

    @Override
    protected IBinder binder() {
        return binder;
    }

    /** Whether the secure space is switched on. */
    public synchronized boolean isSwitchOn() {
        return switchOn;
    }

    private final class Plugin extends IYuanXinService.Stub {

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** Switches the secure space off. */
        @Override
        public void callService() {
            synchronized (YuanXinPluginStandIn.this) {
                switchOn = false;
            }
        }

        @Override
        protected boolean onTransact(int code, Parcel in, Parcel out, int flags) throws RemoteException {
            if (answered(code, in, out, DESCRIPTOR)) {
                return true;
            }
            if (code == 3) {
                callService();
                return done(out);
            }
            return false;
        }
    }
}
