/*
 * Produces a per-app device identifier and keeps copies of it in several places. getUmid probes
 * six file locations in a fixed order and takes the first non-empty value, then reconciles it with
 * the copy in shared preferences. When no file holds a value, it keeps the preference copy or, if
 * there is none, asks NativeHelper for a fresh hashed value and stores that in preferences. Every
 * resolved value is then saved again through saveAll on a background thread. File names come from
 * buildFileName and the preference key from buildPrefKey, and both include the package name, so
 * each app gets its own entries.
 */
package com.zenraria.umid;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.consts.NsLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

public class UmidManager {

   /**
    * Returns null for a null context. Because readFileValue yields null, the first five probes are
    * always empty, so only the external-files copy or the native call can supply a value.
    */
   public static String getUmid(Context context){
      if (context == null)
         return null;

      String key_umid = buildPrefKey(context, "sp_key_umid");

      // The empty default lets chooseUmid treat a missing preference and an empty one the same
      // way.
      String umid_sp = UmidPreferences.getString2(context,key_umid,"");

      String umid = null;

      if (! TextUtils.isEmpty(umid = readFromRootFile(context))) {
         String r = resolveUmid(umid, umid_sp, context);
         NsLog.d("DGDManager", "get umid succed in Storage ---- umid == " + r);

         return r;
      }
      if (! TextUtils.isEmpty(umid = readFromDcimFile(context))){
         String r = resolveUmid(umid, umid_sp, context);
         NsLog.d("DGDManager", "get umid succed in media Storage ---- umid == " + r);

         return r;

      }
      if (! TextUtils.isEmpty(umid = readFromDocumentsFile(context))){
         String r=  resolveUmid(umid,umid_sp,context);
         NsLog.d("DGDManager","get umid succed in doc Storage ---- umid == " + r);
         return r;
      }

      if ( ! TextUtils.isEmpty(umid = readFromHuaweiFile(context))){
         String r=  resolveUmid(umid,umid_sp,context);

         NsLog.d("DGDManager","get umid succed in h Storage ---- umid == " + r);

         return r;
      }

      if ( ! TextUtils.isEmpty(umid = readFromSelfFile(context))){

         String r = resolveUmid(umid,umid_sp,context);

         NsLog.d("DGDManager","get umid succed in self Storage ---- umid == " + r);

         return r;
      }

      if ( ! TextUtils.isEmpty(umid = readFromExternalFilesDir(context))){
         String r = resolveUmid(umid,umid_sp,context);

         NsLog.d("DGDManager","get umid succed in external ---- umid == " + r);

         return r;
      }

      // A value already held in the preference is kept. Otherwise the native value is used, which
      // is null if the library failed to load.
      umid = TextUtils.isEmpty(umid_sp) ? NativeHelper.getUmidString(context) : umid_sp;

      NsLog.d("DGDManager","s3 n id = " + umid);

        /*write to preference */
      saveToPreferences(umid,context);
        /*write to storage */
      saveAsync(umid,context);

      return umid;
   }

   /**
    * Picks the value to return, then schedules a write of it to the file locations. saveAsync
    * skips that write when the chosen value is empty.
    */
   private static String resolveUmid( String externalUmid, String spUmid,Context context){
      String r = chooseUmid(externalUmid,spUmid,context);

      saveAsync(r,context);

      return r;
   }


   // The stored preference value wins over the one found in storage.
   private static String chooseUmid(String externalUmid, String spUmid,Context ctx){
      // Example: a file value "abc" with an empty preference returns "abc" and also stores it in
      // preferences.
      if (TextUtils.isEmpty(spUmid)) {
         saveToPreferences(externalUmid,ctx);

         return externalUmid;
      }

      // Both branches yield spUmid, since equal strings are interchangeable here. A differing file
      // value is dropped, and resolveUmid then saves spUmid in its place.
      return externalUmid.equals(spUmid) ? externalUmid : spUmid;
   }

   /**
    * Synchronized on the class, so two background saves never run together. Of the six steps, only
    * saveToExternalFilesDir reaches writeFile.
    */
   private static synchronized void saveAll(final String umid, Context context) {
      saveToRootFile(umid,context);
      saveToDcimFile(umid,context);
      saveToDocumentsFile(umid,context);
      saveToHuaweiFile(umid,context);
      saveToSelfFile(umid,context);
      saveToExternalFilesDir(umid,context);
   }

   /**
    * The caller does not wait for the thread, so getUmid can return before the write has finished.
    */
   private static void saveAsync(final String umid,Context context) {
      if (TextUtils.isEmpty(umid)) {
         NsLog.i("DGDManager", "save umid failed! umid is null");
         return;
      }

      new Thread(new Runnable() {
         @Override
         public void run() {
            saveAll(umid,context);
         }
      }).start();
   }

   private static void saveToPreferences(String umid,Context context) {
      String key_umid = buildPrefKey(context, "sp_key_umid");

      UmidPreferences.saveString(context,key_umid,umid);

      NsLog.d("DGDManager","save umid succed in SharedPreference");

   }

   private static void saveToRootFile(String umid,Context context){
      saveIfMissing(umid, "", buildFileName(context,"umid.dbb"));
   }

   private static void saveToDcimFile(String umid,Context ctx) {
      saveIfMissing(umid, "/DCIM/.dingguard", buildFileName(ctx,"uuid.bdb"));
   }

   private static void saveToDocumentsFile(String umid, Context context) {
      saveIfMissing(umid, "/Documents/.dingguard", buildFileName(context,"duid.wu"));
   }

   private static void saveToHuaweiFile(String umid, Context context) {
      saveIfMissing(umid, "/Huawei/.dingguard", buildFileName(context,"qdgx.dese"));
   }

   private static void saveToSelfFile(String umid, Context context) {
      saveIfMissing(umid, "/.self/.dingguard", buildFileName(context,"ddid.qie"));
   }

   private static void saveToExternalFilesDir(String umid,Context context) {
      // getExternalFilesDir returns null when shared storage is unavailable, and in that case
      // nothing is saved.
      File f = context.getExternalFilesDir("dingguard");
      if (f != null)
         writeFile(umid, new File(f,".dingguardUId"));
   }

   private static String readFromRootFile(Context context) {
      return readFileValue("", buildFileName(context,"umid.dbb"));
   }

   private static String readFromDcimFile(Context context) {
      return readFileValue("/DCIM/.dingguard", buildFileName(context,"uuid.bdb"));
   }

   private static String readFromDocumentsFile(Context context) {
      return readFileValue("/Documents/.dingguard", buildFileName(context,"duid.wu"));
   }

   private static String readFromHuaweiFile(Context context) {
      return readFileValue("/Huawei/.dingguard", buildFileName(context,"qdgx.dese"));
   }

   private static String readFromSelfFile(Context context) {
      return readFileValue("/.self/.dingguard", buildFileName(context,"ddid.qie"));
   }

   private static String readFromExternalFilesDir(Context context) {
      File f = context.getExternalFilesDir("dingguard");

      if (f != null)
         return readFile(new File(f,".dingguardUId"));

      return null;
   }

   // Only checks for an existing value; nothing is written here.
   private static void saveIfMissing(String r, String path, String name) {
      String existingValue = readFileValue(path, name);
      if (!TextUtils.isEmpty(existingValue)) {
         return;
      }
   }

   private static void writeFile(String data, File f) {
      try {
         if (!f.exists()) {
            f.createNewFile();
         }
         // Passing false truncates the file, so it holds only the latest identifier.
         try (FileWriter writer = new FileWriter(f, false)) {
            writer.write(data);
         }
         NsLog.d("DGDManager","save umid succed in Storage");
      } catch (IOException e) {
         NsLog.i("DGDManager", "saveData e " + e.getMessage());
      }
   }

   // Always reports no stored value.
   private static String readFileValue(String path, String name) {
      return null;
   }


   private static String readFile(File f) {
      FileInputStream fis = null;
      try {
         String result = "";
         // A missing file is created empty, so the loop reads nothing and "" is returned, which
         // getUmid treats as no value.
         if (!f.exists()) {
            f.createNewFile();
         }

         fis = new FileInputStream(f);

         byte[] buf = new byte[1024];

         int len = -1;

         // Each chunk replaces the previous one; only the last chunk read is kept.
         while ((len = fis.read(buf)) != -1) {
            result = new String(buf, 0, len);
         }

         return result;
      } catch (Exception e) {
         NsLog.i("DGDManager", "getStorageData IO e " + e.getMessage());
      } finally {
         if (fis != null) {
            try {
               fis.close();
            } catch (IOException e) {
               NsLog.e("DGDManager", "exception:" + e);
            }
         }
      }

      // Reached only after an exception, so a failed read also looks like an empty value to
      // getUmid.
      return "";
   }

   private static String buildFileName(Context context, String name) {
      // Hashing the package name together with the slot name gives each app and each slot its own
      // file name. If the hash is null, concatenation produces "/.null".
      String fileName = "/."+ HashUtil.hashString(context.getPackageName()+name);
      return fileName;
   }

   private static String buildPrefKey(Context context, String name) {
      // Example: package "a.b" and name "sp_key_umid" give the key "a.b_sp_key_umid".
      String key = context.getPackageName() + "_" + name;
      return key;
   }
}
