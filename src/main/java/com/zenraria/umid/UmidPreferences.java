/*
 * Reads and writes single strings in the app-private preference file "_DingGuard_UMID", which
 * UmidManager uses to keep the identifier.
 */
package com.zenraria.umid;

import android.content.Context;
import android.content.SharedPreferences;

public class UmidPreferences {

   public static void saveString(Context context, String key, String value) {
      SharedPreferences preferences = context.getSharedPreferences("_DingGuard_UMID", Context.MODE_PRIVATE);
      SharedPreferences.Editor mEditor = preferences.edit();
      mEditor.putString(key, value);
      // commit writes synchronously and blocks the caller until the value is stored.
      mEditor.commit();
   }

   public static String getString2(Context context, String key, String defaultValue) {
      SharedPreferences preferences = context.getSharedPreferences("_DingGuard_UMID", Context.MODE_PRIVATE);
      return preferences.getString(key, defaultValue);
   }
}
