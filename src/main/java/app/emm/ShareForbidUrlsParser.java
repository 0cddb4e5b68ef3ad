/*
 * Builds a ShareForbidUrlsModel from the two JSON strings of a data-sharing restriction push
 * (123), read the same way as the other compliance pushes (120 to 122): the header carries the
 * flow number, the global-policy flag and the body digest, the body carries the policy type and
 * the list of URLs that may not receive shared data ("urls").
 */
package app.emm;

import com.zenraria.emmsdk.base.model.ShareForbidUrlsModel;
import com.zenraria.emmsdk.consts.NsLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据外发禁止URL推送解析类
 */
public class ShareForbidUrlsParser {
    private static final String TAG = "ShareForbidUrlsParser";

    /**
     * Returns null when either string is not a JSON object. Keys that are missing or JSON null
     * leave the model's defaults (an empty URL list).
     */
    public ShareForbidUrlsModel parseForbidUrls(String body, String header) {
        try {
            JSONObject bodyJson = new JSONObject(body);
            JSONObject headJson = new JSONObject(header);
            ShareForbidUrlsModel model = new ShareForbidUrlsModel();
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
            if (!bodyJson.isNull("urls")) {
                JSONArray urls = bodyJson.getJSONArray("urls");
                for (int i = 0; i < urls.length(); i++) {
                    String url = urls.optString(i, null);
                    if (url != null && url.length() > 0) {
                        model.urls.add(url);
                    }
                }
            }
            return model;
        } catch (JSONException e) {
            NsLog.e(TAG, "parse forbidden urls exception:" + e);
        }
        return null;
    }
}
