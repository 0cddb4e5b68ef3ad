/*
 * Deletes or copies a file tree by recursing through directories depth-first. Both methods swallow
 * exceptions: deleteRecursively reports failure as false, while copyRecursively prints the stack
 * trace and returns normally, possibly leaving a partial copy behind.
 */
package com.zenraria.emm.support.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static boolean deleteRecursively(File dir) {
        try {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    // Children go first because a directory can only be deleted once it is empty;
                    // the first failure stops the walk, and whatever was already removed stays
                    // deleted.
                    boolean success = deleteRecursively(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
            return dir.delete();
        } catch (Exception e) {
            return false;
        }
    }

    public static void copyRecursively(File src, File tar) {
        try {
            if (src.isDirectory()) {
                if (!tar.exists()) {
                    tar.mkdirs();
                }
                String newSrc, newDes;
                for (String fileName : src.list()) {
                    newSrc = fileName;
                    newDes = fileName;
                    // Each child keeps its source name, so the copy mirrors the source layout
                    // under tar.
                    copyRecursively(new File(src, newSrc), new File(tar, newDes));
                }
            } else {
                InputStream is = new FileInputStream(src);
                try {
                    OutputStream os = new FileOutputStream(tar);
                    try {
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = is.read(buf)) > 0) {
                            os.write(buf, 0, len);
                        }
                    } finally {
                        os.close();
                    }
                } finally {
                    is.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
