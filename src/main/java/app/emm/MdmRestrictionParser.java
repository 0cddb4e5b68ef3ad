/*
 * Turns a policy JSON string into a restriction model, copying only the "enabled" flag.
 */
package app.emm;

import android.util.Log;

import com.zenraria.emmsdk.base.model.MdmRestrictionModel;
import com.zenraria.emmsdk.consts.NsLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MdmRestrictionParser {
    private static final String TAG = "jd";

    /**
     * A missing or JSON-null "enabled" keeps the model's default value. Malformed JSON, or a value
     * that is not a boolean, makes the method return null.
     */
    public MdmRestrictionModel parseMdmRestriction(String policyJson) {
        try {
            JSONObject jsonObject = new JSONObject(policyJson);
            Log.d("MdmDebug","是否开启设备管理"+policyJson);
            MdmRestrictionModel mdmPolicyModel = new MdmRestrictionModel();
            if (!jsonObject.isNull("enabled")) {
                mdmPolicyModel.enableManager = jsonObject.getBoolean("enabled");
            }

            return mdmPolicyModel;
        } catch (JSONException ex) {
            NsLog.d(TAG, " parse MdmRestriction error " + ex.toString());
            return null;
        }
    }
}
