/*
 * Persists registration state as a one-character file named "register" under
 * DevicePaths.dingGuardDir, the root of the SDK's directory tree. The file holds "1" after
 * markRegistered and "0" after markUnregistered.
 * Both methods create the file if needed, overwrite its content, and return true only when the
 * write and close complete.
 */
package app.emm;

import com.zenraria.emmsdk.consts.DevicePaths;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RegisterFlagFile {
    private static final String TAG = "gf";
    private static final String TRUE="1";
    private static final String FALSE="0";

    private static String registerFilePath = DevicePaths.dingGuardDir + "register";

    public static final boolean markRegistered() {
        File file = new File(registerFilePath);
        // A failed create returns false before any write is tried.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                NsLog.e(TAG, "exception:" + e);
                return false;
            }
        }

        // FileOutputStream without append truncates the file, so it always holds exactly the
        // one flag character.
        try (FileOutputStream fos=new FileOutputStream(file)) {
            fos.write(TRUE.getBytes());
            return true;
        } catch (FileNotFoundException e) {
            NsLog.e(TAG, "exception:" + e);
        } catch (IOException e) {
            NsLog.e(TAG, "exception:" + e);
        }
        return false;
    }

    /**
     * Same steps as markRegistered, writing "0" instead of "1".
     */
    public static final boolean markUnregistered() {
        File file = new File(registerFilePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                NsLog.e(TAG, "exception:" + e);
                return false;
            }
        }

        try (FileOutputStream fos=new FileOutputStream(file)) {
            fos.write(FALSE.getBytes());
            return true;
        } catch (FileNotFoundException e) {
            NsLog.e(TAG, "exception:" + e);
        } catch (IOException e) {
            NsLog.e(TAG, "exception:" + e);
        }
        return false;
    }
}
