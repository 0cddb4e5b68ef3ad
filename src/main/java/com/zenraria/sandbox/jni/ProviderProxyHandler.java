/*
 * Wraps a content provider binder in a dynamic proxy that watches calls whose first Uri argument
 * lies under //media/external. Queries are forwarded, and every non-empty _data path in the
 * returned cursor is passed to H.whitePath before the cursor is rewound and handed back. Inserts
 * into the external image, video, audio, file or download collections return null while
 * CoralShareFilter.getShareMode(false) is 0. Any other call, and any insert whose checks throw, is
 * forwarded to the target unchanged; a query is never forwarded twice.
 */
package com.zenraria.sandbox.jni;

import android.database.Cursor;
import android.net.Uri;
import android.os.IInterface;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zenraria.sandboxImpl.jni.H;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import app.emm.SecureLog;

public class ProviderProxyHandler implements InvocationHandler {
    protected final Object target;

    public ProviderProxyHandler(Object target) {
        this.target = target;
    }

    /**
     * The first two parameters are not read. The result is the existing proxy, a fresh proxy, or
     * the token itself when newProxy returns null because the token was null.
     */
    public static IInterface wrapProvider(boolean useProviderProxy, String relPath, IInterface proxyToken) {
        if (proxyToken instanceof Proxy &&
                Proxy.getInvocationHandler(proxyToken) instanceof ProviderProxyHandler) {
            return proxyToken;
        } else {
            ProviderProxyHandler handler = new ProviderProxyHandler(proxyToken);
            IInterface ret = newProxy(proxyToken, handler);
            if (ret != null) {
                return ret;
            }
            return proxyToken;
        }
    }

    private static IInterface newProxy(IInterface proxyToken, ProviderProxyHandler handler) {
        if (proxyToken != null && handler != null) {
            Class<?> proxyCls = null;
            try {
                proxyCls = Class.forName("android.content.IContentProvider");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            return (IInterface) Proxy.newProxyInstance(proxyToken.getClass().getClassLoader(), new Class<?>[]{proxyCls}, handler);
        } else {
            return null;
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object... args)
            throws Throwable {
        if (args == null || args.length == 0) {
            return forward(method, args);
        }

        Uri uri = null;
        // Only the first Uri argument is checked, so a call carrying several Uris is judged by the
        // earliest one.
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Uri) {
                uri = (Uri) args[i];
                break;
            }
        }
        SecureLog.info("ProviderH","invoke method: " + method + " uri: " + uri);
        if (uri == null) {
            return forward(method, args);
        }
        String uriSchemePath = uri.getSchemeSpecificPart();
        if (!uriSchemePath.startsWith("//media/external")) {
            return forward(method, args);
        }
        Cursor cursor = null;
        try {
            if (method.getName().equals("query")) {
                cursor = (Cursor) forward(method, args);
                if (cursor != null) {
                    // Whitelist every file path the media query returns
                    while (cursor.moveToNext()) {
                        if (cursor.getColumnIndex("_data") != -1) {
                            String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                            if (!TextUtils.isEmpty(path))
                                H.whitePath(path);
                        }
                    }
                    // Rewinds to before the first row, so the caller's own moveToNext loop starts
                    // at row zero as if the cursor had never been read.
                    cursor.moveToPosition(-1);
                }
                return cursor;
            }

            // Block inserts into shared media storage when sharing is not allowed
            if (method.getName().equals("insert")) {
                if ((uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ||
                        uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) ||
                        uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) ||
                        uriSchemePath.startsWith("//media/external/file") ||
                        uriSchemePath.startsWith("//media/external/download")) &&
                        CoralShareFilter.getShareMode(false) == 0) {
                    SecureLog.info("ProviderH","ret null uri: " + uri);
                    return null;
                }
            }
        } catch (Throwable e) {
            // A failure in the checks is only logged. A query hands back its cursor, or rethrows
            // when the query itself failed; other calls fall through to the plain forward below.
            SecureLog.error("ProviderH","Provider ee: " + e.getMessage());
            if (method.getName().equals("query")) {
                if (cursor == null) {
                    throw e;
                }
                cursor.moveToPosition(-1);
                return cursor;
            }
        }
        return forward(method, args);
    }

    private Object forward(Method method, Object... args) throws Throwable {
        try {
            return method.invoke(this.target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
    }
}
