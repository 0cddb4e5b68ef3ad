/*
 * Stand-in for com.zenraria.sandboxImpl.jni.H, the Java side of the native sandbox library (JNI
 * code that redirects and encrypts the host app's files and switches camera, microphone and
 * network off inside the process). The library is served by no registry and is not part of this
 * tree. Only the members the SDK calls are here. The stand-in hooks nothing and redirects nothing:
 * it keeps what it is told, so that it can be asked back through the getters at the bottom, and a
 * file's sandbox name is the file's own path. Its context is the one the SDK was initialised with
 * (AppContextHolder).
 */
package com.zenraria.sandboxImpl.jni;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.emm.AppContextHolder;

public class H {
    /** The activity in front; the SDK writes it as activities resume, ScreenshotGuard reads it. */
    public static Activity finalActivity;

    private static boolean redirectPathEnable = false;
    /** 1 enabled, 0 disabled; both start enabled like CoralController's flags. */
    private static int cameraState = 1;
    private static int micState = 1;
    /** -1 lets traffic through, 0 blocks it (HookNetworkUtil's values). */
    private static int networkState = -1;
    private static int deleteAllFilesCount = 0;
    private static final Set<String> whitePaths = new LinkedHashSet<String>();
    private static Map<String, List<String>> encryptPath = new HashMap<String, List<String>>();

    public static Context getContext() {
        return AppContextHolder.getContext();
    }

    public static synchronized void setRedirectPathEnable(boolean enable) {
        redirectPathEnable = enable;
    }

    public static synchronized int JniEnableCamera(int state) {
        cameraState = state;
        return 0;
    }

    public static synchronized int JniEnableMic(int state) {
        micState = state;
        return 0;
    }

    public static synchronized int JniEnableNetwork(int state) {
        networkState = state;
        return 0;
    }

    /** The library deletes the files it keeps for the app; the stand-in keeps none, so it counts. */
    public static synchronized int JniDeleteAllFiles() {
        deleteAllFilesCount++;
        return 0;
    }

    /** Nothing is redirected here, so a file's sandbox name is its own path. */
    public static String JniGetCoralFileName(String path) {
        return path;
    }

    /** A path the library lets the app read outside the sandbox (a media file the app queried). */
    public static synchronized void whitePath(String path) {
        if (path != null) {
            whitePaths.add(path);
        }
    }

    /** The directories whose files the library encrypts, by kind. */
    public static synchronized void setEncryptPath(Map<String, List<String>> path) {
        encryptPath = new HashMap<String, List<String>>();
        if (path != null) {
            for (Map.Entry<String, List<String>> entry : path.entrySet()) {
                encryptPath.put(entry.getKey(), entry.getValue() == null ? null : new ArrayList<String>(entry.getValue()));
            }
        }
    }

    // ---- read-back of what the stand-in was told ----

    public static synchronized boolean isRedirectPathEnable() {
        return redirectPathEnable;
    }

    public static synchronized int getCameraState() {
        return cameraState;
    }

    public static synchronized int getMicState() {
        return micState;
    }

    public static synchronized int getNetworkState() {
        return networkState;
    }

    public static synchronized int getDeleteAllFilesCount() {
        return deleteAllFilesCount;
    }

    public static synchronized Set<String> getWhitePaths() {
        return Collections.unmodifiableSet(new LinkedHashSet<String>(whitePaths));
    }

    public static synchronized Map<String, List<String>> getEncryptPath() {
        return Collections.unmodifiableMap(new HashMap<String, List<String>>(encryptPath));
    }
}
