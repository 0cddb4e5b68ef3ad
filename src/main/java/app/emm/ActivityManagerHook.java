/*
 * Replaces this process's cached IActivityManager binder with a dynamic proxy. Each
 * broadcastIntent call made from the process then gets the hidden include-background flag added to
 * its Intent before it is forwarded to the real service. installProxy must run before the
 * broadcasts that need the flag. On any failure it only prints the stack trace and leaves the real
 * service in place.
 */
package app.emm;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zenraria.emmsdk.business.EmmCore;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/** Proxies IActivityManager on Android 8.0+ so that broadcast intents also reach background receivers. */
public class ActivityManagerHook {

    public static void installProxy() {
        try {
            // The IActivityManagerSingleton field patched below exists only from Android 8.0, so
            // earlier versions are left unhooked.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
            ActivityManager mActivityManager = (ActivityManager)EmmCore.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            Object original = Reflector2.wrap(mActivityManager)
                    .invoke("getService")
                    .get();

            // The proxy implements every interface of the real binder object, so code that casts
            // the cached service to IActivityManager keeps working.
            Object proxy = Proxy.newProxyInstance(
                    original.getClass().getClassLoader(),
                    original.getClass().getInterfaces(),
                    new BroadcastFlagHandler(original)
            );

            // Overwriting the singleton's cached mInstance makes later getService calls in this
            // process return the proxy instead of the real binder.
            Reflector2.wrap(mActivityManager)
                    .getField("IActivityManagerSingleton")
                    .setField("mInstance", proxy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class BroadcastFlagHandler implements InvocationHandler {

        private Object target;
        public BroadcastFlagHandler(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

            // Only broadcastIntent is altered; every other call passes straight through. Each
            // Intent argument keeps its existing flags and has the background flag OR-ed in.
            if (method.getName().equals("broadcastIntent")) {
                for (Object object:args) {
                    if (object != null && object instanceof Intent) {
                        Intent intent = (Intent) object;
                        // The flag is a hidden Intent constant, so it is read reflectively each
                        // time a broadcast goes out.
                        int flag = (Integer) Reflector2.wrap(Intent.class)
                                .getField("FLAG_RECEIVER_INCLUDE_BACKGROUND")
                                .get();
                        intent.setFlags(intent.getFlags() | flag);
                    }
                }
            }

            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Rethrowing the cause lets the caller see the service's own exception, for
                // example a RemoteException, instead of the reflection wrapper.
                throw e.getCause() != null ? e.getCause() : e;
            }
        }
    }


}
