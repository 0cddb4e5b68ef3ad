package com.zenraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenraria.sandbox.api.ISandboxManager;
import com.zenraria.sandbox.api.SandboxSDK;
import com.zenraria.sandbox.api.SandboxSdkError;
import com.zenraria.sandbox.jni.ClipboardHookHandler;
import com.zenraria.sandbox.jni.HookHandler;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.emm.ConfigManager;
import app.emm.WebViewUtil;

/**
 * The in-app sandbox as a host app starts it, driven by the policy broadcast the EMM side sends
 * (AppViolationNotifier / SandBoxUtil): the manager's answers and the hooks' decisions follow it.
 */
@RunWith(RobolectricTestRunner.class)
public class SandboxPolicyTest {
    private static final String FORBID = "{\"androidWrappConf\":{\"camera\":\"0\",\"screenShot\":\"0\",\"past\":1,"
            + "\"openIn\":\"0\",\"urlWhitelist\":[\"com.allowed.app\"],\"enableCallPrint\":1},\"enableApp\":1,\"clearData\":\"0\"}";
    private static final String ALLOW = "{\"androidWrappConf\":{\"camera\":\"1\",\"screenShot\":\"1\",\"past\":2,"
            + "\"openIn\":\"2\",\"enableCallPrint\":1},\"enableApp\":1,\"clearData\":\"0\"}";

    /** The sandbox state is static for the whole JVM: leave it allowing whatever happened. */
    @After
    public void allowAgain() {
        ConfigManager.executeConfig(ALLOW, false);
    }

    @Test
    public void policyBroadcastForbidsAndAllowingPolicyLifts() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(SandboxSdkError.SUCCESS, SXSecurityGuard.initEnv(app));
        assertEquals(SandboxSdkError.SUCCESS, SandboxSDK.init(app));
        ISandboxManager manager = SXSecurityGuard.getSandboxManager();
        assertNotNull(manager);
        ClipboardManager system = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        Class<?> clipApi = Class.forName("android.content.IClipboard");
        Class<?> startApi = Class.forName("android.app.IActivityTaskManager");
        ClipboardHookHandler clipboard = clipboardHook(clipApi, system);
        List<Intent> started = new ArrayList<>();
        HookHandler activityStarts = new HookHandler(fakeService(startApi,
                (p, m, a) -> {
                    for (Object arg : a) if (arg instanceof Intent) started.add((Intent) arg);
                    return zero(m.getReturnType());
                }));

        sendPolicy(app, FORBID);
        waitFor(() -> Collections.singletonList("com.allowed.app").equals(manager.shareWhitelist()));
        assertTrue(manager.cameraDisabled());
        assertTrue(manager.clipboardDisabled());
        assertTrue(manager.screenDisabled());
        assertTrue(manager.shareDisabled());
        // A copy inside the app stays in the sandbox: the app reads it back, the system never has it.
        call(clipboard, clipApi, "setPrimaryClip", ClipData.newPlainText("l", "secret"));
        assertNull(system.getPrimaryClip());
        assertEquals("secret", ((ClipData) call(clipboard, clipApi, "getPrimaryClip", null)).getItemAt(0).getText());
        // Sharing goes only to the whitelisted package; the camera cannot be called.
        call(activityStarts, startApi, "startActivity", share("com.other.app"));
        call(activityStarts, startApi, "startActivity", share("com.allowed.app"));
        call(activityStarts, startApi, "startActivity", capture(app));
        assertEquals(1, started.size());
        assertEquals("com.allowed.app", started.get(0).getComponent().getPackageName());
        assertTrue(secureWindow());

        sendPolicy(app, ALLOW);
        waitFor(() -> Collections.emptyList().equals(manager.shareWhitelist()));
        assertFalse(manager.cameraDisabled());
        assertFalse(manager.clipboardDisabled());
        assertFalse(manager.screenDisabled());
        assertFalse(manager.shareDisabled());
        call(clipboard, clipApi, "setPrimaryClip", ClipData.newPlainText("l", "public"));
        assertEquals("public", system.getPrimaryClip().getItemAt(0).getText());
        started.clear();
        call(activityStarts, startApi, "startActivity", share("com.other.app"));
        call(activityStarts, startApi, "startActivity", capture(app));
        assertEquals(2, started.size());
        assertFalse(secureWindow());

        // An APK viewed by its file is handed on through the sandbox's file provider.
        File apk = new File(app.getCacheDir(), "update.apk");
        assertTrue(apk.createNewFile());
        call(activityStarts, startApi, "startActivity", new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive"));
        assertEquals(app.getPackageName() + ".fileProvider", started.get(2).getData().getAuthority());
        // A file outside the provider's roots (here the cache folder) is refused, not answered with null.
        WebViewUtil.fileRoots = new HashMap<>(Collections.singletonMap("cache", app.getCacheDir()));
        HookHandler paths = new HookHandler(fakeService(PathStrategy.class, (p, m, a) -> null));
        try {
            call(paths, PathStrategy.class, "getUriForFile", new File("/outside/roots.txt"));
            fail("a file outside the roots was given a URI");
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }

    /** The file provider's path strategy, which the sandbox answers through its hook. */
    interface PathStrategy {
        Uri getUriForFile(File file);
    }

    private static void sendPolicy(Context context, String policy) {
        Intent intent = new Intent("com.zenraria.sandbox.config");
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("loginId", "alice");
        intent.putExtra("commonName", "Alice");
        intent.putExtra("KEY_SANDBOX_CONFIG", policy);
        assertTrue(LocalBroadcastManager.getInstance(context).sendBroadcast(intent));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The policy is applied on a thread of its own. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue("policy not applied", condition.getAsBoolean());
    }

    private static Intent share(String pkg) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello")
                .setComponent(new ComponentName(pkg, pkg + ".ShareActivity"));
    }

    private static Intent capture(Context context) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(context.getCacheDir(), "shot.jpg")));
    }

    /** Whether an activity created now gets a window screenshots cannot read. */
    private static boolean secureWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    /** The clipboard hook over a clipboard service that is the (shadow) system clipboard. */
    private static ClipboardHookHandler clipboardHook(Class<?> api, ClipboardManager system) throws Exception {
        Object service = fakeService(api, (p, m, a) -> {
            if (m.getName().equals("setPrimaryClip")) system.setPrimaryClip((ClipData) a[0]);
            return m.getName().equals("getPrimaryClip") ? system.getPrimaryClip() : zero(m.getReturnType());
        });
        Binder binder = new Binder();
        binder.attachInterface((IInterface) service, "android.content.IClipboard");
        return new ClipboardHookHandler(binder, Class.forName("android.content.IClipboard$Stub"));
    }

    private static Object fakeService(Class<?> iface, InvocationHandler answer) {
        return Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[]{iface}, answer);
    }

    /** Calls the hook as the framework calls the service method: arg in its parameter, defaults elsewhere. */
    private static Object call(InvocationHandler hook, Class<?> api, String name, Object arg) throws Throwable {
        for (Method m : api.getMethods()) {
            if (m.getName().equals(name)) {
                Class<?>[] types = m.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = types[i].isInstance(arg) ? arg : zero(types[i]);
                }
                return hook.invoke(null, m, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Object zero(Class<?> type) {
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }
}
