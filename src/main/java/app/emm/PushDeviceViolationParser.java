/*
 * Builds a PushDeviceViolationModel from the two JSON strings of a device-violation push. The flow
 * number, global-policy flag and body MD5 come from the body. The type, name, description, root
 * settings and system-version settings come from the head. Fields are copied one by one, keeping
 * the string or integer type of each key.
 */
package app.emm;

import com.zenraria.emmsdk.base.model.PushDeviceViolationModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备违规推送解析类
 */
public class PushDeviceViolationParser {
    /**
     * Returns null if either string is not valid JSON, or if a key read with getInt holds a value
     * that cannot be turned into an int. Keys that are missing or JSON null leave the model field
     * untouched.
     */
    public PushDeviceViolationModel parseViolation(String headStr, String bodyStr) {
        try {
            JSONObject headJson = new JSONObject(headStr);
            JSONObject bodyJson = new JSONObject(bodyStr);

            PushDeviceViolationModel tpm = new PushDeviceViolationModel();
            if (!bodyJson.isNull("flownum"))
                tpm.flowNum = bodyJson.getString("flownum");
            if (!bodyJson.isNull("isGlobalPolicy"))
                tpm.isGlobalPolicy = bodyJson.getString("isGlobalPolicy");
            if (!bodyJson.isNull("bodyMD5"))
                tpm.bodyMD5 = bodyJson.getString("bodyMD5");

            if (!headJson.isNull("type"))
                tpm.type = headJson.getString("type");

            if (!headJson.isNull("name"))
                tpm.name = headJson.getString("name");

            if (!headJson.isNull("description")) {
                tpm.description = headJson.getString("description");
            }

            if (!headJson.isNull("rootSendAlarm"))
                tpm.rootSendAlarm = headJson.getInt("rootSendAlarm");

            if (!headJson.isNull("rootClearData"))
                tpm.rootClearData = headJson.getInt("rootClearData");

            // The key name differs from the field: the head key rootDestroyKey fills
            // rootRemoteDestroy.
            if (!headJson.isNull("rootDestroyKey"))
                tpm.rootRemoteDestroy = headJson.getInt("rootDestroyKey");

            if (!headJson.isNull("sysVerLowViolation"))
                tpm.sysVerLowViolation = headJson.getInt("sysVerLowViolation");

            if (!headJson.isNull("androidSysVerLowViolation"))
                tpm.androidSysVerLowViolation = headJson.getInt("androidSysVerLowViolation");

            if (!headJson.isNull("androidSysVer"))
                tpm.androidSysVer = headJson.getString("androidSysVer");

            if (!headJson.isNull("windowsSysVerLowViolation"))
                tpm.windowsSysVerLowViolation = headJson.getInt("windowsSysVerLowViolation");

            if (!headJson.isNull("windowsSysVer"))
                tpm.windowsSysVer = headJson.getString("windowsSysVer");

            return tpm;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
