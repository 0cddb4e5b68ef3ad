/*
 * Declares the VPN controls. The manager is set up with an Activity and a VpnListener, and a
 * VpnData can be connected or disconnected. It can also list the configured VPNs and return the
 * current one. State changes are reported through onVpnChange with one of the VpnChangeReason
 * codes.
 */
package com.zenraria.emmsdk.api;

import android.app.Activity;
import android.content.Intent;

import com.zenraria.emmsdk.api.model.VpnData;

import java.util.List;

public interface VpnManager {

    public interface VpnChangeReason {
        /** 断开连接类型 start**/
        public final int VPN_CONNECT_STATUS_CHANGE = 1;
        /**
         * General reasons use 1 to 4, while the SXF-specific reasons below start at 101, keeping
         * the two groups apart.
         */
        public final int VPN_POLICY_UPDATE = 2;
        public final int VPN_POLICY_DELETE = 3;
        public final int TIME_OUT = 4;
        // 断开SXF的原因
        public final int SXF_INIT_FAIL = 101;
        public final int SXF_VPN_AUTH_FAIL = 102;
        public final int SXF_VPN_AUTH_CANCEL = 103;
        public final int SXF_VPN_START_FAIL = 104;
        public final int SXF_VPN_LOG_OUT = 105;
        /** 断开连接类型 end**/
    }

    public interface VpnListener {
        /**
         * 断开连接回调
         * @param reason one of {@link VpnChangeReason}
         */
        public void onVpnChange(int reason);

    }
    /**
     * The listener given here is the one that getVpnListener is declared to return.
     */
    public abstract void initVpn(Activity context, VpnListener listener);

    public abstract void destoryVpn();

    public abstract boolean connectVpn(VpnData data);

    public abstract void disconnectVpn(VpnData data);

    public abstract List<VpnData> getVpnList();

    public abstract VpnListener getVpnListener();

    /**
     * This has no public keyword, but interface methods are implicitly public and abstract anyway.
     */
    abstract boolean isSxfVpn(String vpnName);

    /**
     * The parameters match Activity.onActivityResult.
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    VpnData getCurrentVpn();
}
