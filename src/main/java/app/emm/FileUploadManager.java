/*
 * Collects files, form params and headers for an HTTP upload into one AppListConfig and hands it
 * to HttpUploader. After a successful upload the local files are deleted. The AppListConfig roles
 * are reused: entries hold files, the whitelist holds params and the blacklist holds headers.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.component.mam.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class FileUploadManager {
    /**
     * Shared by every add call and passed whole to HttpUploader. Its file entries are cleared once
     * a successful upload has deleted the listed files.
     */
    private AppListConfig fileItems = new AppListConfig();
    private Context context;

    public FileUploadManager(Context context) {
        this.context = context;
    }

    private void cleanUploadedFiles() {
        // If uploading was turned off through setUploadEnabled(false), no files are deleted even
        // after a successful upload.
        if(fileItems.isEnabled()) {
            List<PropertyStore> amFiles = fileItems.getEntries();
            for (PropertyStore amFile : amFiles) {
                File file = new File(amFile.getFilePath());
                FileUtil.deleteRecursively(file);
            }
            amFiles.clear();
        }
    }

    public void addFile(String oldName,
                        String paraName,
                        String newName,
                        String contentType) {
        try {
            // Keyed by the local path. A FileNotFoundException skips this file and leaves the
            // enabled flag unchanged.
            PropertyStore amFile = new PropertyStore(oldName);
            amFile.putValue("httpParamName", paraName);
            amFile.putValue("httpContentType", contentType);
            amFile.putValue("httpRemoteFileName", newName);
            fileItems.addEntry(amFile);
            // Adding any file turns uploading on.
            fileItems.setEnabled(true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void addParam(String s, String value) {

        fileItems.addWhitelistItem(s, value);
    }

    public void addHeader(String Header, String value) {

        fileItems.addBlacklistItem(Header, value);
    }

    public void setUploadEnabled(boolean enabled) {
        fileItems.setEnabled(enabled);
    }

    public boolean uploadFile(String serverUrl) throws IOException {
        HttpUploader httpUploader = new HttpUploader(context);
        boolean result;

        httpUploader.setUploadParams(fileItems);
        result = httpUploader.upload(serverUrl);

        // Files are removed only on success. On failure or IOException they remain for a later
        // attempt.
        if (result) {
            cleanUploadedFiles();
        }

        return result;
    }
}
