/*
 * Clears the device's shared (external) storage for the wipe commands: formatStorage empties the
 * whole storage root, deleteFolder removes one folder the server names, given as an absolute path
 * or as a path under the storage root. Deletion goes through FileUtils2.deleteRecursively, which
 * refuses "/" and keeps the files it protects; the storage root itself is left in place.
 */
package app.emm;

import android.os.Environment;
import android.text.TextUtils;

import com.zenraria.emmsdk.consts.NsLog;

import java.io.File;
import java.io.IOException;

public class StorageUtil {
    private static final String TAG = "StorageUtil";

    /**
     * Deletes everything under the external storage root.
     *
     * @throws IllegalStateException when the storage is not mounted writable
     */
    public static void formatStorage() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            throw new IllegalStateException("external storage not mounted: " + Environment.getExternalStorageState());
        }
        File root = Environment.getExternalStorageDirectory();
        File[] children = root.listFiles();
        NsLog.d(TAG, "format storage " + root + ", entries: " + (children == null ? 0 : children.length));
        if (children == null) {
            return;
        }
        for (File child : children) {
            FileUtils2.deleteRecursively(child.getAbsolutePath());
        }
    }

    /**
     * Deletes one folder and its content. A relative path is taken under the external storage
     * root; an empty path, or one that resolves to the root itself, deletes nothing.
     */
    public static void deleteFolder(String folder) {
        if (TextUtils.isEmpty(folder)) {
            return;
        }
        File root = Environment.getExternalStorageDirectory();
        File target = folder.startsWith("/") ? new File(folder) : new File(root, folder);
        if (canonicalPath(target).equals(canonicalPath(root))) {
            NsLog.e(TAG, "refuse to delete the storage root: " + folder);
            return;
        }
        if (!target.exists()) {
            NsLog.d(TAG, "folder not found: " + target);
            return;
        }
        NsLog.d(TAG, "delete folder " + target);
        FileUtils2.deleteRecursively(target.getAbsolutePath());
    }

    private static String canonicalPath(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }
}
