/*
 * Reports whether the host app's BuildConfig.DEBUG is true. It finds the class under the current
 * package name by reflection and caches the answer after the first call.
 */
package com.zenraria.emmsdk.base.util;

import java.lang.reflect.Field;

public class BuildConfigUtil {
	private static Boolean debug;

	public BuildConfigUtil() {
	}

	public static boolean isDebug() {
		if (null == debug) {
			try {
				String e = (String) Class.forName("android.app.ActivityThread")
						.getMethod("currentPackageName").invoke((Object) null, new Object[0]);
				Class clazz = Class.forName(e + ".BuildConfig");
				Field field_APPLICATION_ID = clazz.getField("DEBUG");
				field_APPLICATION_ID.setAccessible(true);
				debug = field_APPLICATION_ID.getBoolean((Object) null);
			} catch (Throwable throwable) {
				String message = throwable.getMessage();
				if (null != message && message.contains("BuildConfig")) {
					;
				}

				// Any failure, including no BuildConfig class under the package name, caches
				// false, so the lookup is never retried.
				debug = Boolean.FALSE;
			}
		}

		return debug.booleanValue();
	}
}
