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
 * - {@link #enroll()} (in each test method that needs an enrolled device) starts the stand-in
 *   (tenant {@link #TENANT}) and the SDK once per JVM, as a host app's Application does, clears the
 *   stand-in's log, enrolls {@link #USER}/{@link #PASSWORD} through
 *   ActivationManager.activateByUserAndPass and waits for onSuccess; it returns the token.
 *   {@link #start()} does only the start, {@link #server()} only the stand-in.
 * - The SDK keeps its state in statics (EmmSDKImpl, EmmCore, singletons) bound to the first
 *   Application of the JVM ({@link #app()}; use it, not RuntimeEnvironment.getApplication(), to
 *   reach what the SDK registered). Each test class runs in a JVM of its own (pom: surefire
 *   reuseForks=false). Between two test methods of a class Robolectric clears the app's files,
 *   preferences and recorded intents while the SDK keeps running: a test method must make all the
 *   state it asserts on itself (enroll in it) and must not rely on another method or its order.
 * - The main looper is paused: wait with {@link #waitFor} / {@link #request}, which run the main
 *   looper while they wait (handlers, AsyncTask results and listeners run there).
 * - Queue commands with server().queuePush(cmd, body) (fetched by 3333) or queuePolicy (pulled by
 *   5001); read what reached the server with {@link #request(int)} or server().received(code).
 * - Services the SDK starts are only recorded by Robolectric: take the Intent with
 *   {@link #startedService} and run it with {@link #deliver}.
 * - Or let {@link #runServices()} run them:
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
    private static final long TIMEOUT_MS = 40000;

    private static StandInEmmServer server;
    private static Application app;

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

    /** Started, then enrolled anew; the token onSuccess gave. */
    public static String enroll() throws Exception {
        start();
        server.clearReceived();
        Outcome outcome = new Outcome();
        EmmSDK.getActivationManager().activateByUserAndPass(USER, PASSWORD, server.host(),
                String.valueOf(server.port()), TENANT, "", outcome);
        String result = outcome.await();
        if (!result.startsWith("success:")) {
            throw new AssertionError("enrollment: " + result);
        }
        return result.substring("success:".length());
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

    /** Runs the main looper until done holds; fails after 40 s. */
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

    /** Waits until the stand-in has answered a request with this code whose field has this value. */
    public static StandInEmmServer.Request request(int code, String field, String value) throws Exception {
        StandInEmmServer s = server();
        final StandInEmmServer.Request[] found = new StandInEmmServer.Request[1];
        waitFor("request " + code + " with " + field + " " + value, () -> {
            for (StandInEmmServer.Request r : s.received(code)) {
                if (value.equals(r.field(field))) {
                    found[0] = r;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Waits until the SDK has started the given service (an Intent recorded by Robolectric, which
     * does not run started services by itself) and returns the latest such Intent; the ones read
     * past are dropped.
     */
    public static Intent startedService(Class<? extends Service> service) {
        final Intent[] found = new Intent[1];
        waitFor("a start of " + service.getSimpleName(), () -> {
            Intent next;
            while ((next = Shadows.shadowOf(app).getNextStartedService()) != null) {
                if (next.getComponent() != null && service.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs a started service as the system would: created, then given the Intent. */
    public static <T extends Service> T deliver(Class<T> service, Intent intent) {
        return Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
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
