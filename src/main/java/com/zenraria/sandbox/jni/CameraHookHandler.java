/*
 * Proxies the camera service Binder so that, while CoralController reports the camera disabled,
 * connectDevice never reaches the service. Every other call, and connectDevice when the camera is
 * allowed, is forwarded unchanged. The constructor resolves the service object through the stub
 * class's asInterface.
 */
package com.zenraria.sandbox.jni;

import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.emm.CoralController;
import app.emm.SecureLog;

public class CameraHookHandler implements InvocationHandler {

    private Object service = null;

    public CameraHookHandler(IBinder service, Class<?> arg) {
        // 调用Stub.asInterface(binder)
        try {
            Method asInterface = arg.getDeclaredMethod("asInterface", IBinder.class);
            this.service = asInterface.invoke(null, service);
        } catch (Exception e) {
            throw new RuntimeException("hooked failed!");
        }
    }

    private static boolean isCameraBlocked() {
        return !CoralController.isCameraEnabled();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
         SecureLog.debug("CamHandler","imethod name: "+method.getName());
        String method_connect_1 = "connectDevice";

        if (isCameraBlocked() && method.getName().equals(method_connect_1)) {
            // Below API 21 a blocked connect returns null; from 21 it throws RemoteException, so
            // the caller sees a camera service failure.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return null;
            } else {
                throw new RemoteException("Camera service error!");
            }
        }

        try {
            return method.invoke(service, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
    }


}
