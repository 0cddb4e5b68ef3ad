/*
 * Gives an input stream for a named file, first extracting it once from the META-INF folder of a
 * given zip into the app's files directory. If the extracted file cannot be opened, the stream
 * comes from the app's assets instead, and null is returned when that fails too. Errors are logged
 * rather than thrown.
 */
package com.zenraria.emmsdk.base.util;

import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {
    private static final String TAG = "ZipUtil";
    public static InputStream openCertStream(Context context, String zipFilePath, String notExistFileName) {
        InputStream inputStream = null;
        try {
            File file = new File(context.getFilesDir(), notExistFileName);
            // Extraction runs only when the file is missing, so an existing copy is reused even if
            // the zip has changed.
            if (!file.exists()) {
                NsLog.d(TAG, "file" + notExistFileName + " not exists,start writeFile");
                writeFileFromZip(context, zipFilePath, notExistFileName);
            }
            inputStream = openFileStream(context.getFilesDir() + "/" + notExistFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // openFileStream returns null instead of throwing, so this fallback covers a zip with no
        // matching entry as well as a failed extraction.
        if (null == inputStream) {
            try {
                NsLog.d(TAG, "zip cert is null,read file from assets");
                inputStream = context.getAssets().open(notExistFileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return inputStream;
    }

    /**
     * 提取Zip压缩包里面的文件 - FileInputStream
     */
    public static void writeFileFromZip(Context context, String zipFilePath, String notExistFileName) {
        try {
            NsLog.d(TAG, "writeFileInfoFromZip,zipPath:" + zipFilePath);
            InputStream in = openFileStream(zipFilePath);
            ZipInputStream zipInputStream = new ZipInputStream(in);
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            final int BUFFER_SIZE = 1024 * 1024;
            byte[] buf = new byte[BUFFER_SIZE];
            // Every entry is scanned, and only one named exactly META-INF/ plus the file name is
            // written. A later entry with the same name would overwrite the earlier copy.
            while (zipEntry != null) {
                if (zipEntry.getName().equals("META-INF/" + notExistFileName)) {
                    NsLog.d(TAG, "start writing file to inner storage");
                    FileOutputStream fileOutputStream = context.openFileOutput(notExistFileName, Context.MODE_PRIVATE);
                    int num;
                    // read stops at the end of the current entry, so this loop copies only that
                    // entry, in chunks of up to 1 MiB.
                    while ((num = zipInputStream.read(buf)) > 0) {
                        fileOutputStream.write(buf, 0, num);
                    }
                    fileOutputStream.close();
                }
                zipEntry = zipInputStream.getNextEntry();
            }
            zipInputStream.close();
        } catch (Exception e) {
            NsLog.d(TAG, "writeFileInfoFromZip error :" + e);
        }
    }

    /**
     * Wraps the file in a BufferedInputStream that the caller must close, and returns null when
     * the file cannot be opened.
     */
    public static InputStream openFileStream(String filePath) {
        BufferedInputStream in = null;
        FileInputStream imageIn;
        try {
            NsLog.d(TAG, "start read file:" + filePath);
            imageIn = new FileInputStream(filePath);
            in = new BufferedInputStream(imageIn);
            NsLog.d(TAG, "end read file:" + filePath);
        } catch (Exception e) {
            NsLog.d(TAG, "readFile error:" + e);
        }
        return in;
    }
}
