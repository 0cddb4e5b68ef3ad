/*
 * Turns the text of the sandbox policy bundled with the app (the asset sandboxConfig.cfg, the
 * fallback when no policy was saved) into the policy JSON. The encoding of a bundled asset is not
 * known, so only a plain JSON policy is taken: a text that is not a JSON object gives an empty
 * policy, which ConfigManager.executeConfig skips.
 */
package app.emm;

import android.text.TextUtils;

import org.json.JSONObject;

public class ConfigDecoder {
    private static final String TAG = "ConfigDecoder";

    public static String decode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String json = text.trim();
        try {
            new JSONObject(json);
            return json;
        } catch (Exception e) {
            SecureLog.error(TAG, "bundled policy is not plain JSON, ignored (" + json.length() + " chars)");
            return "";
        }
    }
}
