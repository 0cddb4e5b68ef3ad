package app.emm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenraria.emmsdk.consts.NsLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashSet;

public class FileUtils2 {
    private static HashSet<String> protectedPaths;

    static {
        protectedPaths = new HashSet<String>();
        protectedPaths.add("/storage/emulated/0/DingGuard/MDM/DOWNLOAD/BG/custom_launcher_bg.png");
        protectedPaths.add("/data/hw_init/product/media/Pre-loaded/Music/Dream_It_Possible.flac");
        protectedPaths.add("/data/hw_init/product/media/Pre-loaded/Music/Encounter.flac");
        protectedPaths.add("/data/hw_init/product/media/Pre-loaded/Music/Polonaise.flac");
    }

    public static String readFileText(File dir, String fileName) {
        File file = new File(dir, fileName);
        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(file)) {
                byte[] textByte = new byte[fis.available()];
                fis.read(textByte);
                String text = new String(textByte);
                return text;
            } catch (Exception e) {
                NsLog.e("FileUtils", "读文件出错 " + e.getMessage());
            }
        }
        return null;
    }

    public final static void deleteRecursively(String filePath) {

        if (TextUtils.isEmpty(filePath) || "/".equals(filePath)) {
            NsLog.e("delFile", "path error:" + filePath + ",Call Stack:" +
                    Log.getStackTraceString(new Exception()));
            return;
        }
        File delFile = new File(filePath);
        if (delFile.isDirectory()) {
            String[] files = delFile.list();
            if (files != null && files.length > 0) {
                int i = 0;
                String tmpPath = "";
                for (i = 0; i < files.length; i++) {
                    tmpPath = filePath + "/" + files[i];
                    deleteRecursively(tmpPath);
                }
            }
        }

        if (filePath.endsWith("com.zenraria.mdm_systemUser.xml")) {
            return;
        }

        if (delFile.delete()) {
            NsLog.d("delFile", delFile.getName()
                    + "--- Success,path:" + filePath);
        } else {
            NsLog.d("delFile", delFile.getName()
                    + "--- Failed,path:" + filePath);
        }
    }

    public static boolean copyPresetApk(Context ctx, String apkName, String dstPath) {
        try (InputStream is = ctx.getAssets().open("preset_apk/" + apkName)) {

            File dir = new File(dstPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File apk = new File(dstPath + "0_-1_" + apkName + ".apk");
            if (!apk.exists()) {
                apk.createNewFile();
            }

            try (FileOutputStream fos = new FileOutputStream(apk)) {
                byte[] temp = new byte[1024];
                int i = 0;
                while ((i = is.read(temp)) > 0) {
                    fos.write(temp, 0, i);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("FileUtils", "拷贝安全域失败" + apkName + "not existsor write err e=" + e.getMessage());
        }
        return false;
    }
}
