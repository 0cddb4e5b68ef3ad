/*
 * Parses a push payload JSON string into a PushHuaWeiModel, copying the restriction and
 * app-restriction strings when present. Malformed JSON is logged and yields null.
 */
package app.emm;

import com.zenraria.emmsdk.component.huawei.model.PushHuaWeiModel;
import com.zenraria.emmsdk.consts.NsLog;

import org.json.JSONObject;

public class PushHuaWeiParser extends JsonAnalyzer {

    public static PushHuaWeiModel parseModel(String jsonData) {
        try {
            JSONObject json = new JSONObject(jsonData);
            PushHuaWeiModel model = new PushHuaWeiModel();
            // isNull is true for both a missing key and an explicit JSON null, so either case
            // leaves the setter uncalled.
            if (!json.isNull("restriction")) {
                model.setRestriction(json.getString("restriction"));
            }

            if (!json.isNull("huaWeiapps")) {
                model.setAppRestriction(json.getString("huaWeiapps"));
            }

            return model;
        } catch (Exception e) {
            NsLog.e("HuaWeiJsonAnalyzer", "exception:" + e);
            return null;
        }
    }
}
