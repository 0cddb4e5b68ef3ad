/*
 * Provides static file helpers: recursive deletion, reading a file into a string, MD5 hashing,
 * moving a file by copy then delete, and storing device data. saveDeviceInfo writes the device
 * description once under the mdm directory. saveDeviceId writes the encoded id to a hidden
 * .unknown file in four places. Most methods catch their own exceptions and report failure by
 * returning false or an empty string instead of throwing.
 */
package com.zenraria.emmsdk.component.mam.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.consts.DevicePaths;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.security.MessageDigest;

import app.emm.Codec;
import app.emm.CommonUtil;

public class FileUtil {
    /**
     * Path of the device description file; saveDeviceInfo skips writing while this file exists
     * with content.
     */
    public static final String deviceInfoPath = DevicePaths.mdmDir+"/deviceinfo.log";

    /**
     * Works depth-first, deleting children before their directory, because a non-empty directory
     * cannot be removed. The first child that fails aborts with false and leaves later siblings in
     * place, and any exception also yields false.
     */
    public static boolean deleteRecursively(File file) {
        try {
            if (file.isDirectory()) {
                String[] children = file.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteRecursively(new File(file, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
            return file.delete();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the whole file through FileReader with the default charset; I/O errors propagate to
     * the caller.
     */
    public static String readFileToString(String filename) throws IOException {
        FileReader fileReader = new FileReader(filename);
        String str = readAll(fileReader);
        fileReader.close();
        return str;
    }

    private static String readAll(Reader reader) throws IOException {
        StringBuilder content = new StringBuilder();
        int charRead;
        char[] bytes = new char[4096];
        // Loops until read returns -1 at end of stream. For example, a 10000-char file takes reads
        // of 4096, 4096 and 1808, then -1.
        charRead = reader.read(bytes);
        while( charRead >= 0 ) {
            content.append(bytes, 0, charRead);
            charRead = reader.read(bytes);
        }
        return content.toString();
    }

    public static void saveDeviceInfo(Context context) {
        File file = null;
        FileWriter writer = null;
        file = new File(DevicePaths.mdmDir);
        if(!file.exists()) {
            file.mkdirs();
        }

        file = new File(deviceInfoPath);
        // An existing non-empty file is kept, so the info is written only once; an existing empty
        // file is overwritten.
        if (file.exists() && file.length() > 0) {
            return;
        }

        try {

            writer = new FileWriter(file);
            writer.write(DeviceUtil.getDeviceInfo(context));
            writer.flush();
            writer.close();
            writer = null;
            file = null;
        } catch (IOException e) {
            NsLog.d("FileUtil", "saveDeviceInfo error" + e.toString());
        }
    }

    public static void saveDeviceId(Context context, String deviceId) {
        NsLog.d("FileUtil", "saveDeviceId");

        // Encoding happens before the emptiness check, so the check applies to the encoded value.
        deviceId = Codec.encode(deviceId);

        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        File file = null;
        FileWriter writer = null;
        String idPath = "";

        //通过unknown生成一个设备id文件
        idPath = DevicePaths.baseDir + "/DingGuard/MDM/SDK/";
        file = new File(idPath);
        if(!file.exists()) {
            file.mkdirs();
        }

        // Each location is written in its own try block, so a failure at one is logged and the
        // next is still attempted; FileWriter truncates any existing file.
        file = new File(idPath + ".unknown");
        try {
            writer = new FileWriter(file);
            writer.write(deviceId);
            writer.flush();
            writer.close();
            writer = null;
            file = null;
        } catch (IOException e) {
            NsLog.e("FileUtil", "saveDeviceId error" + e.toString());
        }

        // This copy goes under the app-specific external files directory for "data" rather than
        // under baseDir.
        file = new File(context.getExternalFilesDir("data"), ".unknown");
        try {
            writer = new FileWriter(file);
            writer.write(deviceId);
            writer.flush();
            writer.close();
            writer = null;
            file = null;
        } catch (IOException e) {
            NsLog.e("FileUtil", "saveDeviceId error" + e.toString());
        }

        idPath = DevicePaths.baseDir + "/.Setting/.data/";
        file = new File(idPath);
        if(!file.exists()) {
            file.mkdirs();
        }

        file = new File(idPath +".unknown");
        try {
            writer = new FileWriter(file);
            writer.write(deviceId);
            writer.flush();
            writer.close();
            writer = null;
            file = null;
        } catch (IOException e) {
            NsLog.e("FileUtil", "saveDeviceId error" + e.toString());
        }

        idPath = DevicePaths.baseDir + "/.backup/.SystemConfig/";
        file = new File(idPath);
        if(!file.exists()) {
            file.mkdirs();
        }

        file = new File(idPath +".unknown");
        try {
            writer = new FileWriter(file);
            writer.write(deviceId);
            writer.flush();
            writer.close();
            writer = null;
            file = null;
        } catch (IOException e) {
            NsLog.e("FileUtil", "saveDeviceId error" + e.toString());
        }
    }


    /**
     * Streams the file through MD5 in 1024-byte chunks and returns the hex digest from
     * CommonUtil.toHex. A null or missing file returns an empty string, and so does any exception
     * after it is logged, so a failure looks the same as a missing file.
     */
    public static String getFileMd5(File file) {
        if (file==null || !file.exists()){
            return "";
        }
        String result = "";
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int numRead = 0;
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            while ((numRead = fis.read(buffer)) > 0) {
                md5.update(buffer, 0, numRead);
            }
            result = CommonUtil.toHex(md5.digest());

        } catch (Exception e) {
            e.printStackTrace();
            NsLog.e("FileUtil",  "getFileHash occur exception ： " + e.toString());
        }finally {
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    NsLog.e("FileUtil", "fis.close() exception ： " + e.toString());
                }
            }
        }
        return result;
    }


    /**
     * Moves a file by copying it and then deleting the source. It returns false without deleting
     * anything when the source is null or missing or the copy fails, so the source survives a
     * failed copy. Missing parent directories of the destination are created first.
     */
    public static boolean moveFile(File srcFile,File destFile){
        try{
            if(srcFile != null && srcFile.exists()){
                if (destFile != null && !destFile.getParentFile().exists()){
                    NsLog.d("FileUtil", "===des file parent not exist");
                    destFile.getParentFile().mkdirs();
                }

                long startTime = System.currentTimeMillis();
                NsLog.d("FileUtil", "moveFile start time :" + startTime);
                if (!copyFile(srcFile,destFile)){
                    return false;
                }
                // The delete result is not checked, so true means the copy succeeded even if the
                // source remains.
                deleteFile(srcFile);

                long endTime = System.currentTimeMillis();
                NsLog.d("FileUtil","moveFile end time :" + endTime + "  total time: " + (endTime - startTime));
                return true;
            }else {
                NsLog.d("FileUtil", "===src file not exist or null===");
                return  false;
            }
        }catch (Exception e){
            e.printStackTrace();
            NsLog.e("FileUtil", "====moveFile  exception: " + e);
            return false;
        }
    }

    /**
     * Copies bytes in 1024-byte chunks and overwrites any existing destination; any exception is
     * logged and returns false.
     */
    private static boolean copyFile(File srcFile,File destFile){
        try
        {
            long startTime = System.currentTimeMillis();
            NsLog.d("FileUtil", "copyFile start time :" + startTime);
            FileInputStream fin = new FileInputStream(srcFile);
            FileOutputStream fout = new FileOutputStream(destFile);
            byte[] buf = new byte[1024];
            int i = 0;
            while ((i = fin.read(buf)) > 0)
            {
                fout.write(buf, 0, i);
            }
            fin.close();
            fout.close();
            long endTime = System.currentTimeMillis();
            NsLog.d("FileUtil","copyFile end time :" + endTime + "  total time: " + (endTime - startTime));
            return true;
        }catch (Exception e){
            e.printStackTrace();
            NsLog.e("FileUtil", "====copyFile  exception: " + e);
            return false;
        }
    }

    /**
     * Deletes children before their directory. The final delete removes the emptied directory, and
     * for a plain file it is a second attempt whose result is ignored. Exceptions are logged, not
     * thrown.
     */
    public static void deleteFile(File deleteFile){
        try{
            if(deleteFile != null && deleteFile.exists()){
                long startTime = System.currentTimeMillis();
                NsLog.d("FileUtil", "deleteFile start time :" + startTime);
                if(deleteFile.isDirectory())
                {
                    File[] files = deleteFile.listFiles();
                    for (File file : files) {
                        deleteFile(file);
                    }
                }else {
                    deleteFile.delete();
                }
                deleteFile.delete();

                long endTime = System.currentTimeMillis();
                NsLog.d("FileUtil","deleteFile end time :" + endTime + "  total time: " + (endTime - startTime));
            }else {
                NsLog.d("FileUtil", "===delFile is null or not exist====");
            }
        }catch (Exception e){
            e.printStackTrace();
            NsLog.e("FileUtil", "====deleteFile  exception: " + e);
        }

    }
}
