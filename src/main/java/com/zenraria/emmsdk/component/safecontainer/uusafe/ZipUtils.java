/*
 * Builds zip archives from files on disk. zip packs a single file or the children of a directory,
 * and zipEmmLog packs a log directory while leaving out a top-level MAM folder. Both pass each
 * item to the recursive zipFileOrDirectory, which writes one entry per regular file into the
 * shared ZipOutputStream. Entry paths are relative, joined with '/'. The output stream is closed
 * in finally so the archive's end records are written. I/O errors are printed or logged, not
 * thrown, so callers cannot tell whether the archive is complete.
 */
package com.zenraria.emmsdk.component.safecontainer.uusafe;

import com.zenraria.emmsdk.consts.NsLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    private static final String TAG = "ZipUtils";

    private static final String DIR_MAM = "MAM";

    // 压缩多个文件
    public static void zip(String sourceFileDir, String zipPath) {
        // Opening the stream creates the zip file, or truncates an existing one, before anything
        // is read.
        File zipFile = new File(zipPath);
        ZipOutputStream zos = null;
        File rootdir = new File(sourceFileDir);
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            // A single file becomes one entry named after it. For a directory, its children go in
            // at the archive root, so the directory's own name is not a prefix: dir/a.txt and
            // dir/sub/b.txt become a.txt and sub/b.txt.
            if (rootdir.isFile()) {
                zipFileOrDirectory(zos, rootdir, "");
            } else {
                // listFiles returns null when the path is missing or unreadable, so sourceFileDir
                // must exist before this is called.
                File[] sourFiles = rootdir.listFiles();
                for (int j = 0; j < sourFiles.length; j++) {
                    zipFileOrDirectory(zos, sourFiles[j], "");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zos != null) { //write end if exceptions
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 多个文件或者文件夹 压缩 操作  IOException
    private static void zipFileOrDirectory(ZipOutputStream out, File fileOrDirectory, String curPath) {
        FileInputStream in = null;
        try {
            // 这里递归压缩的是文件夹
            if (fileOrDirectory.isDirectory()) {
                // Each level appends the directory name and '/' to curPath; empty directories
                // produce no entry, since only files are written.
                File[] filesArray = fileOrDirectory.listFiles();
                for (int i = 0; i < filesArray.length; i++) {
                    zipFileOrDirectory(out, filesArray[i], curPath + fileOrDirectory.getName() + "/");
                }
            } else { // 递归到文件
                int size = 0;
                // File contents are copied in chunks of up to 4096 bytes into the current entry,
                // which is closed before the next putNextEntry.
                byte[] buffer = new byte[4096];
                //读取文件内容
                in = new FileInputStream(fileOrDirectory);
                // 下面zip包下一项
                out.putNextEntry(new ZipEntry(curPath + fileOrDirectory.getName()));
                //写入压缩包中
                while ((size = in.read(buffer)) != -1) {
                    out.write(buffer, 0, size);
                }
                // 关闭当前条目
                out.closeEntry();
            }
        } catch (IOException e) {
            // An error on one file is printed, and the caller's loop goes on with the next item.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //用ZipOutputStream指定压缩的输出流，压缩多个文件或者文件夹(全路径)
    public static void zipEmmLog(String sourceFileDir, String zipPath) {
        File zipFile = new File(zipPath);
        ZipOutputStream zos = null;
        try {
            // The zip file is opened before the existence check below, so a missing source still
            // leaves an empty archive at zipPath, closed in finally.
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            File[] sourFileDir;
            File sourFile = new File(sourceFileDir);
            if (sourFile.exists() == false) return;
            sourFileDir = sourFile.listFiles();
            for (int i = 0; i < sourFileDir.length; i++) {
                // Only direct children that are directories named MAM, in any letter case, are
                // skipped. A MAM directory deeper down is still packed by the recursion, and a
                // plain file named MAM is kept.
                File subFileOrDir = sourFileDir[i];
                //排除mam文件夹
                if (subFileOrDir.isDirectory() && DIR_MAM.equalsIgnoreCase(subFileOrDir.getName())) {
                    continue;
                }
                zipFileOrDirectory(zos, subFileOrDir, "");
            }
        } catch (FileNotFoundException e) {
            NsLog.d(TAG, "FileNotFoundException : " + e.toString());
        } catch (IOException e) {
            NsLog.d(TAG, "IOException : " + e.toString());
        } finally {
            if (zos != null) { //write end if exceptions
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
