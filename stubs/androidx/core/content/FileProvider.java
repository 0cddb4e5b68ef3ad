/*
 * Stand-in for androidx.core's FileProvider, which the registry does not serve: only the member
 * the SDK calls. It names a file by a content URI under the given authority, the file's absolute
 * path encoded below the "root" segment.
 */
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath("root" + Uri.encode(path, "/")).build();
    }
}
