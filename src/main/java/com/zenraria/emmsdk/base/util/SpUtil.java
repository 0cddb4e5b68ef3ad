/*
 * Copies the main preferences XML that SharedPreferenceUtil writes into ms.xml in the app's files
 * directory, and does nothing when that XML is absent. Any exception is logged and swallowed.
 */
package com.zenraria.emmsdk.base.util;

import android.content.Context;
import android.os.FileUtils;
import android.text.TextUtils;

import com.zenraria.emmsdk.consts.NsLog;

import java.io.File;

public class SpUtil {
    private static String TAG = "SpUtil";

    public static void backupPreferences(Context context) {
        try {
            String fileName = context.getPackageName()+SharedPreferenceUtil.preferencesSuffix;
            String filePath = context.getFilesDir().getParentFile().getPath() + "/shared_prefs/" + fileName + ".xml";

            if (fileExists(filePath)) {
                String ms = "ms.xml";
                String inFilePath = filePath;
                String outFilePath = context.getFilesDir() + "/" + ms;
                NsLog.d(TAG, "backup sharedPreference file");

                File outFile = new File(outFilePath);
                // If ms.xml is missing, a directory is first made at that path. Whenever the
                // method goes on, the path is then deleted so that copyFile writes a new file. If
                // the directory cannot be made, the backup ends.
                if (!outFile.exists() && !outFile.mkdirs()) {
                    NsLog.d(TAG, "创建backup SP日志目录失败！");
                    return;
                } else {
                    outFile.delete();
                }
                FileUtils.copyFile(new File(inFilePath), outFile);
            }
        } catch (Exception e) {
            NsLog.d(TAG, "创建backup SP文件异常,异常信息 !!!" + e);
        }
    }

    /**
     * Returns false for a null or empty path and also when File.exists throws.
     */
    public static boolean fileExists(String strFile) {
        if (TextUtils.isEmpty(strFile)) {
            return false;
        }

        try {
            File f = new File(strFile);
            if (f.exists()) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }
}
