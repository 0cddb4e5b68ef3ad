/*
 * Wraps a clipboard service object in a dynamic proxy, so that reads of the user's primary clip
 * pass through ConfigManager.resolveClipData unless the share-cut policy is 2, and
 * adjustBeforeGetPrimaryClip always answers false. Every other call goes unchanged to the wrapped
 * target. createProxy must be called first, since its proxy is what routes calls into invoke.
 */
package com.zenraria.sandbox.jni;

import android.content.ClipData;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import app.emm.ConfigManager;
import app.emm.CoralController;
import app.emm.SecureLog;

public class ClipboardProxyHandler implements InvocationHandler {
    protected final Object target;

    public ClipboardProxyHandler(Object target) {
        this.target = target;
    }

    /**
     * Returns the token itself when it is already a proxy backed by this handler, so wrapping
     * twice never stacks handlers. A null token yields null. The proxy implements only
     * IClipboardManagerExt, loaded by name, and uses the token's class loader.
     */
    public static Object createProxy(Object proxyToken, String callingPackage) {
        if (proxyToken instanceof Proxy 
            && Proxy.getInvocationHandler(proxyToken) instanceof ClipboardProxyHandler) {
            return proxyToken;
        }
        
        ClipboardProxyHandler handler = new ClipboardProxyHandler(proxyToken);
        if (proxyToken != null) {
            Class<?> proxyCls = null;
            try {
                proxyCls = Class.forName("android.content.IClipboardManagerExt");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return proxyToken;
            }

            return Proxy.newProxyInstance(proxyToken.getClass().getClassLoader(), new Class<?>[]{proxyCls}, handler);
        }
        return null;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object... args)
            throws IllegalAccessException, InvocationTargetException {
        // A boxed zero is what a call with no method gets back.
        Object ret = 0;
        if (method == null) {
            return ret;
        }

        String methodName = method.getName();
        try {
        if ("adjustBeforeGetPrimaryClip".equals(methodName)) {
            ret = false;
        } else if ("getUserPrimaryClip".equals(methodName)) {
            SecureLog.info("OPlusClipboardH","getPC s");
            if (CoralController.getShareCutPolicy() == 2) {
                ret = method.invoke(this.target, args);
            } else {
                ret = method.invoke(this.target, args);
                ret = ConfigManager.resolveClipData((ClipData) ret);
            }
        } else {
            ret = method.invoke(this.target, args);
        }
        } catch (InvocationTargetException e) {
            throw ClipboardProxyHandler.<RuntimeException>rethrow(e.getCause());
        }
        return ret;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
