/*
 * Loads the native library once, when the class is first used, and returns an identifier read from
 * it in hashed form. A load failure is recorded in mSoLoadFailed, so later calls return null
 * instead of calling native code. Each value read is passed through HashUtil.hashString before it
 * is returned.
 */
package com.zenraria.umid;

import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

public class NativeHelper {
   private static final String TAG = "NativeHelper";

   private static boolean mSoLoadFailed = false;

   static {
      try {
         System.loadLibrary("sxumid");
      } catch (Throwable e) {
         mSoLoadFailed = true;
         NsLog.e(TAG, "load so err:" + e);
      }
   }


   private static native String getUmid();

   public static String getUmidString(Context context) {

      if(mSoLoadFailed){
         NsLog.e(TAG,"so load err !! ");
         return null;
      }
      String s = getUmid();
      NsLog.d(TAG,"n id = " + s);
      return HashUtil.hashString(s);
   }


   // Called from native code; the level is ignored and everything is logged as info.
   public static void nativeLog(int level, String tag, String message) {
      NsLog.i(tag, message);
   }
}
