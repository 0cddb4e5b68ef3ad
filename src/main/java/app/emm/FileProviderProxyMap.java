/*
 * Replaces the authority -> path strategy cache of the host's FileProvider (WebViewUtil.hookFileProvider
 * sets it into FileProvider.sCache). Each strategy put into it is kept behind a proxy whose
 * HookHandler builds the content URI of a file from the file's sandbox name, so files the app
 * shares through its FileProvider are named by where the sandbox keeps them.
 */
package app.emm;

import com.zenraria.sandbox.jni.HookHandler;

import java.lang.reflect.Proxy;
import java.util.HashMap;

public class FileProviderProxyMap extends HashMap<String, Object> {

    @Override
    public Object put(String authority, Object strategy) {
        return super.put(authority, wrap(strategy));
    }

    private static Object wrap(Object strategy) {
        if (strategy == null || Proxy.isProxyClass(strategy.getClass())) {
            return strategy;
        }
        Class<?>[] interfaces = strategy.getClass().getInterfaces();
        if (interfaces.length == 0) {
            // Without an interface there is nothing to proxy; the strategy is kept as it is.
            return strategy;
        }
        try {
            return Proxy.newProxyInstance(strategy.getClass().getClassLoader(), interfaces, new HookHandler(strategy));
        } catch (Exception e) {
            SecureLog.error("FileProviderProxyMap", "proxy strategy exception: " + e);
            return strategy;
        }
    }
}
