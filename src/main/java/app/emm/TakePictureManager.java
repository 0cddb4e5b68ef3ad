/*
 * Prepares per-task picture folders under PICTURE_DIR. A static busy flag makes any call that
 * arrives while the flag is set return at once without doing anything.
 */
package app.emm;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zenraria.emmsdk.consts.DevicePaths;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.File;

public class TakePictureManager {

    /**
     * app图片
     */
    public static final String PICTURE_DIR = DevicePaths.mdmDir + "Picture/";
    /**
     * Static, so the flag is shared by every caller and context in the process.
     */
    private static boolean isTaking = false;


    public static void startTakePicture(Context context, String taskId) {
        if (isTaking) {
            NsLog.d("TakePictureManager", "startTakePicture,正在拍照中，忽略...");
            return;
        }
        isTaking = true;
        try {
            File pathFile = new File(PICTURE_DIR);
            if (!pathFile.isDirectory()) {
                pathFile.mkdirs();
            }

            // Each task gets its own subfolder named by taskId; for example, taskId "42" gives
            // PICTURE_DIR + "42/".
            String taskPath = PICTURE_DIR + taskId + "/";
            pathFile = new File(taskPath);
            if (!pathFile.exists()) {
                pathFile.mkdirs();
            }
            NsLog.d("TakePictureManager", "启动拍照服务");
            if(!TextUtils.isEmpty(Build.FINGERPRINT)&&(Build.FINGERPRINT.contains("MT2"))){
            }

        } catch (Exception e) {
            // Failures while creating folders are only logged, and the results of mkdirs are not
            // checked.
            NsLog.d("TakePictureManager", "requestTakePicture：e:" + e);
        } finally {
            isTaking = false;
        }
    }

}
