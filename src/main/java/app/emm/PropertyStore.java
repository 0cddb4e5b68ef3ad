/*
 * One file part of a multipart upload: the local file it reads (which must exist when the part is
 * made) and its string properties, such as the form field name (httpParamName), the remote file
 * name (httpRemoteFileName) and the content type (httpContentType) that HttpUploader writes into
 * the part header.
 */
package app.emm;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class PropertyStore {
    private final String filePath;
    private final Map<String, String> values = new HashMap<>();

    public PropertyStore(String localFilePath) throws FileNotFoundException {
        if (localFilePath == null || !new File(localFilePath).isFile()) {
            throw new FileNotFoundException("no file: " + localFilePath);
        }
        this.filePath = localFilePath;
    }

    public void putValue(String key, String value) {
        values.put(key, value);
    }

    /**
     * Null for a key that was never put.
     */
    public String getValue(String key) {
        return values.get(key);
    }

    public String getFilePath() {
        return filePath;
    }
}
