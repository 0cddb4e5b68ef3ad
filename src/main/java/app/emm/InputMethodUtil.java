/*
 * Queries and screens for input methods. "Signed" input methods are those whose app is signed
 * with the same certificate as this app (the company's own keyboards); "third party" ones are
 * installed input-method apps that are not part of the system image. The settings screen and
 * the picker are opened for the user to enable or choose a signed input method.
 */
package app.emm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;

public class InputMethodUtil {
    private static final String TAG = "InputMethodUtil";

    /**
     * True when the package is an installed input method that is not a system app.
     */
    public static boolean isThirdPartyInputMethod(Context context, String pkg) {
        if (TextUtils.isEmpty(pkg) || !getInstalledInputMethods(context).contains(pkg)) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, 0);
            return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Packages of all installed input methods, each once.
     */
    public static List<String> getInstalledInputMethods(Context context) {
        InputMethodManager imm = getInputMethodManager(context);
        return packagesOf(imm == null ? null : imm.getInputMethodList());
    }

    /**
     * The packages of the list that are signed with this app's certificate.
     */
    public static List<String> filterSignedApps(Context context, List<String> packages) {
        List<String> signed = new ArrayList<>();
        if (packages == null) {
            return signed;
        }
        PackageManager pm = context.getPackageManager();
        String self = context.getPackageName();
        for (String pkg : packages) {
            try {
                if (pm.checkSignatures(self, pkg) == PackageManager.SIGNATURE_MATCH && !signed.contains(pkg)) {
                    signed.add(pkg);
                }
            } catch (Exception e) {
                NsLog.d(TAG, "checkSignatures " + pkg + " exception:" + e);
            }
        }
        return signed;
    }

    /**
     * True when at least one enabled input method is a signed one.
     */
    public static boolean hasSignedInputMethod(Context context) {
        InputMethodManager imm = getInputMethodManager(context);
        if (imm == null) {
            return false;
        }
        return !filterSignedApps(context, packagesOf(imm.getEnabledInputMethodList())).isEmpty();
    }

    /**
     * Package of the current default input method, or null when none is set.
     */
    public static String getDefaultInputMethod(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        ComponentName component = ComponentName.unflattenFromString(id);
        return component == null ? null : component.getPackageName();
    }

    public static void openInputMethodSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            NsLog.e(TAG, "openInputMethodSettings exception:" + e);
        }
    }

    /**
     * Shows the system input method picker. It is posted to the main thread, since the monitor
     * calls this from its own looper thread.
     */
    public static void showInputMethodPicker2(Context context) {
        final InputMethodManager imm = getInputMethodManager(context);
        if (imm == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    imm.showInputMethodPicker();
                } catch (Exception e) {
                    NsLog.e(TAG, "showInputMethodPicker exception:" + e);
                }
            }
        });
    }

    private static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static List<String> packagesOf(List<InputMethodInfo> methods) {
        List<String> packages = new ArrayList<>();
        if (methods != null) {
            for (InputMethodInfo info : methods) {
                String pkg = info.getPackageName();
                if (!packages.contains(pkg)) {
                    packages.add(pkg);
                }
            }
        }
        return packages;
    }
}
