/*
 * Stand-in for com.zenraria.sandboxImpl.jni.NativeSandbox, the second name under which the native
 * sandbox library (see H) is called: the same bridge, so it extends H for getContext and
 * JniGetCoralFileName. The library would hand back a WebView that loads its files from the sandbox;
 * the stand-in hooks nothing, so it answers null, which its caller takes as "keep the original".
 */
package com.zenraria.sandboxImpl.jni;

public class NativeSandbox extends H {

    public static Object JniHookWebView(Object webView) {
        return null;
    }
}
