package com.zenraria.push;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.api.UiManager;
import com.zenraria.harness.EmmHarness;
import com.zenraria.harness.Plugins;
import com.zenraria.standin.StandInEmmServer;

import java.lang.reflect.Proxy;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Shadows;

import app.emm.RemoteControlHelper;

/**
 * Commands sent to the enrolled SDK as the stand-in server sends them, for the push tests: through
 * the host's push channel (the server's command text handed to processPushJson) or fetched by the
 * SDK's 3333 poll; and the results the SDK reports (op 9) as the server recorded them.
 */
final class Pushes {
    /** The host's UiCallback: the name of each call, with its first argument when it has one. */
    static final List<String> ui = new CopyOnWriteArrayList<>();
    /** The commands the mail app's service was handed, "data:code". */
    static List<String> mail;

    private Pushes() {
    }

    static StandInEmmServer server() throws Exception {
        return EmmHarness.server();
    }

    /**
     * Started, enrolled, with a host UiCallback that records its calls, on a device with the mail
     * app and without the document app's AIDL service (Robolectric would otherwise bind anything,
     * with a null binder).
     */
    static void start() throws Exception {
        mail = Plugins.installMailApp();
        EmmHarness.enroll();
        Shadows.shadowOf(EmmHarness.app()).declareActionUnbindable(RemoteControlHelper.AIDL_ACTION);
        UiManager.setUiCallback((UiManager.UiCallback) Proxy.newProxyInstance(Pushes.class.getClassLoader(),
                new Class<?>[] {UiManager.UiCallback.class}, (proxy, method, args) -> {
                    ui.add(method.getName() + (args == null ? "" : ":" + args[0]));
                    return null;
                }));
    }

    /** The server's command (one code or a batch) through the host's push channel; its flow number. */
    static String push(String body, int... cmds) throws Exception {
        String message = server().pushMessage(body, cmds);
        EmmSDK.getPushManager().processPushJson(message);
        return new JSONObject(message).getJSONObject("header").getString("flownum");
    }

    /** The command queued on the server and fetched by the SDK's poll (3333); its flow number. */
    static String poll(int cmd, String body) throws Exception {
        String flow = server().queuePush(cmd, body);
        EmmSDK.getPushManager().acquireContent(EmmHarness.app());
        return flow;
    }

    /** Whether the server has answered a request with this function code. */
    static boolean received(int code) {
        try {
            return !server().received(code).isEmpty();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The MD5 of a file's bytes, in lower-case hex, as the server states it in a command. */
    static String md5(byte[] data) throws Exception {
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            md5.append(String.format("%02x", b));
        }
        return md5.toString();
    }

    /** Runs the main looper and the started services until done holds. */
    static void until(String what, BooleanSupplier done) {
        EmmHarness.waitWithServices(what, done);
    }

    /** Waits for the result the SDK reports for a flow number: "cmd:result". */
    static String result(String flow) throws Exception {
        until("the result of " + flow, () -> {
            try {
                return !server().results(flow).isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return server().results(flow).get(0);
    }
}
