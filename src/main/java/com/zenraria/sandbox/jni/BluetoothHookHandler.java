/*
 * Wraps the Bluetooth manager Binder service so that, while CoralController reports Bluetooth
 * disabled, switch and status calls answer false instead of reaching the service. The constructor
 * converts the raw IBinder into the service interface through the stub class's static asInterface.
 * invoke forwards every call to that object except the intercepted ones. The adapter object
 * returned by registerAdapter is wrapped in a second proxy, so calls made through the adapter pass
 * through the same policy check, which is re-read on every call.
 */
package com.zenraria.sandbox.jni;

import android.os.IBinder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import app.emm.CoralController;
import app.emm.SecureLog;

public class BluetoothHookHandler implements InvocationHandler {
    private Object service = null;

    /**
     * arg must be a stub class declaring a static asInterface(IBinder). Any reflection failure
     * aborts with a RuntimeException, so a handler never exists without a service object.
     */
    public BluetoothHookHandler(IBinder service, Class<?> arg) {
        // 调用Stub.asInterface(binder)
        try {
            Method asInterface = arg.getDeclaredMethod("asInterface", IBinder.class);
            this.service = asInterface.invoke(null, service);
        } catch (Exception e) {
            throw new RuntimeException("hooked failed!");
        }
    }

    private static boolean isBluetoothBlocked() {
        return !CoralController.isBluetoothEnabled();
    }

    @Override
    public Object invoke(Object proxy, final Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        SecureLog.debug("BtHandler","invoke method.getName()===="+method.getName());
        // These three names are checked on the manager-level interface; while blocked, each
        // returns false without reaching the service.
        if (((method.getName().equals("enable")) || method.getName().equals("disable")
                || method.getName().equals("isEnabled")) && isBluetoothBlocked()) {
            return false;
        }
        // The adapter interface returned here carries the enable, discovery and status calls, so
        // wrapping it is what extends the policy to them. Only a non-null result is wrapped.
        if (method.getName().equals("registerAdapter")) {
            final Object service = method.invoke(this.service, args);
            SecureLog.debug("BtHandler","ra service:"+service);
            if (service != null) {
                // 代理返回的适配器服务，拦截其开关与扫描调用
                return Proxy.newProxyInstance(service.getClass().getClassLoader(), service.getClass()
                                        .getInterfaces(),
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args1) throws IllegalAccessException, InvocationTargetException {
                                SecureLog.debug("BtHandler","bluetooth method:" + method.getName() + "*** args:" + args1);
                                if (method.getName().equals("isEnabled")) {
                                    if (isBluetoothBlocked()) {
                                        return false;
                                    }
                                } else if (method.getName().equals("startDiscovery")) {
                                    if (isBluetoothBlocked()) {
                                        return false;
                                    }
                                } else if (method.getName().equals("cancelDiscovery")) {
                                    if (isBluetoothBlocked()) {
                                        return false;
                                    }
                                } else if (method.getName().equals("enable")){
                                    if (isBluetoothBlocked()) {
                                        return false;
                                    }
                                }

                                return method.invoke(service, args1);
                            }
                        });
            } else {
                return method.invoke(this.service, args);
            }
        }
        return method.invoke(this.service, args);

    }

}
