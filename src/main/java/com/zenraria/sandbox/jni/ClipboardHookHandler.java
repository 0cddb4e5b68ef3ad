/*
 * Proxies the clipboard Binder service so the sandbox keeps its own clipboard, stored through
 * ConfigManager, alongside the system one. Listener registration is always tracked in the static
 * primaryClipListeners list and forwarded, while other calls are filtered only when the share
 * policy is anything but 2. While filtered, writes go to sandbox storage and notify the tracked
 * listeners. Reads prefer sandbox data unless the system clip has changed since the last sync, and
 * the Sem clipboard calls are answered from stored files. invoke turns any failure into a 0, false
 * or null return.
 */
package com.zenraria.sandbox.jni;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.IBinder;

import com.zenraria.sandboxImpl.jni.H;
import com.samsung.android.content.clipboard.data.SemClipData;
import com.samsung.android.content.clipboard.data.SemTextClipData;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.emm.ConfigManager;
import app.emm.CoralController;
import app.emm.Reflector3;
import app.emm.SecureLog;

public class ClipboardHookHandler implements InvocationHandler {
    /**
     * Set from outside through setClipboardManager; used only by syncSystemClip, which does
     * nothing while it is null.
     */
    private static ClipboardManager clipboardManager;
    /**
     * Listener objects passed to addPrimaryClipChangedListener. They are kept so that sandbox
     * writes, which never reach the system service, can still fire dispatchPrimaryClipChanged on
     * them. The list is shared by all handler instances.
     */
    private static List primaryClipListeners = new ArrayList();
    private Object service = null;

    public static void setClipboardManager(ClipboardManager clipboard) {
        clipboardManager = clipboard;
    }

    public ClipboardHookHandler(IBinder service, Class<?> arg) {
        // 调用Stub.asInterface(binder)
        try {
            Method asInterface = arg.getDeclaredMethod("asInterface", IBinder.class);
            this.service = asInterface.invoke(null, service);
        } catch (Exception e) {
            throw new RuntimeException("hooked failed!");
        }
    }

    /**
     * Policy 2 turns the filtering off; every other value routes clipboard calls through sandbox
     * storage.
     */
    private static boolean isClipboardGuarded() {
        return CoralController.getShareCutPolicy() != 2;
    }

    private Object handleMethod(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        final String methodName = method.getName();
        SecureLog.debug("CpbHandler","method: " + methodName);

        if (methodName.equals("addPrimaryClipChangedListener")) {
            SecureLog.debug("CpbHandler","addPrimaryClipChangedListener = " + args.length);
            // args[0] is both stored and forwarded, so the listener hears system changes as well
            // as sandbox writes. Removal relies on equals, so it only takes out an entry equal to
            // the object that was added.
            primaryClipListeners.add(args[0]);
            return method.invoke(service, args);
        }

        if (methodName.equals("removePrimaryClipChangedListener")) {
            SecureLog.debug("CpbHandler","removePrimaryClipChangedListener = " + args.length);
            primaryClipListeners.remove(args[0]);
            return method.invoke(service, args);
        }

        if (!isClipboardGuarded()) {
            return method.invoke(service, args);
        }

        // While guarded, these UI calls are swallowed and return null.
        if (methodName.equals("showDialogWithType") || methodName.equals("ShowUIClipboardData")){
            return null;
        }

        if (methodName.equals("setPrimaryClip") || methodName.equals("setUserPrimaryClip")) {
            return setPrimaryClip(proxy, method, args);
        } else if (methodName.equals("hasPrimaryClip")) {
            return hasPrimaryClip(proxy, method, args);
        } else if (methodName.equals("getPrimaryClip") || methodName.equals("getUserPrimaryClip")) {
            return getPrimaryClip2(proxy, method, args);
        } else if (methodName.equals("getPrimaryClipDescription")) {
            return getPrimaryClipDescription(proxy, method, args);
        }
        // Samsung 剪贴板接口
        else if (methodName.equals("hasClipboardText")) {
            // Answered from whether a stored sandbox clip file of either kind exists, not from the
            // system service; getCount maps the same check to 1 or 0.
            return ConfigManager.hasCDataFile(H.getContext()) || ConfigManager.hasSumCDataFile(H.getContext());
        } else if (methodName.equals("getCount")) {
            return ConfigManager.hasCDataFile(H.getContext()) || ConfigManager.hasSumCDataFile(H.getContext()) ? 1 : 0;
        } else if (methodName.equals("setClipData")) {
            return setClipData(proxy, method, args);
        } else if (methodName.equals("getClipData")) {
            return getClipData(proxy, method, args);
        }

        return method.invoke(service, args);
    }

    // 所有剪贴板设置最终函数
    private Object setPrimaryClip(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // Syncs the system clip first so a later read can tell a newer system change apart from
        // this write. The clip is then saved both as ClipData and as Sem text data, so both read
        // paths see it, and every tracked listener is notified. The method returns saveClipData's
        // result. Any exception falls back to forwarding the call to the system service.
        try {
            // sync sys clipboard data first
            syncSystemClip();

            ClipData data = (ClipData) args[0];
            int ret = ConfigManager.saveClipData(H.getContext(), data);
            SemTextClipData semData = new SemTextClipData();
            semData.setText(data.getItemAt(0).getText());
            ConfigManager.saveSemClipData(H.getContext(), semData);
            SecureLog.debug("CpbHandler","setPrimaryClip listeners = " + primaryClipListeners);
            for (Object listener : primaryClipListeners) {
                SecureLog.debug("CpbHandler","setPrimaryClip listener = " + listener);
                Reflector3.wrapObject(listener).invokeNoArgs("dispatchPrimaryClipChanged");
            }
            return ret;
        } catch (Exception e) {
            SecureLog.error("CpbHandler","setPrimaryClip e: " + e.getMessage());
        }

        return method.invoke(service, args);
    }

    private Object hasPrimaryClip(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // A true answer from the system service wins; otherwise the answer depends on whether a
        // sandbox clip file exists.
        Boolean ret = (Boolean) method.invoke(service, args);
        if (ret != null && ret.booleanValue() == true) {
            return true;
        }

        return ConfigManager.hasCDataFile(H.getContext());
    }

    /**
     * Records the current system clip as the last-seen system value, the baseline that
     * getPrimaryClip2 compares against.
     */
    private static void syncSystemClip() {
        if (clipboardManager == null) {
            return ;
        }

        // 主动同步一下，以更新一下剪贴板
        ClipData sys = clipboardManager.getPrimaryClip();
        SecureLog.debug("CpbHandler","up sys: " + sys);
        ConfigManager.saveSysClipData(H.getContext(), sys);
    }

    /**
     * Two nulls count as equal and a single null as different. Otherwise the toString forms are
     * compared, so a stored copy that is a different object can still match.
     */
    private static boolean isSameClip(ClipData d1, ClipData d2) {
        if (d1 == null && d2 != null) {
            return false;
        }
        if (d1 != null && d2 == null) {
            return false;
        }
        if (d1 == null && d2 == null) {
            return true;
        }

        return d1.toString().equals(d2.toString());
    }

    // 系统剪贴板自上次同步后有变化时返回系统数据并清除沙盒数据，否则优先返回沙盒数据
    private Object getPrimaryClip2(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        ClipData sys = (ClipData) method.invoke(service, args);
        ClipData l_sys = ConfigManager.loadSysClipData(H.getContext());
        ClipData l = ConfigManager.loadClipData(H.getContext());

        SecureLog.debug("CpbHandler","sys: " + sys + " l_sys: " + l_sys + " l: " + l);
        // Example: the user copies in another app, so sys differs from the saved l_sys. sys
        // becomes the new baseline, the sandbox clip is cleared and sys is returned. If sys still
        // equals l_sys, the stored sandbox clip is returned, or sys when none is stored. A null
        // system clip always falls through to the sandbox clip.
        if (sys != null && !isSameClip(sys, l_sys)) {
            ConfigManager.saveSysClipData(H.getContext(), sys);
            ConfigManager.saveClipData(H.getContext(),null);

            SecureLog.debug("CpbHandler","rm l, ret sys: " + sys);
            return sys;
        }

        ClipData ret = ConfigManager.loadClipData(H.getContext());
        SecureLog.debug("CpbHandler","ret: " + ret);
        return ret != null ? ret : sys;
    }
    /**
     * Prefers the description of the clip the ClipboardManager currently returns. Failing that, it
     * asks the service, and as a last resort it returns the description of an empty plain-text
     * clip, so callers never receive null.
     */
    private Object getPrimaryClipDescription(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        ClipDescription desc = null;
        try {
            ClipboardManager clipboard=(ClipboardManager)H.getContext().getSystemService(Context.CLIPBOARD_SERVICE );
            ClipData clip=clipboard.getPrimaryClip();
            if (clip!=null)
            {
                desc=clip.getDescription();
            }
        } catch (Exception e) {
            SecureLog.error("CpbHandler","getPCDescription e: " + e.getMessage());
        }

        if (desc != null) {
            return desc;
        }

        Object ret = method.invoke(service, args);
        if (ret != null) {
            return ret;
        } else {
            ClipData data = ClipData.newPlainText(null, "");
            return data.getDescription();
        }
    }

    // Samsung 剪贴板接口
    private Object setClipData(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        try {
            // sync sys clipboard data first
            syncSystemClip();

            // The Sem setClipData call carries the clip in its second argument. The clip is stored
            // as Sem data and mirrored as a plain-text ClipData labelled sandbox, so the standard
            // getPrimaryClip path sees the same text. Listeners are then notified as in
            // setPrimaryClip.
            SemTextClipData data = (SemTextClipData) args[1];
            int ret = ConfigManager.saveSemClipData(H.getContext(), data);
            ClipData d = ClipData.newPlainText("sandbox", data.getText());
            ConfigManager.saveClipData(H.getContext(), d);
            for (Object listener : primaryClipListeners) {
                Reflector3.wrapObject(listener).invokeNoArgs("dispatchPrimaryClipChanged");
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return method.invoke(service, args);
    }
    private Object getClipData(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        SemTextClipData sys = (SemTextClipData) method.invoke(service, args);
        SemClipData l_sys = ConfigManager.loadSysSemClipData(H.getContext());
        SemClipData l = ConfigManager.loadSemClipData(H.getContext());

        // Sem counterpart of getPrimaryClip2, compared with equals. A system clip that differs
        // from the saved baseline, or arrives when there is no baseline, is recorded as the new
        // baseline, and the sandbox clip is cleared only if a baseline already existed. A system
        // clip equal to the sandbox clip is returned directly. Otherwise the sandbox clip is
        // preferred, falling back to the system clip.
        if (sys != null && (l_sys == null || !sys.equals(l_sys))) {
            if (l != null && sys.equals(l)) {
                return sys;
            }

            ConfigManager.saveSysSemClipData(H.getContext(), sys);
            if (l_sys != null) {
                ConfigManager.saveSemClipData(H.getContext(), null);
            }
        }

        SemClipData ret = ConfigManager.loadSemClipData(H.getContext());
        return ret != null ? ret : sys;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        try {
            if (method == null)
                return 0;
            return handleMethod(proxy, method, args);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fallback after any exception: numeric primitive return types get 0, boolean gets false
        // and other types get null. A null return for a primitive return type would make the proxy
        // throw.
        return zeroFor(method.getReturnType());
    }

    /** The zero of a primitive return type, false for boolean and null for any other type. */
    static Object zeroFor(Class<?> returnType) {
        if (returnType.equals(int.class))
            return 0;
        else if (returnType.equals(long.class))
            return 0L;
        else if (returnType.equals(byte.class))
            return (byte) 0;
        else if (returnType.equals(short.class))
            return (short) 0;
        else if (returnType.equals(char.class))
            return (char) 0;
        else if (returnType.equals(float.class))
            return 0f;
        else if (returnType.equals(double.class))
            return 0d;
        else if (returnType.equals(boolean.class))
            return Boolean.valueOf(false);
        return null;
    }
}
