/*
 * Reads the optional restriction string from a JSON text into a ValueHolder.
 */
package app.emm;

import com.zenraria.emmsdk.consts.NsLog;

import org.json.JSONObject;

public class MiUiRestrictionParser extends JsonAnalyzer {
    /**
     * Parse the restriction policy
     *
     * @param jsonString source data
     *
     * @return ValueHolder
     */
    public static ValueHolder parseRestriction(String jsonString) {
        // A missing or null restriction key still returns an empty holder; only invalid JSON or a
        // read failure returns null, so null and an unset value are distinct outcomes.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            ValueHolder value = new ValueHolder();
            if (!jsonObject.isNull("restriction")) {
                String restriction = jsonObject.getString("restriction");
                value.setValue(restriction);
            }
            return value;

        } catch (Exception e) {
            NsLog.e("MiUiJsonAnalyzer", "exception:" + e);
        }
        return null;
    }

}
