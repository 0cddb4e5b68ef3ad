/*
 * Persists and applies sandbox policy, and keeps several small state files in the app's private
 * files directory. Policy JSON comes from a content provider, from a saved copy, or from a bundled
 * asset passed through ConfigDecoder. executeConfig parses it and pushes each setting into the
 * device controllers, the share filter and the screenshot guard. A scheme whitelist is kept as one
 * serialized array; its add and remove calls both read the current list, merge, then rewrite the
 * whole file. ClipData and SemClipData clips are flattened to parcel bytes in separate files, and
 * resolveClipData compares them with an incoming clip to choose which one to hand back.
 */
package app.emm;

import android.content.ClipData;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import com.zenraria.sandbox.jni.CoralShareFilter;
import com.zenraria.sandbox.jni.PolicyToastHandler;
import com.zenraria.sandbox.jni.ScreenshotGuard;
import com.zenraria.sandboxImpl.jni.H;
import com.samsung.android.content.clipboard.data.SemClipData;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 策略配置管理
 */
public class ConfigManager {
    private static final String TAG = "SConfigManager";
    /**
     * Every file name here resolves against Context.getFilesDir(); the policy file name is also
     * the asset name that the offline fallback reads.
     */
    private static final String LOCAL_CONFIG_FILE_NAME = "sandboxConfig.cfg";
    private static final String LOCAL_SHARE_URL_FILE_NAME = "sandboxShareUrls.cfg";
    private static final String SCHEME_LIST_FILE_NAME = "sbScheme.cfg";
    /**
     * Preference key holding the clearData value last applied, compared on each full policy run to
     * decide whether app data must be wiped.
     */
    private static final String k_last_clear_app_flag = "last_clear_app_flag";
    /**
     * cdata and sum_cdata hold a saved clip, while the sys_ variants hold the last recorded
     * incoming clip; each file has its own save and load pair below.
     */
    private static final String CLIP_DATA_NAME = "cdata.cfg";
    private static final String SUM_CLIP_DATA_NAME = "sum_cdata.cfg";
    private static final String SYS_CLIP_DATA_NAME = "sys_cdata.cfg";
    private static final String SYS_SUM_CLIP_DATA_NAME = "sum_sys_cdata.cfg";

    /**
     * Only read by the thread started in loadOnLineConfig, which stops when this is null.
     */
    private static SdkReserved deviceInfo;

    /**
     * 清楚本地策略
     */
    public static void clearLocalConfig(Context context) {
        try {
            SecureLog.debug(TAG, "==clearLocalConfig==");
            // Once the file is gone, the next loadConfigFromLocal falls back to the bundled asset;
            // any failure is only logged.
            File cacheDir = context.getFilesDir();
            File confFile = new File(cacheDir, LOCAL_CONFIG_FILE_NAME);
            if (confFile.exists()) {
                confFile.delete();
            }
        } catch (Exception e) {
            SecureLog.debug(TAG, "==clearLocalConfig exception===" + e);
        }
    }

    /**
     * 清楚本地共享分享url
     */
    public static void clearLocalShareUrls(Context context) {
        try {
            SecureLog.debug(TAG, "==clearLocalShareUrls==");
            // Once this file is gone, loadShareUrlsFromLocal returns the decoded policy asset
            // rather than a share-URL file.
            File cacheDir = context.getFilesDir();
            File confFile = new File(cacheDir, LOCAL_SHARE_URL_FILE_NAME);
            if (confFile.exists()) {
                confFile.delete();
            }
        } catch (Exception e) {
            SecureLog.debug(TAG, "==clearLocalShareUrls exception===" + e);
        }
    }

    /**
     * 保存分享url到本地文件
     */
    static void saveShareUrlsToLocal(Context context, String shareUrls) {
        try {
            SecureLog.debug(TAG, "==saveShareUrl2Local==");

            File cacheDir = context.getFilesDir();
            File cacheFile = new File(cacheDir, LOCAL_SHARE_URL_FILE_NAME);
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            // FileOutputStream truncates, so the file holds only the latest string in the platform
            // default charset; a null shareUrls throws after the truncation, leaving an empty file
            // and a log line.
            FileOutputStream os = new FileOutputStream(cacheFile);
            os.write(shareUrls.getBytes());
            os.flush();
            os.close();
        } catch (Exception e) {
            SecureLog.debug(TAG, "==saveConfig2Local exception===" + e);
        }
    }

    /**
     * Reads the whole file in 512-byte chunks into a default-charset string; a missing file or any
     * read error returns the decoded offline policy asset instead.
     */
    public static String loadShareUrlsFromLocal(Context context) {
        try {
            File cacheDir = context.getFilesDir();
            File cacheFile = new File(cacheDir, LOCAL_SHARE_URL_FILE_NAME);
            if(!cacheFile.exists()) {
                SecureLog.debug(TAG,"cacheDir not exist, load offline");
                return loadOfflineConfig(context);
            }

            FileInputStream is = new FileInputStream(cacheFile);
            byte[] b = new byte[512];
            int i = -1;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((i = is.read(b)) != -1) {
                baos.write(b, 0, i);
            }
            byte[] array = baos.toByteArray();
            baos.close();
            is.close();
            SecureLog.debug(TAG, "==loadShareUrlsFromLocal==" + new String(array));
            return new String(array);
        } catch (Exception e) {
            SecureLog.error(TAG, "==loadShareUrlsFromLocal exception===" + e);
        }
        return loadOfflineConfig(context);
    }

    /**
     * 保存策略到本地文件
     */
    static void saveConfigToLocal(Context context, String configJson) {
        try {
            SecureLog.debug(TAG, "==saveConfig2Local==");

            File cacheDir = context.getFilesDir();
            File cacheFile = new File(cacheDir, LOCAL_CONFIG_FILE_NAME);
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            // Same write pattern as the share-URL file: each call replaces the previous policy,
            // and errors are only logged.
            FileOutputStream os = new FileOutputStream(cacheFile);
            os.write(configJson.getBytes());
            os.flush();
            os.close();
        } catch (Exception e) {
            SecureLog.debug(TAG, "==saveConfig2Local exception===" + e);
        }

    }

    /**
     * 异步线程中加载策略，解析执行
     */
    public static void loadPolicyAndExecute(final Context context) {
        // Returns at once. A new thread reads the saved or bundled policy and applies it with
        // isFirstLoadLocal true, so only the wrapping settings change and network restriction is
        // forced off.
        SecureLog.debug(TAG, "===loadPolicyAndExecute==");

        new Thread(new Runnable() {
            @Override
            public void run() {
                String configJson =  loadConfigFromLocal(context);
                SecureLog.debug(TAG, "===loadConfigFromLocal==" + configJson);
                executeConfig(configJson, true);
            }
        }).start();
    }

    /**
     * 解析并执行策略
     *
     * @param configJson        策略json
     * @param isFirstLoadLocal 第一次加载本地保存的安全数据
     */
    public static void executeConfig(String configJson, boolean isFirstLoadLocal) {
        SecureLog.debug(TAG, "==executeConfig==json："+configJson);
        SandboxConfig config;
        try {
            // Empty input, a null parse result, a missing watermark identity or a missing wrapping
            // section each return before any setting is changed.
            if(TextUtils.isEmpty(configJson)) return;

            config = SandboxConfigParser.parseSandboxConfig(configJson);

            if (config == null) {
                return;
            }

            // The three identity values come from SandboxPreferences; only loginId and commonName
            // are checked, and only when the policy has a watermark section.
            String loginId = SandboxPreferences.getInstance().get("login_id");
            String commonName = SandboxPreferences.getInstance().get("common_name_key");
            String user_profile_phone_num = SandboxPreferences.getInstance().get("sandbox_user_profile_num");
            SecureLog.debug(TAG, " user_profile_phone_num = " + user_profile_phone_num + " loginId = " + loginId + " commonName = " + commonName);
            WatermarkConfig wmConfig = config.watermarkConf;
            SecureLog.debug(TAG, "==executeConfig==wmConfig===" + wmConfig);
            //水印
            if (wmConfig != null) {
                SecureLog.debug(TAG, "==executeConfig==setWatermarkConfig===");
                // A missing identity skips the entire policy, including all wrapping settings
                // below, not just the watermark.
                if (TextUtils.isEmpty(loginId)) {
                    SecureLog.debug(TAG, "==executeConfig==loginId is null：");
                    return;
                }
                if (TextUtils.isEmpty(commonName)) {
                    SecureLog.debug(TAG, "==executeConfig==commonName is null：");
                    return;
                }
            }
            WrappConfig2 wrappingConfig = config.wrapConfig;
            SecureLog.debug(TAG, "==executeConfig==wrappingConfig===" + wrappingConfig);
            if (wrappingConfig == null) {
                return;
            }
            SecureLog.debug(TAG, "==executeConfig==start setting wrapping config===");

            // For bluetooth, camera, microphone and screenshot, an empty value or "1" enables the
            // feature and any other value, e.g. "0", disables it.
            CoralController.setEnableBluetooth(TextUtils.isEmpty(wrappingConfig.bluetooth) || wrappingConfig.bluetooth.equals("1"));
            CoralController.setEnableCamera(TextUtils.isEmpty(wrappingConfig.camera) || wrappingConfig.camera.equals("1"));
            CoralController.setEnableMic(TextUtils.isEmpty(wrappingConfig.microphone) || wrappingConfig.microphone.equals("1"));
            // A past value of 1 is passed as 0; any other value passes unchanged, e.g. 0 gives 0
            // and 2 gives 2.
            CoralController.setShareCut(wrappingConfig.past == 1 ? 0 : wrappingConfig.past);
            ScreenshotGuard.setEnable(TextUtils.isEmpty(wrappingConfig.screenShot) || wrappingConfig.screenShot.equals("1"));
            // An empty openIn defaults to 2. A non-numeric value throws NumberFormatException,
            // which the outer catch logs; the earlier settings stay applied and those after this
            // line are not.
            int openIn = TextUtils.isEmpty(wrappingConfig.openIn) ? 2 : Integer.parseInt(wrappingConfig.openIn);
            CoralShareFilter.setEnableShare(openIn);
            CoralShareFilter.setServerWhitelist(wrappingConfig.urlWhitelist);

            SecureLog.debug(TAG, "wrappingConfig.dataIsolation=" + wrappingConfig.dataIsolation);
            // The argument is true when dataIsolation is empty or "0", and false for any other
            // value such as "1".
            H.setRedirectPathEnable(TextUtils.isEmpty(wrappingConfig.dataIsolation) || wrappingConfig.dataIsolation.equals("0"));
            // Only enableCallPrint equal to 1 enables it; 0 or any other number disables it.
            CoralController.setEnableCallPrint(wrappingConfig.enableCallPrint == 1);

            // The local reload stops here after forcing network restriction off. The data-clear
            // and app-disable steps run only for policies passed with isFirstLoadLocal false.
            if (isFirstLoadLocal) {
                SecureLog.debug(TAG, "==executeConfig==first load local config===can not restrict network==");
                CoralController.setRestrictNetwork(false);
                return;
            }

            String clearData = config.clearData;
            String lastClearApp = SandboxPreferences.getInstance().get(k_last_clear_app_flag);
            SecureLog.debug(TAG, "==executeConfig==clearData===" + clearData + "  lastClearApp:" + lastClearApp);
            // Data is wiped only when a previous flag exists and differs. E.g. stored "a" and new
            // "b" clears data and then stores "b", while the first policy ever seen just stores
            // its flag. Saving the flag either way keeps a repeated value from wiping twice.
            if (!TextUtils.isEmpty(lastClearApp) && !clearData.equals(lastClearApp)) {
                AppUtils.clearAllData(AppContextHolder.getContext());
            }
            SandboxPreferences.getInstance().put(k_last_clear_app_flag, clearData);

            int enableApp = config.enableApp;
            SecureLog.debug(TAG, "==executeConfig==enableApp===" + enableApp);
            // An enableApp of 0 posts message 10023 to a PolicyToastHandler on the main looper,
            // then schedules the app listener's onAppExit on the same handler 3000 ms later. Any
            // other value leaves the app running.
            if (enableApp == 0) {
                final Handler handler = new PolicyToastHandler(Looper.getMainLooper());

                handler.sendEmptyMessage(10023);
                SecureLog.debug(TAG, "==executeConfig==禁用应用，3s后退出应用====");
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        AppContextHolder.getAppListener().onAppExit();
                    }
                };
                handler.postDelayed(task, 3000);
            }

        } catch (Exception e) {
            SecureLog.error(TAG, "exception in:" + Log.getStackTraceString(e));
        }

        SecureLog.debug(TAG, "==executeConfig==finished setting wrapping config===");
    }

    /**
     * 从应用内文件中加载策略
     */
    public static String loadConfigFromLocal(Context context) {
        // The saved file is returned raw, whereas the fallback asset text goes through
        // ConfigDecoder first; the saved file holds configJson exactly as saveConfigToLocal wrote
        // it.
        try {
            File cacheDir = context.getFilesDir();
            File cacheFile = new File(cacheDir, LOCAL_CONFIG_FILE_NAME);
            if(!cacheFile.exists()) {
                SecureLog.debug(TAG,"cacheDir not exist,load offline");
                return loadOfflineConfig(context);
            }

            FileInputStream is = new FileInputStream(cacheFile);
            byte[] b = new byte[512];
            int i = -1;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((i = is.read(b)) != -1) {
                baos.write(b, 0, i);
            }
            byte[] array = baos.toByteArray();
            baos.close();
            is.close();
            SecureLog.debug(TAG, "==loadConfigFromLocal==" + new String(array));
            return new String(array);
        } catch (Exception e) {
            SecureLog.error(TAG, "==loadConfigFromLocal exception===" + e);
        }
       return loadOfflineConfig(context);
    }

    /**
     * Joins the asset's lines with no separator, so line breaks in the bundled file are dropped
     * before decoding. If the asset cannot be opened, the IOException is swallowed and an empty
     * string is decoded.
     */
    private static String loadOfflineConfig(Context context) {
        SecureLog.debug(TAG,"load offline config");

        StringBuilder builder = new StringBuilder();
        AssetManager assets = context.getAssets();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(LOCAL_CONFIG_FILE_NAME)));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
        } catch (IOException e) {
        }

        return ConfigDecoder.decode(builder.toString());
    }

    /**
     * 从 ContentProvider加载策略jso数据
     *
     * @return 策略
     */
    public static String loadConfigFromProvider(Context ctx) {
        SecureLog.debug(TAG, "==loadConfigFromProvider===");
        try {
            // The authority is the package name plus a fixed suffix. The package name is also sent
            // as the only selection argument, and column 1 of the first row is taken as the
            // policy.
            String content = "content://" + ctx.getPackageName() + ".uem.sandbox.provider.config/appconfig";
            SecureLog.debug(TAG, "==loadConfigFromProvider=content==" + content);

            Cursor cursor = ctx.getContentResolver().query(Uri.parse(content), null, null, new String[]{ctx.getPackageName()}, null);
            // A null cursor, an empty cursor or any exception all yield an empty string, never
            // null.
            if (cursor == null) {
                return "";
            }
            String config = "";
            if (cursor.moveToFirst()) {
                config = cursor.getString(1);
            }
            cursor.close();
            return config;
        } catch (Exception e) {
            SecureLog.error(TAG, "Exception in:" + Log.getStackTraceString(e));
            return "";
        }
    }

    /**
     * 异步加载策略
     */
    public static void loadOnLineConfig(final Context context) {
        SecureLog.debug(TAG,"==loadOnLineConfig===");
        try {
            // The provider query runs off the calling thread; the thread returns early when the
            // provider gives a non-empty policy or when deviceInfo is null.
            new Thread() {
                public void run() {
                    String config = loadConfigFromProvider(context);
                    SecureLog.debug(TAG, "==loadConfigFromProvider==config===" + config);
                    if (!TextUtils.isEmpty(config)) {
                        return;
                    }

                    SecureLog.debug(TAG, "==loadOnLineConfig==deviceInfo===" + deviceInfo);
                    if (deviceInfo == null) {
                        return;
                    }

                    SdkReserved reserved = deviceInfo;
                    throw null;
                }
            }.start();
        } catch (Exception e) {
            SecureLog.error(TAG,"Exception in:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 添加安全域内可打开的scheme白名单
     *
     * @return succcess or fail
     */
    public static boolean addInnerSchemeWhiteList(Context context, List<String> whitelist) {
        // The merged list keeps the cached order, then appends entries not already present, so
        // duplicates inside whitelist are dropped too; e.g. cached [a, b] plus [b, c, c] writes
        // [a, b, c].
        SecureLog.debug(TAG, "======addInnerSchemeWhiteList======");
        try {
            File cacheDir = context.getFilesDir();
            File cacheFile = new File(cacheDir, SCHEME_LIST_FILE_NAME);
            // A freshly created file is empty, so the read below cannot open an object stream and
            // returns null, and the merge starts from an empty list.
            if (!cacheFile.exists()) {
                boolean res = cacheFile.createNewFile();
                SecureLog.debug(TAG, "======create file======" + res);
            }


            List<String> targetList = new ArrayList<>();
            // getInnerSchemeWhiteList returns a fixed-size Arrays.asList view, which is why
            // entries are copied into a new ArrayList before any are added.
            List<String> cachedList = getInnerSchemeWhiteList(context);
            if (cachedList != null) {
                targetList.addAll(cachedList);
                SecureLog.debug(TAG, "======get cached scheme list======" + TextUtils.join(",", targetList));
            }
            for (String str : whitelist) {
                if (!targetList.contains(str)) {
                    targetList.add(str);
                }
            }

            boolean toFile = writeSchemeList(targetList, cacheFile);
            SecureLog.debug(TAG, "======addInnerSchemeWhiteList to file result======" + toFile);

            return toFile;
        } catch (Exception e) {
            SecureLog.error(TAG, "exception in addInnerSchemeWhiteList:" + Log.getStackTraceString(e));
        }

        return false;
    }

    /**
     * 读取安全域内可打开的scheme白名单
     */
    public static List<String> getInnerSchemeWhiteList(Context context) {
        SecureLog.debug(TAG, "get inner scheme whitelist");
        try {
            File cacheDir = context.getFilesDir();
            File cacheFile = new File(cacheDir, SCHEME_LIST_FILE_NAME);
            // Returns null when the file is missing, empty or unreadable; otherwise it returns a
            // fixed-size list that callers must copy before changing it.
            if (!cacheFile.exists()) {
                return null;
            }

            List<String> fromFile = readSchemeList(cacheFile);
            return fromFile;
        } catch (Exception e) {
            SecureLog.error(TAG, "exception in getInnerSchemeWhiteList:" + Log.getStackTraceString(e));
        }

        return null;
    }

    /**
     * 删除安全域内scheme访问权限
     *
     * @return suc or fail
     */
    public static boolean removeInnerSchemeWhiteList(Context context, List<String> whitelist) {
        SecureLog.debug(TAG, "======removeInnerSchemeWhiteList======");

        try {
            File cacheDir = context.getFilesDir();
            File cacheFile = new File(cacheDir, SCHEME_LIST_FILE_NAME);
            if (!cacheFile.exists()) {
                boolean res = cacheFile.createNewFile();
                SecureLog.debug(TAG, "======create file======" + res);
            }


            List<String> targetList = new ArrayList<>();
            List<String> cachedList = getInnerSchemeWhiteList(context);
            // When nothing can be read (no file, a freshly created empty one, or a failed read),
            // nothing is removed and false is returned.
            if (cachedList != null) {
                targetList.addAll(cachedList);
                // remove(Object) takes out the first match only; that is the only match as long as
                // the file was written by addInnerSchemeWhiteList, which never stores duplicates.
                for (String str : whitelist) {
                    if (targetList.contains(str)) {
                        targetList.remove(str);
                    }
                }

                boolean toFile = writeSchemeList(targetList, cacheFile);
                SecureLog.debug(TAG, "======removeInnerSchemeWhiteList to file result======" + toFile);

                return toFile;
            } else {
                //空 权限都已删除
                return false;
            }
        } catch (Exception e) {
            SecureLog.info(TAG, "exception in removeInnerSchemeWhiteList:" + e.getMessage());
        }

        return false;
    }

    /**
     * 写入scheme list 到file
     *
     * @param list scheme list
     * @param file 文件
     * @return success fail
     */
    private static <T> boolean writeSchemeList(List<String> list, File file) {
        // Writes the list as one serialized Object[], overwriting the file; returns true once
        // flushed and false on an I/O error.
        try {
            Object[] array = list.toArray();
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(array);
            oos.flush();
            oos.close();
            return true;
        } catch (IOException e) {
            SecureLog.error(TAG, "exception in removeInnerSchemeWhiteList:" + Log.getStackTraceString(e));
        }

        return false;
    }

    /**
     * Reads back the serialized array and wraps it with Arrays.asList, so the result is
     * fixed-size. The cast to E[] is unchecked, so a wrong element type only shows up when
     * elements are used. Any I/O or class-loading error gives null.
     */
    private static <E> List<E> readSchemeList(File file) {
        try {
            ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
            E[] ret = (E[]) ois.readObject();
            ois.close();
            return Arrays.asList(ret);
        } catch (IOException e) {
            SecureLog.error(TAG, "exception in removeInnerSchemeWhiteList:" + Log.getStackTraceString(e));
        } catch (ClassNotFoundException e) {
            SecureLog.error(TAG, "exception in removeInnerSchemeWhiteList:" + Log.getStackTraceString(e));
        }

        return null;
    }

    /**
     * The clip save methods call this when given null, so a null clip leaves no file rather than
     * an empty one.
     */
    private static void deleteLocalFile(Context context, String filename) {
        File cacheDir = context.getFilesDir();
        File confFile = new File(cacheDir, filename);
        if (confFile.exists()) {
            confFile.delete();
        }
    }

    /**
     * Returns -1 when datas is null, which is also what callers pass when parcel conversion
     * failed, or when writing throws. Otherwise it returns 0, even if the flush or close in
     * finally fails and is only logged. The stream replaces any previous contents.
     */
    private static int saveBytesToFile(Context ctx, byte[] datas, String filename) {
        if (datas == null) {
            return -1;
        }

        FileOutputStream os = null;
        try {
            File cacheDir = ctx.getFilesDir();
            File cacheFile = new File(cacheDir, filename);
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            os = new FileOutputStream(cacheFile);
            os.write(datas);
        } catch (Exception e) {
            SecureLog.error(TAG, "sCDataLoc w exception: " + e);
            return -1;
        } finally {
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    SecureLog.error(TAG, "sCDataLoc c exception: " + e);
                }
            }
        }

        return 0;
    }

    /**
     * Returns the whole file, read in 2048-byte chunks, or null when the file is missing or
     * reading throws; both streams are closed in finally whatever the outcome.
     */
    private static byte[] loadBytesFromFile(Context ctx, String filename) {
        FileInputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            File cacheDir = ctx.getFilesDir();
            File cacheFile = new File(cacheDir, filename);
            if (!cacheFile.exists()) {
                return null;
            }

            is = new FileInputStream(cacheFile);
            byte[] b = new byte[2048];
            int i = -1;
            baos = new ByteArrayOutputStream();
            while ((i = is.read(b)) != -1) {
                baos.write(b, 0, i);
            }
            byte[] array = baos.toByteArray();
            return array;
        } catch (Exception e) {
            SecureLog.error(TAG, "lCDataLoc g exception: " + e);
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    SecureLog.error(TAG, "lCDataLoc c exception: " + e);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    SecureLog.error(TAG, "lCDataLoc c exception: " + e);
                }
            }
        }

        return null;
    }

    /**
     * Only checks existence, so this is true even for a file whose bytes no longer rebuild into a
     * clip.
     */
    public static boolean hasCDataFile(Context ctx) {
        File cacheDir = ctx.getFilesDir();
        File file = new File(cacheDir, CLIP_DATA_NAME);
        return file.exists();
    }

    /**
     * A null clip deletes the file and reports 0. Otherwise the clip is flattened with ParcelUtils
     * and written, giving -1 if either step fails.
     */
    public static int saveSysClipData(Context ctx, ClipData data) {
        if (data != null) {
            byte[] datas = null;
            try {
                datas = ParcelUtils.toBytes(data);
            } catch (Exception e) {
                SecureLog.error(TAG, "sCDataLoc m Exception: " + Log.getStackTraceString(e));
            }
            return saveBytesToFile(ctx, datas, SYS_CLIP_DATA_NAME);
        } else {
            deleteLocalFile(ctx, SYS_CLIP_DATA_NAME);
            return 0;
        }
    }

    /**
     * Returns null for a missing file, an unreadable file, or bytes that ClipData.CREATOR cannot
     * rebuild, so callers cannot tell these cases apart.
     */
    public static ClipData loadSysClipData(Context ctx) {
        byte[] datas = loadBytesFromFile(ctx, SYS_CLIP_DATA_NAME);
        if (datas == null) {
            return null;
        }
        ClipData ret = null;
        try {
            Parcel p = ParcelUtils.fromBytes(datas);
            ret = ClipData.CREATOR.createFromParcel(p);
        } catch (Exception e) {
            SecureLog.error(TAG, "lCDataLoc u Exception: " + Log.getStackTraceString(e));
        }
        return ret;
    }

    /**
     * Same rules as saveSysClipData, but for the file that resolveClipData reads as pluginCD.
     */
    public static int saveClipData(Context ctx, ClipData data) {
        if (data != null) {
            byte[] datas = null;
            try {
                datas = ParcelUtils.toBytes(data);
            } catch (Exception e) {
                SecureLog.error(TAG, "sCDataLoc m Exception: " + Log.getStackTraceString(e));
            }
            return saveBytesToFile(ctx, datas, CLIP_DATA_NAME);
        } else {
            deleteLocalFile(ctx, CLIP_DATA_NAME);
            return 0;
        }
    }

    /**
     * Null means no saved clip or a failed rebuild; resolveClipData treats both as nothing saved.
     */
    public static ClipData loadClipData(Context ctx) {
        byte[] datas = loadBytesFromFile(ctx, CLIP_DATA_NAME);
        if (datas == null) {
            return null;
        }
        ClipData ret = null;
        try {
            Parcel p = ParcelUtils.fromBytes(datas);
            ret = ClipData.CREATOR.createFromParcel(p);
        } catch (Exception e) {
            SecureLog.error(TAG, "lCDataLoc u Exception: " + Log.getStackTraceString(e));
        }
        return ret;
    }

    /**
     * Existence check for the file that saveSemClipData writes.
     */
    public static boolean hasSumCDataFile(Context ctx) {
        File cacheDir = ctx.getFilesDir();
        File file = new File(cacheDir, SUM_CLIP_DATA_NAME);
        return file.exists();
    }

    /**
     * SemClipData counterpart of saveClipData, with the same rules: null deletes the file, and a
     * failed conversion or write returns -1.
     */
    public static int saveSemClipData(Context ctx, SemClipData data) {
        if (data != null) {
            byte[] datas = null;
            try {
                datas = ParcelUtils.toBytes(data);
            } catch (Exception e) {
                SecureLog.error(TAG, "sCDataLoc m Exception: " + Log.getStackTraceString(e));
            }
            return saveBytesToFile(ctx, datas, SUM_CLIP_DATA_NAME);
        } else {
            deleteLocalFile(ctx, SUM_CLIP_DATA_NAME);
            return 0;
        }
    }

    /**
     * Rebuilds through SemClipData.CREATOR; returns null for a missing file or a failed rebuild.
     */
    public static SemClipData loadSemClipData(Context ctx) {
        byte[] datas = loadBytesFromFile(ctx, SUM_CLIP_DATA_NAME);
        if (datas == null) {
            return null;
        }
        SemClipData ret = null;
        try {
            Parcel p = ParcelUtils.fromBytes(datas);
            ret = SemClipData.CREATOR.createFromParcel(p);
        } catch (Exception e) {
            SecureLog.error(TAG, "lCDataLoc u Exception: " + Log.getStackTraceString(e));
        }
        return ret;
    }

    /**
     * SemClipData counterpart of saveSysClipData, writing to its own sys_ file.
     */
    public static int saveSysSemClipData(Context ctx, SemClipData data) {
        if (data != null) {
            byte[] datas = null;
            try {
                datas = ParcelUtils.toBytes(data);
            } catch (Exception e) {
                SecureLog.error(TAG, "sCDataLoc m Exception: " + Log.getStackTraceString(e));
            }
            return saveBytesToFile(ctx, datas, SYS_SUM_CLIP_DATA_NAME);
        } else {
            deleteLocalFile(ctx, SYS_SUM_CLIP_DATA_NAME);
            return 0;
        }
    }

    /**
     * Counterpart of loadSemClipData for the sys_ SemClipData file.
     */
    public static SemClipData loadSysSemClipData(Context ctx) {
        byte[] datas = loadBytesFromFile(ctx, SYS_SUM_CLIP_DATA_NAME);
        if (datas == null) {
            return null;
        }
        SemClipData ret = null;
        try {
            Parcel p = ParcelUtils.fromBytes(datas);
            ret = SemClipData.CREATOR.createFromParcel(p);
        } catch (Exception e) {
            SecureLog.error(TAG, "lCDataLoc u Exception: " + Log.getStackTraceString(e));
        }
        return ret;
    }

    /**
     * Both saved clips are read first, so the comparisons below see the state from before this
     * call. A null inParcel skips every update and returns the saved clip, or null if there is
     * none.
     */
    public static ClipData resolveClipData(ClipData inParcel) {
        ClipData sysCD = loadSysClipData(H.getContext());
        ClipData pluginCD = loadClipData(H.getContext());

        // These log lines record only string lengths, not clip text.
        if(inParcel != null)
            SecureLog.info(TAG, "pcsd = " + inParcel.toString().length());
        else
            SecureLog.info(TAG, "pcsd = " + null);
        if (sysCD != null)
            SecureLog.info(TAG, "pclsd = " + sysCD.toString().length());
        else
            SecureLog.info(TAG, "pclsd = " + null);
        if (pluginCD != null)
            SecureLog.info(TAG, "pcld = " + pluginCD.toString().length());
        else
            SecureLog.info(TAG, "pcld = " + null);
        // Clips are compared by their toString text. With recorded A and saved P: incoming A
        // returns P, incoming P returns P without touching files, and incoming B records B,
        // deletes the saved clip and returns B.
        if (inParcel != null && (sysCD == null || !inParcel.toString().equals(sysCD.toString()))) {
            if (pluginCD != null && inParcel.toString().equals(pluginCD.toString())) {
                SecureLog.info(TAG, "getPC ret s");
                return inParcel;
            }
            saveSysClipData(H.getContext(), inParcel);
            // The saved clip is deleted only when an earlier incoming clip was recorded; for the
            // very first recorded clip the saved one survives and is returned below.
            if (sysCD != null) {
                saveClipData(H.getContext(), (ClipData) null);
            }
        }

        // Reloads from disk instead of reusing pluginCD, because the step above may have deleted
        // that file; when no saved clip exists, the incoming one is returned.
        ClipData ret = loadClipData(H.getContext());
        if (ret == null) {
            ret = inParcel;
        }

        return ret;
    }

}
