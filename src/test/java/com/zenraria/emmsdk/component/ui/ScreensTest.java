package com.zenraria.emmsdk.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.provider.Settings;
import android.security.KeyChain;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.base.model.LauncherAppInfo;
import com.zenraria.emmsdk.base.model.PushAppInfoModel;
import com.zenraria.emmsdk.business.devAdmin.DevAdminActivateActivity;
import com.zenraria.emmsdk.component.ui.alert.AlertPushWifiTipActivity;
import com.zenraria.emmsdk.component.ui.alert.NotificationAlertActivity;
import com.zenraria.emmsdk.cosu.locktask.LauncherAppAdapter;
import com.zenraria.emmsdk.receiver.StartupReceiver;
import com.zenraria.emmsdk.service.AppDownloadService;
import com.zenraria.harness.EmmHarness;
import com.zenraria.standin.StandInEmmServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.emm.ComplianceChecker;
import app.emm.LauncherUtil;
import app.emm.UsageStatsUtils;

/**
 * Every screen of the SDK opened on the Robolectric device from the starter its code has (or, with
 * none in the tree, from the intent its code reads), its views and texts checked, its buttons
 * pressed. The roll-call screen comes from a push the stand-in server queues.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * One test: the SDK keeps its state in statics bound to the Application it started with, which
     * Robolectric replaces for every test method (its preferences, databases and activity records
     * with it), so the screens that hand their own context to the SDK all run in this one.
     */
    @Test
    public void everyScreenOpensFromItsStarterAndItsButtonsAct() throws Exception {
        EmmHarness.enroll();
        Application app = EmmHarness.app();
        lockPage(app);
        rollCall();
        alertDialogs(app);
        usageAccess(app);
        launcherChooser(app);
        handOverScreens(app);
    }

    /** The lock page: held while locked, back blocked, closed by the local LOCK_VIEW_EXIT. */
    private static void lockPage(Application app) {
        ComplianceChecker.lockOnDesignatedPage(app, null);
        Activity lock = open(LockActivity.class);
        assertTrue(text(lock).contains(app.getString(R.string.zenraria_device_locked)));
        assertTrue(broadcast(app, "com.zenraria.mdm.intent.action.LOCK_VIEW_CLOSE_DIALOG"));
        lock.onBackPressed();
        assertFalse(lock.isFinishing());

        ComplianceChecker.finishRecovery(app, 15);
        EmmHarness.idle();
        assertTrue(lock.isFinishing());
        // Lifted while away: the page closes itself when it comes back.
        ActivityController<LockActivity> again = Robolectric.buildActivity(LockActivity.class).setup();
        assertTrue(again.get().isFinishing());
    }

    /** Roll call (push 80): the user's name and the pushed text; "check in" sends 11002 and closes. */
    private static void rollCall() throws Exception {
        StandInEmmServer server = EmmHarness.server();
        server.queuePush(80, "{\"message\":\"" + EmmHarness.PHONE + "\"}");
        EmmSDK.getPushManager().acquireContent(EmmHarness.app());
        Activity reply = open(ReplyActivity.class);
        assertEquals(EmmHarness.USER, ((TextView) reply.findViewById(R.id.textview_name)).getText().toString());
        assertEquals(EmmHarness.PHONE, ((TextView) reply.findViewById(R.id.textview_phone)).getText().toString());
        assertEquals(reply.getString(R.string.zenraria_check_in),
                ((TextView) reply.findViewById(R.id.button_check)).getText().toString());

        reply.findViewById(R.id.button_check).performClick();
        StandInEmmServer.Request sent = EmmHarness.request(11002);
        assertEquals(EmmHarness.TENANT, sent.field("tenant_id"));
        EmmHarness.waitFor("the roll-call screen to close", reply::isFinishing);

        // The device removed meanwhile: the screen leaves.
        Activity second = Robolectric.buildActivity(ReplyActivity.class, new Intent().putExtra("Phone", "1")).setup().get();
        EmmHarness.app().sendBroadcast(new Intent("com.zenraria.mdm.broadcast.removedevice"));
        EmmHarness.idle();
        assertTrue(second.isFinishing());
    }

    /** The administrator's dialogs: their texts, and what their buttons open. */
    private static void alertDialogs(Application app) {
        install(app, "com.example.game", "Game");

        // A disabled app: uninstall opens the system's uninstall screen, then home.
        Activity disable = build(DisableUseAlertActivity.class, new Intent().putExtra("packagename", "com.example.game"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.zenraria_emm_admin_notify), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.zenraria_disable_startup_app, "Game"), shadowOf(dialog).getMessage().toString());
        ok(dialog);
        Intent uninstall = shadowOf(disable).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.game", uninstall.getDataString());
        shadowOf(disable).receiveResult(uninstall, Activity.RESULT_CANCELED, null);
        assertTrue(shadowOf(disable).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(disable.isFinishing());
        // An app that is not there: straight home.
        Activity gone = build(DisableUseAlertActivity.class, new Intent().putExtra("packagename", "com.example.gone"));
        assertTrue(shadowOf(gone).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // Location off while the policy needs it: OK opens the location settings.
        Activity gps = build(OpenGpsActivity.class, new Intent());
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.zenraria_open_location_service), shadowOf(dialog).getMessage().toString());
        ok(dialog);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(gps).getNextStartedActivity().getAction());
        assertTrue(gps.isFinishing());
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        build(OpenGpsActivity.class, new Intent());
        assertEquals(app.getString(R.string.zenraria_close_airplan_mode),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);

        // Notification access: OK opens the listener settings while it is off.
        Activity notice = build(NotificationAlertActivity.class, new Intent());
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.zenraria_dialog_title_tip), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.zenraria_notification_enable_tips), shadowOf(dialog).getMessage().toString());
        ok(dialog);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(notice).getNextStartedActivity().getAction());
        assertTrue(notice.isFinishing());

        // An app update offered by a push: the app's name in the text; OK closes.
        Activity update = build(AppUpdateDialogActivity.class, new Intent().putExtra("id", "12")
                .putExtra("packageName", "com.example.maps").putExtra("versionCode", 3)
                .putExtra("where", "pushExeUtil").putExtra("appName", "Maps"));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.zenraria_update_app_dialog, "Maps"), shadowOf(dialog).getMessage().toString());
        ok(dialog);
        assertTrue(update.isFinishing());

        // Pushed apps while not on Wi-Fi: continue downloads each of them.
        PushAppInfoModel pushed = new PushAppInfoModel("com.example.maps");
        pushed.setId(12);
        Activity wifi = build(AlertPushWifiTipActivity.class, new Intent().putExtra("type", 2)
                .putParcelableArrayListExtra("push_list", new ArrayList<>(Arrays.asList(pushed))));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.zenraria_wifi_download_tip_title), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.zenraria_btn_continue),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        ok(dialog);
        assertTrue(wifi.isFinishing());
        EmmHarness.waitFor("the download service", () -> {
            Intent started = shadowOf(app).getNextStartedService();
            return started != null && AppDownloadService.class.getName().equals(started.getComponent().getClassName());
        });
    }

    /** Usage access: the open view leads to the system settings; coming back reports the state. */
    private static void usageAccess(Application app) throws Exception {
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), resolve("com.android.settings", "UsageAccess", "Settings"));
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        UsageStatsUtils.initialize(app);
        Activity usage = open(UsageStatsActivity.class);
        usage.findViewById(R.id.open).performClick();
        assertEquals(app.getString(R.string.zenraria_usage_stats_open_toast), ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(usage).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        StandInEmmServer server = EmmHarness.server();
        int before = server.received(3002).size();
        shadowOf(usage).receiveResult(settings, Activity.RESULT_OK, null);
        assertTrue(usage.isFinishing());
        EmmHarness.waitFor("the usage-access report", () -> server.received(3002).size() > before);
        assertEquals("0", EmmHarness.request(3002).field("UsageStats"));
    }

    /** The launcher chooser marks the chosen home app, a tap makes another one the default. */
    private static void launcherChooser(Application app) {
        for (String[] home : new String[][] {{"com.example.home", "Home"}, {"com.example.desk", "Desk"}}) {
            install(app, home[0], home[1]);
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), resolve(home[0], "Launcher", home[1]));
        }
        LauncherUtil.setDefaultLauncher("com.example.desk");
        Activity chooser = Robolectric.buildActivity(SelectionLauncherActivity.class).setup().get();
        EmmHarness.idle();
        DialogFragment dialog = (DialogFragment) chooser.getFragmentManager().findFragmentByTag("SelectionLauncherActivity");
        ListView list = (ListView) dialog.getView();
        assertEquals(2, list.getAdapter().getCount());
        int home = -1;
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            String label = ((TextView) row.findViewById(R.id.launcher_name)).getText().toString();
            int mark = shadowOf(row.findViewById(R.id.launcher_select).getBackground()).getCreatedFromResId();
            assertEquals(label, "Desk".equals(label) ? R.drawable.zenraria_emm_select : R.drawable.zenraria_emm_unselect, mark);
            home = "Home".equals(label) ? i : home;
        }
        list.performItemClick(null, home, home);
        assertEquals("com.example.home", LauncherUtil.getDefaultLauncher(app));
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

        // The kiosk grid: one tile per app, its name and icon.
        LauncherAppInfo tile = new LauncherAppInfo();
        tile.appName = "Maps";
        tile.appIcon = new ColorDrawable(0xff00aa00);
        View view = new LauncherAppAdapter(app, Arrays.asList(tile)).getView(0, null, new FrameLayout(app));
        assertEquals("Maps", ((TextView) view.findViewById(R.id.textView_name)).getText().toString());
        assertEquals(tile.appIcon, ((ImageView) view.findViewById(R.id.imageView_icon)).getDrawable());
    }

    /** Screens that hand over at once: they open from their starters and close or ask the system. */
    private static void handOverScreens(Application app) throws Exception {
        StartupReceiver.gotoEmptyActivity2(app);
        assertTrue(open(EmptyActivity.class).isFinishing());
        MdmHuaWeiEmptyActivity.launch();
        assertTrue(open(MdmHuaWeiEmptyActivity.class).isFinishing());
        assertTrue(build(WorkProfileHelperActivity.class, new Intent()).isFinishing());
        assertTrue(build(SwitchDeviceOneActivity.class, new Intent()).isFinishing());
        assertTrue(build(SwitchDeviceTwoActivity.class, new Intent()).isFinishing());
        // SMS not allowed in the work profile: the switch to it is refused with a note.
        for (Class<? extends Activity> profile : Arrays.asList(SwitchProfileOneActivity.class, SwitchProfileTwoActivity.class)) {
            assertTrue(build(profile, new Intent()).isFinishing());
            assertEquals(app.getString(R.string.zenraria_allow_sms_profile_note), ShadowToast.getTextOfLatestToast());
        }

        // Provisioning: a failure is told and the screen stays; back does nothing.
        SetupManagementActivity setup = build(SetupManagementActivity.class, new Intent());
        setup.onBackPressed();
        setup.onActivityResult(2, Activity.RESULT_CANCELED, null);
        assertEquals("Provisioning failed.", ShadowToast.getTextOfLatestToast());
        assertFalse(setup.isFinishing());
        setup.onActivityResult(2, Activity.RESULT_OK, null);
        assertTrue(setup.isFinishing());

        // Device administrator: the system's request, with the SDK's explanation; the answer goes
        // to the listener.
        Boolean[] activated = new Boolean[1];
        EmmSDK.getDevAdmin().activateDev(finished -> activated[0] = finished);
        Activity admin = open(DevAdminActivateActivity.class);
        Intent request = shadowOf(admin).getNextStartedActivityForResult().intent;
        assertEquals(android.app.admin.DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        assertEquals(app.getString(R.string.zenraria_device_admin_explanation),
                request.getStringExtra(android.app.admin.DevicePolicyManager.EXTRA_ADD_EXPLANATION));
        shadowOf(admin).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(Boolean.FALSE, activated[0]);
        assertTrue(admin.isFinishing());

        // A pushed certificate: the system installer gets its bytes and file name.
        File cert = new File(app.getFilesDir(), "corp.cer");
        Files.write(cert.toPath(), new byte[] {0x30, 0x03, 0x02, 0x01, 0x01});
        Activity certScreen = build(CertInstallActivity.class,
                new Intent().putExtra("cerPath", cert.getPath()).putExtra("cerName", "corp"));
        Intent installer = shadowOf(certScreen).getNextStartedActivityForResult().intent;
        assertEquals(KeyChain.createInstallIntent().getAction(), installer.getAction());
        assertEquals("corp.cer", installer.getStringExtra("name"));
        assertTrue(Arrays.equals(Files.readAllBytes(cert.toPath()), installer.getByteArrayExtra("CERT")));
        shadowOf(certScreen).receiveResult(installer, Activity.RESULT_CANCELED, null);
        assertTrue(certScreen.isFinishing());
    }

    // ------------------------------------------------------------------------------------------

    /** Waits for the SDK to start this screen and opens it with the intent it was started with. */
    private static <T extends Activity> T open(Class<T> screen) {
        Intent[] started = new Intent[1];
        EmmHarness.waitFor(screen.getSimpleName() + " to be started", () -> {
            for (Intent i; (i = shadowOf(EmmHarness.app()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    started[0] = i;
                }
            }
            return started[0] != null;
        });
        return build(screen, started[0]);
    }

    private static <T extends Activity> T build(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        EmmHarness.idle();
        return activity;
    }

    /** Presses the dialog's positive button; its listener runs from the main looper. */
    private static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        EmmHarness.idle();
    }

    private static boolean broadcast(Application app, String action) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** All text on the screen. */
    private static String text(Activity activity) {
        StringBuilder b = new StringBuilder();
        collect(activity.getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void collect(View view, StringBuilder b) {
        if (view instanceof TextView) {
            b.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), b);
            }
        }
    }

    private static void install(Application app, String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.uid = 10000 + Math.abs(pkg.hashCode() % 1000);
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static ResolveInfo resolve(String pkg, String activity, String label) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + "." + activity;
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        ri.activityInfo.applicationInfo.packageName = pkg;
        ri.nonLocalizedLabel = label;
        return ri;
    }
}
