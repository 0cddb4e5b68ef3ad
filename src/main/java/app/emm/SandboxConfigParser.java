/*
 * Turns an inner policy JSON string into a SandboxConfig. The androidWrappConf object feeds
 * parseWrappingConfig, a watermark object nested inside it feeds parseWatermarkConfig, and the
 * top-level enableApp and clearData are copied directly. Keys are tested with has(), so only
 * absent keys are skipped. Each nested parser catches its own errors and returns null, so a broken
 * wrapping or watermark section leaves that field null while the rest of the config is still
 * returned.
 */
package app.emm;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析沙箱配置信息
 */
public class SandboxConfigParser {
    private static final String TAG = "SandboxSDKConfigParser";

    /**
     * Empty or null input returns null before any parsing.
     */
    public static SandboxConfig parseSandboxConfig(String innerPolicy) {
        try {
            if (TextUtils.isEmpty(innerPolicy)) {
                return null;
            }

            JSONObject innerPolicyJsonObject = new JSONObject(innerPolicy);

            SandboxConfig sandboxConfig = new SandboxConfig();

            // If androidWrappConf is present but not an object, getJSONObject throws and the outer
            // catch returns null for the whole config.
            if (innerPolicyJsonObject.has("androidWrappConf")) {
                JSONObject jsonObject = innerPolicyJsonObject.getJSONObject("androidWrappConf");
                sandboxConfig.wrapConfig = parseWrappingConfig(jsonObject);

                // The watermark section is looked up inside androidWrappConf, not at the top
                // level.
                if (jsonObject.has("watermark")) {
                    JSONObject jo = jsonObject.getJSONObject("watermark");
                    sandboxConfig.watermarkConf = parseWatermarkConfig(jo);
                }
            }

            if (innerPolicyJsonObject.has("enableApp")) {
                // enableApp must be readable as an int; otherwise the whole parse returns null.
                sandboxConfig.enableApp = innerPolicyJsonObject.getInt("enableApp");
            }

            if (innerPolicyJsonObject.has("clearData")) {
                sandboxConfig.clearData = innerPolicyJsonObject.getString("clearData");
            }

            SecureLog.debug(TAG, "==sandboxConfig==" + sandboxConfig);

            return sandboxConfig;
        } catch (Exception e) {
            SecureLog.error(TAG, "==parserSandboxConfig exception==" + e);
        }

        return null;
    }

    /**
     * A failing key, such as a past value that is not an int, makes this return null instead of a
     * partly filled object.
     */
    private static WrappConfig2 parseWrappingConfig(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }
        try {
            WrappConfig2 wrappingConfig = new WrappConfig2();
            if (jsonObject.has("microphone")) {
                wrappingConfig.microphone = jsonObject.getString("microphone");
            }

            if (jsonObject.has("camera")) {
                wrappingConfig.camera = jsonObject.getString("camera");
            }

            if (jsonObject.has("bluetooth")) {
                wrappingConfig.bluetooth = jsonObject.getString("bluetooth");
            }

            if (jsonObject.has("screenShot")) {
                wrappingConfig.screenShot = jsonObject.getString("screenShot");
            }

            if (jsonObject.has("past")) {
                wrappingConfig.past = jsonObject.getInt("past");
            }

            if (jsonObject.has("openIn")) {
                wrappingConfig.openIn = jsonObject.getString("openIn");
            }

            if (jsonObject.has("dataIsolation")) {
                wrappingConfig.dataIsolation = jsonObject.getString("dataIsolation");
            }

            // Entries are appended in array order to wrappingConfig.urlWhitelist, which is not
            // cleared first.
            if (jsonObject.has("urlWhitelist")) {
                JSONArray jsonArray = jsonObject.getJSONArray("urlWhitelist");
                for (int i = 0; i < jsonArray.length(); i++) {
                    wrappingConfig.urlWhitelist.add(jsonArray.getString(i));
                }
            }

            if (jsonObject.has("enableCallPrint")) {
                wrappingConfig.enableCallPrint = jsonObject.getInt("enableCallPrint");
            }

            return wrappingConfig;
        } catch (Exception e) {
            SecureLog.error(TAG, "==parserWrappingConfig exception==" + e);
        }
        return null;
    }

    private static WatermarkConfig parseWatermarkConfig(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }

        WatermarkConfig watermarkConfig;

        try {
            watermarkConfig = new WatermarkConfig();

            if (jsonObject.has("watermarkStatus")) {
                // The numeric watermark keys, from status and density to font size, colour,
                // transparency and style, must read as ints; any other type aborts the watermark.
                watermarkConfig.watermarkStatus = jsonObject.getInt("watermarkStatus");
            }

            if (jsonObject.has("watermarkShowDensity")) {
                watermarkConfig.watermarkShowDensity = jsonObject.getInt("watermarkShowDensity");
            }

            if (jsonObject.has("fontSize")) {
                watermarkConfig.fontSize = jsonObject.getInt("fontSize");
            }

            if (jsonObject.has("fontColor")) {
                watermarkConfig.fontColor = jsonObject.getInt("fontColor");
            }

            if (jsonObject.has("fontDiaphaneity")) {
                watermarkConfig.fontDiaphaneity = jsonObject.getInt("fontDiaphaneity");
            }

            if (jsonObject.has("fontStyle")) {
                watermarkConfig.fontStyle = jsonObject.getInt("fontStyle");
            }

            if (jsonObject.has("contentCustom")) {
                watermarkConfig.contentCustom = jsonObject.getString("contentCustom");
            }

            if (jsonObject.has("watermarkStyle")) {
                watermarkConfig.watermarkStyle = jsonObject.getString("watermarkStyle");
            }

            if (jsonObject.has("position")) {
                watermarkConfig.position = jsonObject.getString("position");
            }

            // Both forms give an int array. Examples: [1,2] gives {1,2}, and the string "3" gives
            // {3}.
            if (jsonObject.has("contentType")) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("contentType");
                    watermarkConfig.contentType = new int[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        watermarkConfig.contentType[i] = jsonArray.getInt(i);
                    }
                } catch (JSONException e) {
                    // contentType is not an array: its value is used as the single type
                    String contentTypeValue = jsonObject.getString("contentType");
                    // A value that parseInt rejects throws NumberFormatException, which this inner
                    // catch does not handle, so the outer catch makes the whole watermark null. An
                    // array with a non-integer element also lands here and ends in that outer
                    // catch.
                    watermarkConfig.contentType = new int[] { Integer.parseInt(contentTypeValue) };
                }
            }

            if (jsonObject.has("targetPages")) {
                JSONArray jsonArray = jsonObject.getJSONArray("targetPages");
                // Each targetPages element must be an object with both name and value, and one
                // missing field discards the whole watermark config. Example:
                // [{"name":"home","value":"1"}] gives one pair with key home and value 1.
                watermarkConfig.contentItems = new ArrayList<KeyValuePair>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    KeyValuePair pair = new KeyValuePair();
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    pair.key = jsonObject2.getString("name");
                    pair.value = jsonObject2.getString("value");
                    watermarkConfig.contentItems.add(pair);
                }
            }

            return watermarkConfig;
        } catch (Exception e) {
            SecureLog.error(TAG, "==parserWatermarkConfig exception==" + e);
        }

        return null;
    }
}
