package com.zenraria.emmsdk.service.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.base.spInfo.UserInfo2;
import com.zenraria.harness.EmmHarness;
import com.zenraria.standin.StandInEmmServer;

import java.security.MessageDigest;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A partner app bound to the SDK's AIDL service reads the enrolled device over the binder. */
@RunWith(RobolectricTestRunner.class)
public class PartnerAidlTest {

    @Test
    public void aPartnerReadsTheEnrolledDeviceAndOnlyTheSameSignerGetsThePassword() throws Exception {
        EmmHarness.enroll();
        Application sdkApp = EmmHarness.app();
        StandInEmmServer server = EmmHarness.server();
        // The app's signing certificate, which the service compares callers' SHA-1 with.
        byte[] cert = "zenraria release key".getBytes("UTF-8");
        shadowOf(sdkApp.getPackageManager()).getInternalMutablePackageInfo(sdkApp.getPackageName()).signatures =
                new Signature[] {new Signature(cert)};

        Intent bind = new Intent("com.zenraria.mdm.aidl.IAidlServer").setPackage(sdkApp.getPackageName());
        IBinder binder = Robolectric.buildService(AidlServer.class, bind).create().get().onBind(bind);
        app.emm.AidlServer partner = app.emm.AidlServer.AidlServerStub.asInterface(fromOtherProcess(binder));

        String udid = partner.getUdid();
        assertFalse(udid == null || udid.isEmpty());
        assertEquals(EmmSDK.getDeviceInfoManager().getUdid(), udid);
        assertEquals(EmmHarness.USER, partner.getUserName());
        assertEquals(EmmHarness.TENANT, partner.getTenantId());
        assertEquals(server.host() + ":" + server.port(), partner.getProxyIpport());
        assertEquals(partner.getProxyIpport(), partner.getServerIp());
        assertTrue(partner.isDeviceActived());

        String sameSigner = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA").digest(cert));
        String otherSigner = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA").digest(new byte[] {7}));
        assertEquals("", partner.getUserPwd(otherSigner));
        assertFalse(UserInfo2.getUserEmmPassword().isEmpty());
        assertEquals(UserInfo2.getUserEmmPassword(), partner.getUserPwd(sameSigner));
    }

    /** The binder as another process sees it: no local interface, every call parcelled. */
    private static IBinder fromOtherProcess(IBinder service) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
    }
}
