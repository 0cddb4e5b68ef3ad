/*
 * Keeps a stored list of pending log uploads and sends each one through a file upload manager. The
 * list is saved in shared preferences under one key as JSON. It is loaded once when the object is
 * built, with every entry's done flag reset, and it is saved again after each new entry and after
 * each successful upload. Callers go through uploadByName, which finds or creates the entry by
 * name and skips it while its done flag is set. Otherwise it posts the packed file, and a
 * successful upload removes the entry from both the list and the store.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DebugLogUploader {

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile DebugLogUploader instance;
    /**
     * After loading this is always a copy-on-write list, so findLogFile iterates a snapshot and
     * cannot fail if another thread adds or removes entries meanwhile.
     */
    List<TaskState> logFiles = null;
    private Context context;


    /**
     * Only the context passed on the first call is kept; contexts passed on later calls are
     * ignored.
     */
    public static DebugLogUploader getInstance(Context context) {
        if (instance == null) {
            synchronized (DebugLogUploader.class) {
                if (instance == null) {
                    instance = new DebugLogUploader(context);
                }
            }
        }
        return instance;
    }


    /**
     * The constructor is public, so calling it directly builds a separate object with its own
     * list, loaded from the same preference key.
     */
    public DebugLogUploader(Context context) {
        this.context = context;
        loadLogFiles();
    }

    /**
     * load log files from cache
     */
    private void loadLogFiles() {
        String json = SharedPreferenceUtil.getInstance().getString("k_debug_log_files");
        try {
            NsLog.d("LogUploadHelper", "load json logs" + json);
            logFiles = GsonUtil.jsonToList(json, TaskState[].class);
            // A null parse result becomes an empty list; any result is copied into a copy-on-write
            // list.
            logFiles = logFiles == null ? new CopyOnWriteArrayList<TaskState>() : new CopyOnWriteArrayList<TaskState>(logFiles);
            // done means an upload is in progress, and none can be in progress at load time; a
            // stored true would otherwise make uploadByName skip that entry.
            for (TaskState file : logFiles) {
                // 重置logFile的状态
                file.done = false;
            }
        } catch (Exception e) {
            NsLog.d("LogUploadHelper", "debugLogFiles json -> model fail");
            // Any parse failure starts from an empty list and leaves the stored JSON untouched
            // until the next save.
            logFiles = new CopyOnWriteArrayList<TaskState>();
        }
    }

    /**
     * An empty list removes the preference key instead of storing an empty array.
     */
    private void saveLogFiles() {
        if (logFiles == null || logFiles.isEmpty()) {
            clearLogFiles();
            return;
        }

        // If serialization throws, this empty string is still written and replaces the stored
        // list.
        String json = "";
        try {
            json = GsonUtil.toJson(logFiles);
        } catch (Exception e) {
            NsLog.d("LogUploadHelper", "debugLogFiles model -> json fail");
        }
        SharedPreferenceUtil.getInstance().putString("k_debug_log_files", json);
    }


    private TaskState findLogFile(String filename) {
        for (TaskState file : logFiles) {
            if (file.name.equals(filename)) {
                return file;
            }
        }
        return null;
    }

    private TaskState getOrCreateLogFile(String filename, String web) {
        TaskState logFile = findLogFile(filename);
        if (logFile == null) {
            // Only the exact string "1" marks the entry as web; uploadByName always passes "0".
            logFile = new TaskState(filename, "1".equals(web));
            this.logFiles.add(logFile);
            saveLogFiles();
        }
        return logFile;
    }

    /**
     * clear cache log files
     */
    public void clearLogFiles() {
        logFiles.clear();
        SharedPreferenceUtil.getInstance().remove2("k_debug_log_files");
    }

    /**
     * Returns 1 when the upload succeeded, and 0 when it failed or when the entry is already being
     * uploaded.
     */
    public int uploadByName(String url, String packedFile, String filename) {
        TaskState file = getOrCreateLogFile(filename, "0");
        if (file.done) {
            // 正在上传，直接返回
            return 0;
        }
        return uploadLogFile(file, url, packedFile);
    }

    public int uploadLogFile(TaskState taskState, String uploadPath, String cachePath) {
        NsLog.d("LogUploadHelper", "upload file name" + taskState.name);
        // Set before posting, so an overlapping uploadByName for the same name returns 0 instead
        // of sending again.
        taskState.done = true;

        FileUploadManager manager = new FileUploadManager(this.context);
        try {
            // The sent file name is the text after the last slash: "/cache/a.zip" gives "a.zip". A
            // path with no slash gives index -1 + 1 = 0, so the whole path is used.
            manager.addFile(cachePath, "uploadedFile", cachePath.substring(cachePath.lastIndexOf("/") + 1), "application/octet-stream");
            int ret = manager.uploadFile(uploadPath) ? 1 : 0;
            if (ret == 0) {
                taskState.done = false;
            }
            // On success the entry leaves the list; if the list is then empty, saveLogFiles
            // removes the preference key.
            if (ret != 0) {
                logFiles.remove(taskState);
                saveLogFiles();
            }
            NsLog.d("LogUploadHelper", "successfulUpload" + (ret != 0));
            return ret;
        } catch (FileNotFoundException e) {
            NsLog.e("LogUploadHelper", "zip file not found error:" + e.toString());
        } catch (IOException e) {
            NsLog.e("LogUploadHelper", "zip debug log error:" + e.toString());
        } catch (Exception e) {
            NsLog.e("LogUploadHelper", "upload debug log error:" + e.toString());
        }

        // Reached only after an exception; clearing the flag lets a later call retry the same
        // entry.
        taskState.done = false;
        return 0;
    }
}
