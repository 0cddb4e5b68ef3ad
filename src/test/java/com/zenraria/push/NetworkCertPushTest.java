package com.zenraria.push;

import static com.zenraria.push.Pushes.poll;
import static com.zenraria.push.Pushes.push;
import static com.zenraria.push.Pushes.result;
import static com.zenraria.push.Pushes.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.zenraria.emmsdk.component.ui.CertInstallActivity;
import com.zenraria.emmsdk.consts.ProviderUris;
import com.zenraria.harness.EmmHarness;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

/** Wi-Fi, VPN and APN configuration (21, 22, 23); certificates (26, 65); the Bluetooth whitelist (61). */
@RunWith(RobolectricTestRunner.class)
public class NetworkCertPushTest {

    @Before
    public void enroll() throws Exception {
        Pushes.start();
    }

    private static android.app.Application app() {
        return EmmHarness.app();
    }

    private static String row(android.net.Uri uri, String column, String where, String... args) {
        try (Cursor c = app().getContentResolver().query(uri, new String[] {column}, where, args, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void wifiVpnAndApnInOneBatch() throws Exception {
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);

        String flow = push("{\"wifi\":[{\"SSID\":\"corp\",\"encryptionType\":\"WPA\",\"password\":\"pass-1234\"}],"
                + "\"vpn\":[{\"name\":\"office\",\"type\":\"L2TP\",\"server\":\"vpn.example.org\",\"username\":\"bob\"}],"
                + "\"apn\":[{\"name\":\"Corp APN\",\"apn\":\"corp.apn\",\"proxyHost\":\"10.0.0.1\",\"proxyPort\":\"8080\"}]}",
                21, 22, 23);
        assertEquals("209:1", result(flow));

        boolean added = false;
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
            added |= "\"corp\"".equals(c.SSID) && "\"pass-1234\"".equals(c.preSharedKey);
        }
        assertTrue(added);
        assertTrue(wifi.isWifiEnabled());
        assertEquals("vpn.example.org", row(ProviderUris.vpnListUri, "SERVER", "NAME=?", "office"));
        ShadowContentResolver.InsertStatement apn = shadowOf(app().getContentResolver()).getInsertStatements().stream()
                .filter(s -> s.getUri().toString().equals("content://telephony/carriers")).findFirst().get();
        assertEquals("corp.apn", apn.getContentValues().getAsString("apn"));
        assertEquals("10.0.0.1", apn.getContentValues().getAsString("proxy"));
        // The policy is recorded under its flow number.
        assertEquals(flow, row(ProviderUris.policyInfoUri, "FLOW_NUM", "FLOW_NUM=?", flow));
    }

    @Test
    public void certificateAndTrustStore() throws Exception {
        byte[] cert = "-----BEGIN CERTIFICATE-----\nMIIB\n-----END CERTIFICATE-----\n".getBytes(StandardCharsets.US_ASCII);
        String url = Pushes.server().putFile("corp-ca.crt", cert);
        String flow = push("{\"cert\":[{\"certId\":\"c7\",\"certName\":\"corp-ca\",\"certUrl\":\"" + url + "\",\"certType\":\"1\"}]}", 26);

        // The SDK's install screen hands the file to the system's certificate installer.
        Intent[] started = new Intent[1];
        until("the install screen", () -> (started[0] = EmmHarness.nextStartedActivity()) != null);
        assertEquals(CertInstallActivity.class.getName(), started[0].getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(CertInstallActivity.class, started[0]).setup().get();
        Intent installer = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertArrayEquals(cert, installer.getByteArrayExtra("CERT"));
        shadowOf(screen).receiveResult(installer, Activity.RESULT_OK, null);
        assertEquals("209:1", result(flow));
        assertEquals("corp-ca", row(ProviderUris.certHistoryUri, "CERT_NAME", "CERT_ID=?", "c7"));

        // Trust store: fetched when its MD5 differs from the one held, kept when the download matches.
        byte[] store = "trust store v2".getBytes(StandardCharsets.US_ASCII);
        poll(65, "{\"url\":\"" + Pushes.server().putFile("nsky.bks", store) + "\",\"hash\":\"" + Pushes.md5(store) + "\"}");
        File held = new File(app().getFilesDir(), "nsky.bks");
        until("the trust store", () -> held.exists() && held.length() == store.length);
        assertArrayEquals(store, Files.readAllBytes(held.toPath()));
    }

    @Test
    public void certificateThatCannotBeFetchedFailsThePush() throws Exception {
        // Nothing is held under that name, so the stand-in answers the download with 404.
        String url = Pushes.server().putFile("held.crt", new byte[] {1}).replace("held.crt", "gone.crt");
        String flow = push("{\"cert\":[{\"certId\":\"c8\",\"certName\":\"gone\",\"certUrl\":\"" + url + "\",\"certType\":\"1\"}]}", 26);
        assertEquals("209:0", result(flow));
    }

    @Test
    public void bluetoothWhitelist() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice allowed = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01");
        BluetoothDevice other = adapter.getRemoteDevice("AA:BB:CC:DD:EE:02");
        for (BluetoothDevice d : Arrays.asList(allowed, other)) {
            shadowOf(d).setBondState(BluetoothDevice.BOND_BONDED);
            shadowOf(d).setCreatedBond(true);
        }
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(allowed, other)));
        String list = "{\"bluetoothWhiteList\":{\"macAddressList\":[{\"macAddress\":\"AA:BB:CC:DD:EE:01\"}]}}";

        // Without the Bluetooth permissions the list is kept, and no pairing can be touched.
        assertEquals("209:1", result(push(list, 61)));
        assertEquals(BluetoothDevice.BOND_BONDED, other.getBondState());

        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_CONNECT);
        assertEquals("209:1", result(poll(61, list)));
        assertEquals(BluetoothDevice.BOND_NONE, other.getBondState());
        assertEquals(BluetoothDevice.BOND_BONDED, allowed.getBondState());
    }
}
