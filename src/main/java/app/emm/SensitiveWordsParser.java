/*
 * Builds a SensitiveWordsModel from the two JSON strings of a sensitive-words push (122), read the
 * same way as the other compliance pushes (120, 121): the header carries the flow number, the
 * global-policy flag and the body digest, the body carries the policy type and the word list
 * ("words", or "content" as the model names it).
 */
package app.emm;

import com.zenraria.emmsdk.base.model.SensitiveWordsModel;
import com.zenraria.emmsdk.consts.NsLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 敏感词推送解析类
 */
public class SensitiveWordsParser {
    private static final String TAG = "SensitiveWordsParser";

    /**
     * Returns null when either string is not a JSON object. Keys that are missing or JSON null
     * leave the model's defaults (an empty word list).
     */
    public SensitiveWordsModel parseSensitiveWords(String body, String header) {
        try {
            JSONObject bodyJson = new JSONObject(body);
            JSONObject headJson = new JSONObject(header);
            SensitiveWordsModel model = new SensitiveWordsModel();
            if (!headJson.isNull("flownum")) {
                model.flowNum = headJson.getString("flownum");
            }
            if (!headJson.isNull("isGlobalPolicy")) {
                model.isGlobalPolicy = headJson.getString("isGlobalPolicy");
            }
            if (!headJson.isNull("bodyMD5")) {
                model.bodyMD5 = headJson.getString("bodyMD5");
            }
            if (!bodyJson.isNull("type")) {
                model.type = bodyJson.getString("type");
            }
            JSONArray words = null;
            if (!bodyJson.isNull("words")) {
                words = bodyJson.getJSONArray("words");
            } else if (!bodyJson.isNull("content")) {
                words = bodyJson.getJSONArray("content");
            }
            if (words != null) {
                for (int i = 0; i < words.length(); i++) {
                    String word = words.optString(i, null);
                    if (word != null && word.length() > 0) {
                        model.content.add(word);
                    }
                }
            }
            return model;
        } catch (JSONException e) {
            NsLog.e(TAG, "parse sensitive words exception:" + e);
        }
        return null;
    }
}
