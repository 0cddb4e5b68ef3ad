/*
 * Decides whether an intent leaving the sandboxed app may go ahead, and may rewrite it first.
 * filterIntent is the entry point: matchIntent sends chooser intents to matchChooserIntent, which
 * checks the wrapped intent, and sends all others to matchIntentAction. matchIntentAction runs a
 * fixed chain (classifyIntent, then action rules, local scheme whitelist, server URL and package
 * whitelists, then the mode rule), and the first step that returns 0 or 1 decides. Steps that
 * rewrite the intent store the new one in the static resultIntent, and filterIntent returns a
 * clone of it. The calls share static state (resultIntent, matchList, initialIntentPackages) that
 * each call resets and reads.
 */
package com.zenraria.sandbox.jni;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.zenraria.sandboxImpl.jni.H;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.emm.ConfigManager;
import app.emm.AppUtils;
import app.emm.SecureLog;
import app.emm.CoralController;
import app.emm.ControlShareData;
import app.emm.WebViewUtil;

// Filters intents leaving the sandbox. Result codes: 1 = allow, 0 = deny, 2 = undecided.
public class CoralShareFilter {

    /**
     * Set by classifyIntent, matchAction and matchIntentAction when a rewritten or rebuilt intent
     * should replace the caller's. filterIntent resets it before each check and clears it again
     * after cloning it.
     */
    private static Intent resultIntent = null;                            //the output intent

    /**
     * setEnableShare only ever stores 0 or 2 here. filterIntent passes this value as the mode for
     * the whole decision chain.
     */
    private static int enableShare = 2;    //2 = sharing unrestricted, 0 = restricted

    /**
     * Reused by filterApps and read right after by matchIntentAction and createChooserIntent, so
     * its contents only hold for the current filterIntent call.
     */
    private static List<ShareTarget> matchList = null;        //store available target packages and their activity from sourceApp

    /**
     * Compared with target packages so that intents aimed back at this app are allowed. It is
     * reloaded lazily when the static initializer could not set it.
     */
    private static String packageName;                                  //baseApp package

    /**
     * Read by filterApps in mode 1 as the set of packages a target may belong to. setEnableShare
     * resets it to null.
     */
    private static List<String> allowedPackages = null;                   //list of sandboxApps: packageName

    /**
     * Filled by matchChooserIntent from a chooser's EXTRA_INITIAL_INTENTS. When non-empty,
     * filterApps keeps only targets whose package is in it, and filterApps clears it at the end so
     * the limit applies to one check only.
     */
    private static List<String> initialIntentPackages = null;

    /**
     * Holds ControlShareData.toString() forms, so matchLocalPackage can only match entries whose
     * string form is built the same way.
     */
    private static List<String> controlShareDataList = null;

    /**
     * Receives the numbered "what" messages sent when an action is blocked. It is created with the
     * main Looper.
     */
    private static PolicyToastHandler handler = new PolicyToastHandler(Looper.getMainLooper());

    /**
     * Entries are checked with AppUtils.matches against both intent data URLs and target package
     * names. Null makes both checks return undecided.
     */
    private static List<String> serverWhitelist = null;

    static {
        // If the context lookup fails here, packageName stays null, and setEnableShare and
        // matchIntent retry the lookup later.
        packageName = null;
        serverWhitelist = null;
        try {
            packageName = H.getContext().getPackageName();
        } catch (Exception e) {
        }
    }

    /**
     * The list is stored as given, without a copy, so later changes to the caller's list are seen
     * by the filter.
     */
    public static void setServerWhitelist(List<String> serverWhitelist) {
        CoralShareFilter.serverWhitelist = serverWhitelist;
    }

    public static List<String> getServerWhitelist() {
        return serverWhitelist;
    }

    static class ShareTarget {
        public String packageName;
        public String className;

        public ShareTarget(String pkg, String cls) {
            packageName = pkg;
            className = cls;
        }
    }

    /**
     * notifyFlag is only logged. Every call sends the same message 10004, whatever the reason code
     * 0–3.
     */
    private static void notifyBlocked(int notifyFlag) {
        SecureLog.debug("CoralShare", "send 10004 -> " + notifyFlag);
        if (handler == null)
            return;
        handler.sendEmptyMessage(10004);
    }


    /**
     * With notify true, the blocked-sharing message is posted as a side effect before the current
     * mode is returned.
     */
    public static int getShareMode(boolean notify) {
        if (notify)
            notifyBlocked(0);
        return enableShare;
    }

    /**
     * Any status other than 0 maps to 2 (unrestricted), e.g. 1 becomes 2. allowedPackages is
     * dropped on each mode change.
     */
    public static void setEnableShare(int status) {
        SecureLog.debug("CoralShare", "setEnableShare: " + status);
        enableShare = (status == 0) ? 0 : 2;
        allowedPackages = null;
        if (packageName == null) {
            packageName = H.getContext().getPackageName();
        }
    }
    /**
     * Checks for a plain substring against each comma-separated entry of the locally stored share
     * URL list, skipping empty pieces. For example, the list "alpha,,beta" and the text "x=beta1"
     * match on "beta". Any exception, such as a missing list, gives false.
     */
    private static boolean matchesSandboxList(String url) {
        if (url == null) return false;

        try {
            String sandboxList = ConfigManager.loadShareUrlsFromLocal(H.getContext());
            String[] parts = sandboxList.split(",");
            for (String part : parts) {
                if (TextUtils.isEmpty(part)) continue;

                if (url.contains(part)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Only blocks in restricted mode: with enableShare 0, a string that contains a listed entry
     * posts the blocked message and returns false. In mode 2 every input passes. classifyIntent
     * passes the whole extras Bundle text, not just a URL.
     */
    public static boolean checkUrl(String uri) {
        SecureLog.debug("CoralShare", "checkUrl uri: " + uri + " ==mEnableShare: " + enableShare);
        if (enableShare != 2) {
            if (matchesSandboxList(uri)) {//匹配黑名单，地址属于沙箱应用
                notifyBlocked(1);
                return false;
            }
        }
        return true;
    }

    // change the apk path to the sandbox file path
    private static Intent changeInstallApkPath(Intent intent) {
        // Only rewrites when the data path names an existing file. If the H lookup throws, the
        // original URI is kept but the APK MIME type is still set.
        SecureLog.debug("CoralShare", "===changeInstallApkPath===");

        Uri data = intent.getData();
        if (data != null) {
            String path = data.getPath();

            File file = new File(path);

            if (file.exists()) {
                try {
                    path = H.JniGetCoralFileName(path);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        data = FileProvider.getUriForFile(H.getContext(), WebViewUtil.authority, new File(path));
                    } else {
                        data = Uri.fromFile(new File(path));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                intent.setDataAndType(data, "application/vnd.android.package-archive");
            }
        }

        return intent;
    }


    /**
     * Makes the first, cheap decision from the intent's string form and target. A non-null action
     * whose string lacks the platform prefixes is allowed at once. Home launches, launches of this
     * app, APK views (after the path rewrite) and ACTION_DELETE are allowed. In restricted mode,
     * extras containing a listed share URL are denied. Intents aimed at this package or at
     * com.android.systemui are allowed. Anything else, or any exception, returns 2 so the later
     * steps decide.
     */
    private static int classifyIntent(Intent intent) {
        Bundle bundle;
        try {
            String intentStr = intent.toString();
            // A null action skips the prefix checks and goes straight to the extras and target
            // checks below.
            if (intent.getAction() != null) {
                if (intentStr.contains("android.intent") || intentStr.contains("android.media")
                        || intentStr.contains("android.print") || intentStr.contains("com.android.camera.action")) {

                    // A MAIN intent that matches none of the three cases falls out of this block
                    // and continues to the extras check, rather than returning here.
                    if (intent.getAction().equals(Intent.ACTION_MAIN)) {

                        Set<String> category = intent.getCategories();
                        if (category != null && category.contains(Intent.CATEGORY_HOME)) {
                            return 1;
                        } else if (intent.getPackage() != null && intent.getPackage().equals(packageName)) {

                            return 1;
                        } else if (intent.getComponent() != null) {
                            if (intent.getComponent().getPackageName().equals(packageName)) {

                                return 1;
                            }
                        }

                    } else if (intent.getAction().equals(Intent.ACTION_VIEW)) {
                        String type = intent.getType();

                        if (type != null && type.equals("application/vnd.android.package-archive")) {

                            resultIntent = changeInstallApkPath(intent);
                            return 1;
                        }

                    } else if (intent.getAction().equals(Intent.ACTION_DELETE)) {
                        return 1;
                    }
                } else {
                    return 1;
                }
            }
            // Only reached when the action is null or uses a platform prefix without being allowed
            // above.
            bundle = intent.getExtras();
            if (bundle != null) {
                if (!checkUrl(bundle.toString())) {
                    return 0;
                }
            }
            if (packageName != null) {
                if (intent.getPackage() != null) {
                    if (packageName.equals(intent.getPackage())) {
                        //Intent中存在包名信息，判断是不是同一个包名，如果是，放行；如果不是，为了保险考虑，过滤安卓系统的包名
                        return 1;
                    }
                }
            }

            // With no component, only the explicit-package check above could allow the intent, so
            // an implicit intent stays undecided.
            if (intent.getComponent() == null) {
                return 2;
            }
            if (packageName == null) {
                return 2;
            } else {
                if (intent.getComponent().getPackageName() == null) {
                    return 2;
                } else {
                    if (packageName.equals(intent.getComponent().getPackageName())) {
                        return 1;
                    }

                    if (!intent.getComponent().getPackageName().equals("com.android.systemui")) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 2;
    }

    /**
     * Replaces EXTRA_OUTPUT with a URI built from the path H.JniGetCoralFileName returns. The file
     * at the original path is deleted and recreated empty first. With no extras or no
     * EXTRA_OUTPUT, the NullPointerException is caught and the intent is returned unchanged.
     */
    private static Intent changeToSandboxFile(Intent intent) {
        try {
            SecureLog.debug("CoralShare", "===changeToSandboxFile===");

            Bundle bundle = intent.getExtras();

            Uri uri = (Uri) bundle.get(MediaStore.EXTRA_OUTPUT);

            String file = uri.getPath();

            File f = new File(file);
            if (f.exists()) {
                f.delete();
            }

            f.createNewFile();

            // If the name lookup fails, the original URI is put back, now pointing at the freshly
            // emptied file.
            try {
                file = H.JniGetCoralFileName(file);
                uri = Uri.fromFile(new File(file));
            } catch (Throwable e) {
                SecureLog.error("CoralShare", "===changeToSandboxFile===exception: " + e);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return intent;
    }

    /**
     * Treats the intent as messaging when its string form or its extras' string form contains
     * "sms" or "mms", e.g. ACTION_SENDTO with data smsto:123. Such intents are allowed or denied
     * by CoralController.isScreenshotEnabled(). All other intents return 2.
     */
    private static int matchSms(Intent intent) {
        SecureLog.debug("CoralShare", "match sms");
        String msg = intent.toString();
        Bundle bundle = intent.getExtras();
        boolean allow = false;
        if (msg.contains("sms") || msg.contains("mms")) {
            allow = true;
        } else if (bundle != null) {
            String bStr = bundle.toString();
            if (bStr.contains("sms") || bStr.contains("mms")) {
                allow = true;
            }
        }

        if (allow) {
            if (!CoralController.isScreenshotEnabled()) {
                return 0;
            } else {
                return 1;
            }
        }

        return 2;
    }

    /**
     * Turns any exception from the chain into a verdict: allow in unrestricted mode 2, deny in
     * every other mode.
     */
    private static int matchIntentActionSafe(Intent intent, int mode, boolean isExtras) {
        try {
            return matchIntentAction(intent, mode, isExtras);
        } catch (Exception e) {
            SecureLog.info("CoralShare", "matchIntentAction err: " + Log.getStackTraceString(e));
            e.printStackTrace();
            return (mode == 2) ? 1 : 0;
        }
    }

    /**
     * Handles intents without an action by their target package, from the intent package or else
     * the component. An installed target without the "cs_app" meta-data entry is undecided in
     * restricted mode and allowed otherwise, except com.android.vpndialogs, which is always
     * allowed. An unknown, uninstalled or "cs_app"-tagged target is allowed.
     */
    private static int matchNullAction(Intent intent) {
        String pkg = intent.getPackage();
        if (pkg == null && intent.getComponent() != null) {
            pkg = intent.getComponent().getPackageName();
        }
        SecureLog.debug("CoralShare", "match null action pkg: " + pkg);
        if (pkg != null) {
            PackageManager pm = H.getContext().getPackageManager();
            ApplicationInfo appInfo = null;
            try {
                appInfo = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (appInfo != null) {//ignore the app
                SecureLog.debug("CoralShare", "appInfo not null");
                if (appInfo.metaData == null || appInfo.metaData.getString("cs_app") == null) {
                    if ("com.android.vpndialogs".equals(pkg)) {
                        SecureLog.debug("CoralShare", "处理vpn确认页面" + pkg);
                        return 1;
                    }
                    if (enableShare != 2) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            }
        }
        return 1;
    }

    /**
     * Runs per-action policy gates in a fixed order, and the first branch that matches wins. The
     * call, camera, media-pick, contacts and edit gates post a distinct message when they deny.
     * Only action is assumed non-null, as matchIntentAction checks that first.
     */
    private static int matchAction(Intent intent) {
        String action = intent.getAction();
        // Dial and call actions, and VIEW of a tel: URI, are allowed or denied by
        // CoralController.isGpsEnabled().
        if (Intent.ACTION_CALL.equals(intent.getAction())
                || Intent.ACTION_CALL_BUTTON.equals(intent.getAction())
                || Intent.ACTION_DIAL.equals(intent.getAction())
                || (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null && intent.getData().toString().startsWith("tel:"))) {
            SecureLog.debug("CoralShare", "====enable call===" + CoralController.isGpsEnabled());
            if (!CoralController.isGpsEnabled()) {

                handler.sendEmptyMessage(10016);
                return 0;
            } else
                return 1;
        } else  if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null && intent.getData().toString().startsWith("file://") && enableShare == 2) {
            return 1;
        }else if (action.contains(MediaStore.ACTION_IMAGE_CAPTURE)//camera
                || action.contains(MediaStore.ACTION_VIDEO_CAPTURE)
                || action.contains(MediaStore.INTENT_ACTION_VIDEO_CAMERA)) {

            // When the camera is allowed, the capture output is redirected by changeToSandboxFile,
            // and filterIntent then returns that rewritten intent.
            SecureLog.debug("CoralShare", "====enable camera===" + CoralController.isCameraEnabled());
            if (!CoralController.isCameraEnabled()) {
                SecureLog.debug("CoralShare", "deny cam");

                handler.sendEmptyMessage(10005);

                return 0;
            } else {
                resultIntent = changeToSandboxFile(intent);
                return 1;
            }
        } else if (((Intent.ACTION_PICK).equals(intent.getAction()) && (MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(intent.getData())
                || MediaStore.Video.Media.EXTERNAL_CONTENT_URI.equals(intent.getData())
                || MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.equals(intent.getData())
                || MediaStore.Images.Media.INTERNAL_CONTENT_URI.equals(intent.getData())
                || MediaStore.Video.Media.INTERNAL_CONTENT_URI.equals(intent.getData())
                || MediaStore.Audio.Media.INTERNAL_CONTENT_URI.equals(intent.getData())
                || (intent.getType() != null && (intent.getType().contains("image/") || intent.getType().contains("video/") || intent.getType().contains("audio/")))))
                || Intent.ACTION_GET_CONTENT.equals(intent.getAction()) || Intent.ACTION_OPEN_DOCUMENT.equals(intent.getAction())) {
            // PICK of media URIs or media MIME types, and any GET_CONTENT or OPEN_DOCUMENT, are
            // gated by CoralController.isWifiEnabled().
            SecureLog.debug("CoralShare", "====enable media store===" + CoralController.isWifiEnabled());
            if (!CoralController.isWifiEnabled()) {

                handler.sendEmptyMessage(10017);

                return 0;
            } else {
                return 1;
            }
        } else if (intent.getAction().equals(Intent.ACTION_PICK)) {
            // Any other PICK is only gated when its string form mentions "contacts". Other targets
            // are allowed.
            if (intent.toString().contains("contacts") && !CoralController.isPrintEnabled()) {

                handler.sendEmptyMessage(10020);
                return 0;
            }
            return 1;
        } else if (action.equals(Intent.ACTION_INSERT_OR_EDIT) || action.equals(Intent.ACTION_INSERT) || action.equals(Intent.ACTION_EDIT)) {
            if (!CoralController.isPrintEnabled()) {

                handler.sendEmptyMessage(10020);
                return 0;
            } else {
                return 1;
            }
        } else if (action.equals(Intent.ACTION_GET_CONTENT)) { //通讯录选择联系人
            if (!CoralController.isPrintEnabled()) {

                handler.sendEmptyMessage(10020);
                return 0;
            } else {
                return 1;
            }
        } else if (action.equals(Intent.ACTION_SEND)
                || action.equals(Intent.ACTION_SEND_MULTIPLE)
                || action.equals(Intent.ACTION_SENDTO)
                || action.equals(Intent.ACTION_VIEW)) {

            // For send and view actions, matchSms decides first. In unrestricted mode the rest are
            // allowed, and in restricted mode they go on to the whitelist steps.
            int result = matchSms(intent);
            if (result == 0) {

                handler.sendEmptyMessage(10018);
                return result;
            } else if (result == 1) {
                return result;
            } else if (enableShare == 2) {
                return 1;
            }
        }
        return 2;
    }

    private static int matchLocalScheme(Intent intent) {
        if (intent.getData() == null) return 2;
        if (TextUtils.isEmpty(intent.getData().toString())) return 2;
        SecureLog.debug("CoralShare", "verify local scheme whitelist");
        final String data = intent.getData().toString();
        List<String> schemes = ConfigManager.getInnerSchemeWhiteList(H.getContext());
        if (schemes != null) {
            SecureLog.debug("CoralShare", "SANDBOX_INNER_SCHEMES:" + TextUtils.join(",", schemes) + " ---> url: " + data);
            for (String scheme : schemes) {
                SecureLog.debug("CoralShare", "SANDBOX_INNER_SCHEME:" + scheme + " ---> url: " + data);
                if (data.trim().toLowerCase().contains(scheme.trim().toLowerCase())) {//协议匹配成功，返回允许
                    SecureLog.debug("CoralShare", "SANDBOX_INNER_SCHEME return ALLOW");
                    return 1;
                }
            }
        }
        return 2;
    }

    /**
     * Both matchServerUrl and matchServerPackage only allow or stay undecided. They never deny, so
     * a miss passes on to the next step.
     */
    private static int matchServerUrl(Intent intent) {
        if (intent.getData() == null) return 2;
        if (TextUtils.isEmpty(intent.getData().toString())) return 2;
        SecureLog.debug("CoralShare", "verify server url whitelist: " + serverWhitelist);
        if (serverWhitelist == null) return 2;
        final String data = intent.getData().toString();
        SecureLog.debug("CoralShare", "url whitelist: " + TextUtils.join(",", serverWhitelist) + " ---> url: " + data);
        for (String item : serverWhitelist) {
            if (TextUtils.isEmpty(item)) continue;
            SecureLog.debug("CoralShare", "item: " + item + " ---> url: " + data);
            if (AppUtils.matches(data, item)) {//URL匹配成功，返回允许
                SecureLog.debug("CoralShare", "url whitelist find return ALLOW");
                return 1;
            }
        }
        return 2;
    }

    /**
     * Prefers the explicit package and falls back to the component's package. It returns null for
     * a fully implicit intent.
     */
    private static String getTargetPackage(Intent intent) {
        String pkg = intent.getPackage();
        if (pkg == null && intent.getComponent() != null) {
            pkg = intent.getComponent().getPackageName();
        }

        return pkg;
    }

    /**
     * Empty entries are skipped, so a blank whitelist line cannot match every package.
     */
    private static int matchServerPackage(Intent intent) {
        String pkg = getTargetPackage(intent);

        SecureLog.debug("CoralShare", "verify pkg: " + pkg);
        if (TextUtils.isEmpty(pkg)) return 2;
        if (serverWhitelist == null) return 2;
        SecureLog.debug("CoralShare", "pkg whitelist: " + TextUtils.join(",", serverWhitelist) + " ---> pkg: " + pkg);
        for (String item : serverWhitelist) {
            if (TextUtils.isEmpty(item)) continue;
            SecureLog.debug("CoralShare", "item: " + item + " ---> pkg: " + pkg);
            if (AppUtils.matches(pkg, item)) {
                SecureLog.debug("CoralShare", "pkg whitelist find return ALLOW");
                return 1;
            }
        }
        return 2;
    }

    /**
     * Used in restricted mode as the last step, so any miss denies. Keys are tried from most
     * general to most specific combination: package only, package+class, package+class+MIME, then
     * package+MIME. For example, a stored entry for package "p" alone allows every activity and
     * type in "p". An empty or missing list denies at once.
     */
    private static int matchLocalPackage(Intent intent) {
        SecureLog.debug("CoralShare", "verify local pkg whitelist: " + controlShareDataList);
        if (controlShareDataList == null || controlShareDataList.isEmpty()) {
            notifyBlocked(2);
            return 0;
        }
        String mime = intent.getType();
        String pkg = null, cls = null;
        ComponentName component = intent.getComponent();
        if (component != null) {
            pkg = component.getPackageName();
            cls = component.getClassName();
        }
        SecureLog.debug("CoralShare", "verify local pkg mime:" + mime + " pkg:" + pkg + " cls:" + cls);
        ControlShareData controlShareData = new ControlShareData();
        controlShareData.packageName = pkg;
        if (controlShareDataList.contains(controlShareData.toString())) {
            return 1;
        }
        controlShareData.className = cls;
        if (controlShareDataList.contains(controlShareData.toString())) {
            return 1;
        }
        controlShareData.mimeType = mime;
        if (controlShareDataList.contains(controlShareData.toString())) {
            return 1;
        }
        controlShareData.className = null;
        if (controlShareDataList.contains(controlShareData.toString())) {
            return 1;
        }

        notifyBlocked(2);
        return 0;
    }

    /**
     * Each step returns 1 or 0 to stop the chain, or 2 to pass it on. Mode 2 allows whatever
     * reaches the end, and mode 0 ends with the local package list. Modes 1 and 3 instead rebuild
     * the intent towards the allowed targets found by filterApps. isExtras marks an intent taken
     * from a chooser.
     */
    private static int matchIntentAction(Intent intent, int mode, boolean isExtras) {
        SecureLog.debug("CoralShare", "matchIntentAction: " + intent.toString() + "  type: " + mode + "   isChooser: " + isExtras);

        // classifyIntent runs first, so its self-package and system allowances apply before any
        // policy gate.
        int result = classifyIntent(intent);
        if (result == 1 || result == 0) {
            return result;
        }

        String action = intent.getAction();
        SecureLog.debug("CoralShare", "matchIntentAction action: " + action);
        if (action == null) {
            result = matchNullAction(intent);
        } else {
            result = matchAction(intent);
        }
        if (result == 1 || result == 0) {
            return result;
        }

        //Step1. 根据预安装的URL白名单进行判断
        result = matchLocalScheme(intent);
        if (result == 1 || result == 0) {
            return result;
        }

        //Step2. 根据远程配置的URL白名单进行判断
        result = matchServerUrl(intent);
        if (result == 1 || result == 0) {
            return result;
        }

        //Step2. 根据远程配置的包名白名单进行判断
        result = matchServerPackage(intent);
        if (result == 1 || result == 0) {
            return result;
        }

        //Step2. 根据本地存储的数据进行判断
        if (mode == 0) {
            // Unlike the earlier steps, this result is final, including a deny.
            result = matchLocalPackage(intent);
            return result;
        } else if (mode == 1 || mode == 3) {

            // filterApps fills matchList as a side effect, and its return value is not needed
            // here.
            filterApps(intent, mode, isExtras);
            if (matchList != null && matchList.size() > 0) {
                // With a single allowed target, a new explicit intent is built from action, data,
                // type, clip data, extras and categories. It gets NEW_TASK and, on API 24+, read
                // and write URI grants so the target can open shared content URIs.
                if (matchList.size() == 1) {    ///exactly one single match
                    //generate the intent with specific component
                    resultIntent = new Intent(intent.getAction());

                    resultIntent.setDataAndType(intent.getData(), intent.getType());

                    resultIntent.setClipData(intent.getClipData());

                    ShareTarget target = matchList.get(0);
                    resultIntent.setComponent(new ComponentName(target.packageName, target.className));

                    if (intent.getExtras() != null) {
                        resultIntent.putExtras(intent.getExtras());
                    }

                    Set<String> category = intent.getCategories();
                    if (category != null) {
                        for (String s : category) {
                            resultIntent.addCategory(s);
                        }
                    }
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        resultIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }

                    // Returns 2 with resultIntent set. filterIntent treats any nonzero result as
                    // pass-through and then swaps in the rebuilt intent.
                    return 2;
                } else {
                    // With several targets, the caller's intent is replaced by a chooser limited
                    // to them. If createChooserIntent fails it yields null, and filterIntent
                    // returns the original intent.
                    resultIntent = createChooserIntent(intent, " \u6c99\u7bb1\u5e94\u7528\u5217\u8868");
                    return 2;
                }
            } else {
                // No installed activity passes the mode filter, so the share is denied.
                notifyBlocked(3);
                return 0;
            }
        } else {
            return 1;
        }
    }


    /**
     * Handles chooser intents. It first records which packages of EXTRA_INITIAL_INTENTS are
     * installed, so filterApps can limit targets to them, then checks the wrapped EXTRA_INTENT
     * with isExtras true. A chooser without extras or without a wrapped intent is allowed. A
     * rewritten inner intent set in resultIntent replaces the whole chooser in filterIntent.
     */
    private static int matchChooserIntent(Intent intent, int mode) {

        int result = 1;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Parcelable[] initialIntents = intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
            if (initialIntents != null) {

                if (initialIntentPackages == null) {
                    initialIntentPackages = new ArrayList<String>();
                } else {
                    initialIntentPackages.clear();
                }

                PackageManager pm = H.getContext().getPackageManager();
                for (int i = 0; i < initialIntents.length; i++) {
                    // Entries without a component, or with an uninstalled package, throw inside
                    // the try and are skipped, not recorded.
                    if (initialIntents[i] instanceof Intent) {
                        ComponentName cn = ((Intent) initialIntents[i]).getComponent();
                        ApplicationInfo appInfo;
                        try {
                            appInfo = pm.getApplicationInfo(cn.getPackageName(), PackageManager.GET_META_DATA);
                            if (appInfo != null) {
                                initialIntentPackages.add(cn.getPackageName());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            } else {
                SecureLog.debug("CoralShare", "Intent.EXTRA_INITIAL_INTENTS null");
            }

            Intent extraIn = (Intent) bundle.get(Intent.EXTRA_INTENT);
            if (extraIn == null) {
                SecureLog.debug("CoralShare", "Intent.EXTRA_INTENT null");
                return result;
            }
            SecureLog.debug("CoralShare", "extra_in: " + extraIn.toString());

            result = matchIntentActionSafe(extraIn, mode, true);
        }
        return result;
    }

    /**
     * Recognizes choosers by string search: the form must contain "CHOOSER" and one of the two
     * action prefixes. A result of 1 from the non-chooser path is returned as 1, while 0 and 2
     * pass through unchanged. Any exception gives allow in mode 2 and deny otherwise.
     */
    private static int matchIntent(Intent intent, int mode) {
        String intentStr = intent.toString();
        int result;

        try {
            String pkg = packageName;
            if (pkg == null || pkg.equals("")) {
                packageName = H.getContext().getPackageName();
            }
            if ((intentStr.contains("android.intent.action") || intentStr.contains("com.huawei.intent.action")) && intentStr.contains("CHOOSER")) {
                return matchChooserIntent(intent, mode);
            } else {
                result = matchIntentActionSafe(intent, mode, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return (mode == 2) ? 1 : 0;
        }

        if (result == 2 || result == 0)
            return result;
        else
            return 1;
    }

    /**
     * Returns null to block, the original intent to allow unchanged, or a clone of resultIntent
     * when a step rebuilt it. The clone is taken before resultIntent is cleared, so the caller
     * owns the returned copy. An exception anywhere still returns the original intent.
     */
    public static Intent filterIntent(Intent intent) { //the main entry of this whole file
        if (intent == null) {
            return null;
        }

        Intent nIntent = intent;
        try {
            SecureLog.debug("CoralShare", "intentFilter: " + enableShare + ", intent: " + intent.toString());
			if(intent.getExtras()!=null){
				SecureLog.debug("CoralShare", "extras: " + intent.getExtras());
			}

            // Cleared first so a rewrite left over from an earlier call cannot be returned for
            // this intent.
            resultIntent = null;

            int result = matchIntent(intent, enableShare);
            if (result == 0) {
                nIntent = null;
            } else if (resultIntent != null) {
                nIntent = (Intent) resultIntent.clone();

                resultIntent = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return nIntent;
    }

    /**
     * Builds a probe with the caller's action, data, type and flags, keeping its explicit package
     * and component only when the intent did not come from a chooser. It then queries the matching
     * activities and keeps those the mode allows. Mode 0 keeps none and mode 2 keeps all. An
     * exception, such as a missing package during the meta-data lookup, ends the scan and keeps
     * the targets found so far.
     */
    private static List<ShareTarget> filterApps(Intent intent, int mode, boolean isExtras) {

        try {
            SecureLog.debug("CoralShare", "====appFilter===");
            Intent newItem = new Intent(intent.getAction());
            newItem.setDataAndType(intent.getData(), intent.getType());
            newItem.addFlags(intent.getFlags());

            String pkg = intent.getPackage();
            ComponentName component = intent.getComponent();
            if (!isExtras) {
				if (pkg != null) {
					newItem.setPackage(intent.getPackage());
				}

				if (component != null) {
					newItem.setComponent(intent.getComponent());

				}
			}
            if (matchList == null) {
                matchList = new ArrayList<ShareTarget>();
            } else {
                matchList.clear();
            }

            PackageManager pm = H.getContext().getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(newItem, 0);
            if (!list.isEmpty()) {
                Iterator<ResolveInfo> iterator = list.iterator();

                while (iterator.hasNext()) {
                    ResolveInfo info = iterator.next();
                    ActivityInfo actInfo = info.activityInfo;
                    if (mode == 0) {
                        continue;
                    } else if (mode == 1) {  //allow for all sandboxApps
                        if (allowedPackages != null) {
                            if (allowedPackages.contains(actInfo.packageName)) {
                                boolean isContinue = false;
                                if (initialIntentPackages != null) {
                                    if (initialIntentPackages.size() > 0) {
                                        if (!initialIntentPackages.contains(actInfo.packageName)) {
                                            isContinue = true;
                                        }
                                    }
                                }

                                if (isContinue) {
                                    continue;
                                }
                            } else {
                                continue;
                            }
                        } else {
                            boolean isContinue = false;
                            ApplicationInfo appInfo = pm.getApplicationInfo(actInfo.packageName, PackageManager.GET_META_DATA);
                            if (appInfo != null) {
                                if (appInfo.metaData == null) {
                                    isContinue = true;
                                } else{
                                    if (appInfo.metaData.getString("cs_app") == null) {
                                        isContinue = true;
                                    }

                                    if (appInfo.metaData.getString("cs_app") != null) {
                                        if (initialIntentPackages != null) {
                                            if (initialIntentPackages.size() > 0) {
                                                if (!initialIntentPackages.contains(actInfo.packageName)) {
                                                    isContinue = true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            if (isContinue) {
                                continue;
                            }
                        }
                    } else if (mode == 3) {  //exclude bluetooth targets
                        boolean isContinue = false;
                        if (actInfo.packageName.contains("bluetooth")) {
                            isContinue = true;
                        }
                        else if (actInfo.name.contains("bluetooth")) {
                            isContinue = true;
                        }

                        if (initialIntentPackages != null) {
                            if (initialIntentPackages.size() > 0) {
                                if (!initialIntentPackages.contains(actInfo.packageName)) {
                                    isContinue = true;
                                }
                            }
                        }

                        if (isContinue) {
                            continue;
                        }
                    }
                    SecureLog.debug("CoralShare", "appFilter packageName: " + actInfo.packageName);
                    ShareTarget target = new ShareTarget(actInfo.packageName, actInfo.name);
                    matchList.add(target);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared so the chooser's initial-package limit applies to this one scan and not to the
        // next intent.
        if (initialIntentPackages != null) {
            initialIntentPackages.clear();
        }

        return matchList;
    }

    /**
     * Builds one explicit intent per matched target, each carrying the caller's action, data,
     * type, extras and flags plus NEW_TASK. The first becomes the chooser's target and the rest go
     * in EXTRA_INITIAL_INTENTS, e.g. targets A, B, C give a chooser over A with B and C as initial
     * intents. With no targets the chooser wraps a blank intent, and on exception the result is
     * null.
     */
    private static Intent createChooserIntent(Intent intent, CharSequence title) {
        SecureLog.debug("CoralShare", "createChooserIntent");
        Intent result = null;

        try {
            if (matchList != null && matchList.size() > 0) {

                List<Intent> targets = new ArrayList<Intent>();
                Iterator<ShareTarget> itor = matchList.iterator();
                while (itor.hasNext()) {
                    ShareTarget item = itor.next();
                    Intent targetIntent = new Intent(intent.getAction());
                    targetIntent.setDataAndType(intent.getData(), intent.getType());

                    if (intent.getExtras() != null) {
                        targetIntent.putExtras(intent.getExtras());
                    }
                    targetIntent.addFlags(intent.getFlags());
                    targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    targetIntent.setComponent(new ComponentName(item.packageName, item.className));

                    targets.add(targetIntent);
                }

                Intent first = targets.remove(0);
                result = Intent.createChooser(first, title);
                result.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[0]));

            } else {
                SecureLog.debug("CoralShare", "mMatchList: null");

                result = Intent.createChooser(new Intent(), title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Stores the string form, so the same data can be added twice, and matching depends on
     * ControlShareData.toString() staying stable between add and lookup.
     */
    public static void addControlShareData(ControlShareData controlShareData) {
        if (controlShareDataList == null) {
            controlShareDataList = new ArrayList<String>();
            SecureLog.debug("CoralShare", "new controlShareDataList");
        }
        SecureLog.debug("CoralShare", "addShareData controlShareData=" + controlShareData.toString());
        controlShareDataList.add(controlShareData.toString());
    }

    /**
     * List.remove(Object) drops only the first equal string, so data added twice needs two
     * removals.
     */
    public static void removeControlShareData(ControlShareData controlShareData) {
        if (controlShareDataList == null || controlShareDataList.isEmpty()) {
            return;
        }
        if (controlShareDataList.contains(controlShareData.toString())) {
            controlShareDataList.remove(controlShareData.toString());
        }
    }
}
