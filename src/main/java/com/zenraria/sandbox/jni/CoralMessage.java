/*
 * Posts fixed message codes to a PolicyToastHandler bound to the main looper, so the camera and
 * microphone notices can be raised from any thread.
 */
package com.zenraria.sandbox.jni;

import android.os.Looper;

import app.emm.SecureLog;

public class CoralMessage {
	private static PolicyToastHandler handler = new PolicyToastHandler(Looper.getMainLooper());
	
	public static void showCameraMessage() {
		SecureLog.debug("CoralCamera", "showCameraMessage");
		handler.sendEmptyMessage(10005);
	}
	
	public static void showMicMessage() {
		SecureLog.debug("CoralMessage", "showMicMessage");
		handler.sendEmptyMessage(10007);
	}
	
}
