package com.zenraria.harness;

import android.app.ActivityThread;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.zenraria.SXSecurityGuard;
import com.zenraria.emmsdk.api.ActivationManager;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.api.UserManager;
import com.zenraria.standin.StandInEmmServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * "The SDK started and enrolled against the stand-in EMM server", for tests (Robolectric runner).
 *
 * How to use it:
 * - {@link #enroll()} starts the stand-in (tenant {@link #TENANT}), starts the SDK as a host app's
 *   Application does and enrolls {@link #USER}/{@link #PASSWORD} through
 *   ActivationManager.activateByUserAndPass, waiting for onSuccess; it returns the token. {@link #start()}
 *   does only the start, {@link #server()} only the stand-in.
 * - The SDK keeps its state in statics (EmmSDKImpl, EmmCore, singletons, preferences) bound to the
 *   first Application, so all of this happens once per JVM and later calls return what is there.
 *   Each test class runs in a JVM of its own (pom: surefire reuseForks=false). Within a class,
 *   every test method runs against the one SDK of that JVM, started from the first method's
 *   Application ({@link #app()}): tests in one class must not depend on their order, so either
 *   put one job in each class or give each method state it sets up itself.
 * - The main looper is paused: wait with {@link #waitFor} / {@link #request}, which run the main
 *   looper while they wait (handlers, AsyncTask results and listeners run there).
 * - Queue commands with server().queuePush(cmd, body) (fetched by 3333) or queuePolicy (pulled by
 *   5001); read what reached the server with {@link #request(int)} or server().received(code).
 * - Services the SDK starts with startService are not run by Robolectric: {@link #runServices()}
 *   hands each started intent to its service as the system does (one instance per service class,
 *   created on its first start, onStartCommand for every start); {@link #waitWithServices} waits
 *   while doing that and running the main looper.
 */
public final class EmmHarness {
    public static final String TENANT = "acme";
    /** The tenant's uninstall password: its md5 is the ShortUdid that deactivate checks. */
    public static final String UNINSTALL_PASSWORD = "uninstall-42";
    public static final String USER = "alice";
    public static final String PASSWORD = "Secret-1";
    public static final String PHONE = "13800001234";
    private static final long TIMEOUT_MS = 20000;

    private static StandInEmmServer server;
    private static Application app;
    private static String token;

    private EmmHarness() {
    }

    public static synchronized StandInEmmServer server() throws Exception {
        if (server == null) {
            server = StandInEmmServer.start(TENANT + "=" + UNINSTALL_PASSWORD);
            server.setPhone(TENANT, USER, PHONE);
        }
        return server;
    }

    /** The SDK started as a host's Application.onCreate starts it; the Application it runs in. */
    public static Application start() throws Exception {
        server();
        if (app == null) {
            app = RuntimeEnvironment.getApplication();
            if (!EmmSDK.shouldSkipCreateApplication(app)) {
                SXSecurityGuard.init(app);
            }
        }
        return app;
    }

    public static Application app() {
        return app;
    }

    /** Started and enrolled; the token onSuccess gave. */
    public static String enroll() throws Exception {
        start();
        if (token == null) {
            Outcome outcome = new Outcome();
            EmmSDK.getActivationManager().activateByUserAndPass(USER, PASSWORD, server.host(),
                    String.valueOf(server.port()), TENANT, "", outcome);
            String result = outcome.await();
            if (!result.startsWith("success:")) {
                throw new AssertionError("enrollment: " + result);
            }
            token = result.substring("success:".length());
        }
        return token;
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private static int startId;

    /** Delivers every intent started with startService so far to its service; how many. */
    @SuppressWarnings("unchecked")
    public static int runServices() {
        int n = 0;
        // The SDK's Application: the one started here, or the test's own when a host started it.
        Application sdk = app != null ? app : RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = Shadows.shadowOf(sdk).getNextStartedService()) != null; n++) {
            Class<? extends Service> cls;
            ResolveInfo resolved = intent.getComponent() != null ? null : sdk.getPackageManager().resolveService(intent, 0);
            if (intent.getComponent() == null && resolved == null) {
                continue; // no service answers it: the system starts nothing
            }
            try {
                cls = (Class<? extends Service>) Class.forName(intent.getComponent() != null
                        ? intent.getComponent().getClassName() : resolved.serviceInfo.name);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            ServiceController<? extends Service> service = services.get(cls);
            if (service == null) {
                service = Robolectric.buildService(cls, intent).create();
                services.put(cls, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
        return n;
    }

    /**
     * The next activity the SDK started, or null. The SDK runs in the first test method's
     * Application, whose starts Robolectric records with that method's instrumentation, not with
     * the one shadowOf(application) reads in later methods.
     */
    public static Intent nextStartedActivity() {
        Object thread = ReflectionHelpers.getField(app().getBaseContext(), "mMainThread");
        Instrumentation instrumentation = ((ActivityThread) thread).getInstrumentation();
        return ReflectionHelpers.callInstanceMethod(Shadow.extract(instrumentation), "getNextStartedActivity");
    }

    /** As waitFor, and runs the started services while it waits. */
    public static void waitWithServices(String what, BooleanSupplier done) {
        waitFor(what, () -> {
            runServices();
            return done.getAsBoolean();
        });
    }

    /** Runs the main looper until done holds; fails after 20 s. */
    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the stand-in has answered a request with this function code; the latest one. */
    public static StandInEmmServer.Request request(int code) throws Exception {
        StandInEmmServer s = server();
        waitFor("request " + code, () -> !s.received(code).isEmpty());
        List<StandInEmmServer.Request> list = s.received(code);
        return list.get(list.size() - 1);
    }

    /**
     * An activation or login listener that records its outcome: "success:" + token (or "success:"),
     * "failure:" + code, or "clear".
     */
    public static final class Outcome implements ActivationManager.ActivationListener, UserManager.LoginListener {
        private volatile String result;

        @Override
        public void onSuccess(String token) {
            result = "success:" + token;
        }

        @Override
        public void onSuccess() {
            result = "success:";
        }

        @Override
        public void onFailure(int errNo) {
            result = "failure:" + errNo;
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            result = "failure:" + errorCode;
        }

        @Override
        public void onClear() {
        }

        public String get() {
            return result;
        }

        /** Waits for the outcome. */
        public String await() {
            waitFor("a listener call", () -> result != null);
            return result;
        }
    }
}
