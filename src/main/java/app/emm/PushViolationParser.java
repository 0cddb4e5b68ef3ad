/*
 * Parses pushed JSON into lists of PushViolationModel and into BlackWhiteListStra app lists. Every
 * field is optional: a key that is absent or JSON null leaves the model field untouched. A JSON
 * error anywhere makes a method return null rather than a partial result.
 */
package app.emm;

import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.BlackWhiteListStra;
import com.zenraria.emmsdk.base.model.PushViolationModel;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushViolationParser {

    /**
     * Each array element becomes one model, in input order; an empty array gives an empty list,
     * not null.
     */
    public List<PushViolationModel> parseViolations(String violations) {
        List<PushViolationModel> violationModels = new ArrayList<PushViolationModel>();
        try {
            JSONArray jsonArray = new JSONArray(violations);
            JSONObject jsonTemp = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws for an element that is not an object, which fails the whole
                // parse.
                jsonTemp = jsonArray.getJSONObject(i);
                PushViolationModel violation = new PushViolationModel();
                // isNull is true both for a missing key and for an explicit null, so either case
                // leaves the field at its default.
                if (!jsonTemp.isNull("violationid")) {
                    String violationId = jsonTemp.getString("violationid");
                    violation.violationId = violationId;
                }

                if (!jsonTemp.isNull("conditiontype")) {
                    // getString turns numbers and booleans into text, so a value of 3 is stored as
                    // "3".
                    String conditionType = jsonTemp.getString("conditiontype");
                    violation.conditionType = conditionType;
                }

                if (!jsonTemp.isNull("conditionid")) {
                    String conditionId = jsonTemp.getString("conditionid");
                    violation.conditionId = conditionId;
                }

                if (!jsonTemp.isNull("blackAndWhiteList")) {
                    String blackandwhiteList = jsonTemp.getString("blackAndWhiteList");
                    violation.blackandwhiteList = blackandwhiteList;
                }

                if (!jsonTemp.isNull("conditionvalue")) {
                    String conditionvalue = jsonTemp.getString("conditionvalue");
                    violation.conditionValue = conditionvalue;
                }

                if (!jsonTemp.isNull("processstrategyid")) {
                    String process_id = jsonTemp.getString("processstrategyid");
                    violation.processStrategyId = process_id;
                }

                if (!jsonTemp.isNull("processstrategy")) {
                    List<PushViolationModel.ProcessStrategy> processStrategyList = new ArrayList<PushViolationModel.ProcessStrategy>();
                    // The strategy value is read as a string and parsed again, which accepts both
                    // a nested array and a string holding array JSON; anything else throws and
                    // fails the whole list.
                    JSONArray processStrategyArray = new JSONArray(jsonTemp.getString("processstrategy"));
                    JSONObject processStrategyTemp = null;
                    for (int j = 0; j < processStrategyArray.length(); j++) {
                        processStrategyTemp = processStrategyArray.getJSONObject(j);
                        PushViolationModel.ProcessStrategy processStrategy = new PushViolationModel.ProcessStrategy();

                        if (!processStrategyTemp.isNull("processactionid")) {
                            String value = processStrategyTemp.getString("processactionid");
                            processStrategy.processActionId = value;
                        }

                        if (!processStrategyTemp.isNull("processdelaytime")) {
                            String value = processStrategyTemp.getString("processdelaytime");
                            processStrategy.processDelayTime = value;
                        }

                        if (!processStrategyTemp.isNull("processvalue")) {
                            String value = processStrategyTemp.getString("processvalue");
                            processStrategy.processValue = value;
                        }
                        // The lockpass key is stored in lockScreenPwd.
                        if (!processStrategyTemp.isNull("lockpass")) {
                            String value = processStrategyTemp.getString("lockpass");
                            processStrategy.lockScreenPwd = value;
                        }
                        processStrategyList.add(processStrategy);
                    }
                    // The list is set only when the key exists; a model without it keeps whatever
                    // default processStrategyList has.
                    violation.processStrategyList = processStrategyList;
                }
                violationModels.add(violation);
            }
            return violationModels;
        } catch (JSONException e) {
            // One malformed element discards every element parsed so far.
            NsLog.d("ViolationParser", " parse violation error " + e.toString());
            return null;
        }
    }

    public BlackWhiteListStra parseBlackWhiteList(String json) {
        // Empty or null input returns null without parsing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(json);
            BlackWhiteListStra blackWhiteListStra = new BlackWhiteListStra();
            if (!jsonObj.isNull("applisttype")) {
                // getInt also accepts a number written as a string, so "2" gives 2; any other text
                // throws, and the method returns null.
                int applisttype = jsonObj.getInt("applisttype");
                blackWhiteListStra.applisttype = applisttype;
            }

            if (!jsonObj.isNull("applistid")) {
                int applistid = jsonObj.getInt("applistid");
                blackWhiteListStra.applistid = applistid;
            }

            // Unlike the other keys, applist is required: getJSONArray throws when it is missing,
            // and the catch returns null.
            JSONArray jsonArray = jsonObj.getJSONArray("applist");
            // The array is turned back into text for PushJsonUtil.parseAppInfos. Arrays.asList
            // wraps the result in a fixed-size list, so callers cannot add or remove entries.
            blackWhiteListStra.applist = Arrays.asList(PushJsonUtil.parseAppInfos(jsonArray.toString()));
            return blackWhiteListStra;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
