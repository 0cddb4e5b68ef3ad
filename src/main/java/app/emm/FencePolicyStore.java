/*
 * Maps rows of the policy-rule content provider table to FenceModel objects and answers questions
 * about them. It also reads and deletes history-table rows by flow number and the fence policy
 * type code. Each query opens a cursor with a fixed projection, reads columns by their position in
 * that projection, and closes the cursor in a finally block. Every public method is synchronized
 * on the store instance, so calls through one store run one at a time, but nothing here orders
 * them against other writers of the provider. Failures are logged and swallowed, so callers see
 * null, false, true or partial lists instead of exceptions.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.fence.FenceInfoModel;
import com.zenraria.emmsdk.base.model.fence.FenceModel;
import com.zenraria.emmsdk.base.model.fence.MamInfoModel;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;

import java.util.ArrayList;
import java.util.List;

/**
 * FencePolicy Store, reads and updates fence policies through the content provider
 */
public class FencePolicyStore {
    /**
     * Tag passed to every NsLog call in this class, including the logs that replace thrown
     * exceptions.
     */
    private static final String LOG_TAG = "r1";

    /**
     * Holds no state; an instance only serves as the monitor for the synchronized methods.
     */
    public FencePolicyStore() {
    }

    /**
     * Query the geo-fence policies
     *
     * @return the valid list of FenceModel
     */
    public synchronized List<FenceModel> getGeoFencePolicies(Context context) {
        Cursor cursor = null;
        List<FenceModel> result = null;
        try {
            // Selects rows whose LOC_RULE differs from the empty string, newest _id first; the
            // projection order fixes the indexes 0 to 4 read below.
            cursor = context.getContentResolver().query(ProviderUris.policyRuleUri,new String[]
                            {"_id", "LOC_RULE", "DATA", "FLOW_NUM", "ACTIVED"}, "LOC_RULE"
                    + "!=?", new String[]{""}, "_id" + " DESC");
            // A null cursor returns null, not an empty list, so callers must handle both: null
            // means no cursor or an exception before the list existed, and empty means no matching
            // rows.
            if (cursor == null) {
                return result;
            }
            // The list is created only after a cursor is obtained; an exception inside the loop
            // still returns the rows added so far.
            result = new ArrayList<FenceModel>();
            while (cursor.moveToNext()) {

                int id = cursor.getInt(0);
                String fenceRule = cursor.getString(1);
                String fenceInfo = cursor.getString(2);
                String flowNum = cursor.getString(3);
                boolean isActived;
                // Only exactly 1 counts as active; 0 or any other value, say 2, gives false.
                if (cursor.getInt(4) == 1) {
                    isActived = true;
                } else {
                    isActived = false;
                }

                // Only geoRule is filled here; timeRule and mixRule keep FenceModel's defaults, so
                // callers should read geoRule from these objects.
                FenceModel fenceModel = new FenceModel();
                fenceModel.geoRule = fenceRule;
                fenceModel.fenceInfo = fenceInfo;
                fenceModel.flowNum = flowNum;
                fenceModel.actived = isActived;
                fenceModel.id = id;
                result.add(fenceModel);

            }
        } catch (Exception ex) {
            // The exception is logged and swallowed; the finally block still closes the cursor.
            NsLog.d(LOG_TAG,  ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Query the time-fence policies
     *
     * @return the valid list of FenceModel
     */
    public synchronized List<FenceModel> getTimeFencePolicies(Context context) {
        Cursor cursor = null;
        List<FenceModel> result = null;
        try {
            // Same shape as the geo query but filtered on TIME_RULE; a row with both TIME_RULE and
            // LOC_RULE set appears in both lists.
            cursor = context.getContentResolver().query(ProviderUris.policyRuleUri,
                    new String[]{"_id", "TIME_RULE", "DATA", "FLOW_NUM", "ACTIVED"}, "TIME_RULE"
                            + "!=?", new String[]{""}, "_id" + " DESC");
            if (cursor == null) {
                return result;
            }
            result = new ArrayList<FenceModel>();
            while (cursor.moveToNext()) {

                int id = cursor.getInt(0);
                String fenceRule = cursor.getString(1);
                String fenceInfo = cursor.getString(2);
                String flowNum = cursor.getString(3);
                boolean isActived;
                if (cursor.getInt(4) == 1) {
                    isActived = true;
                } else {
                    isActived = false;
                }

                FenceModel fenceModel = new FenceModel();
                // Only timeRule is set on these models.
                fenceModel.timeRule = fenceRule;
                fenceModel.fenceInfo = fenceInfo;
                fenceModel.flowNum = flowNum;
                fenceModel.actived = isActived;
                fenceModel.id = id;
                result.add(fenceModel);

            }
        } catch (Exception ex) {
            NsLog.d(LOG_TAG,  ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Query the time fence and geo location policies
     *
     * @return the valid list of FenceModel
     */
    public synchronized List<FenceModel> getMixFencePolicies(Context context) {
        Cursor cursor = null;
        List<FenceModel> result = null;
        try {
            // Filtered on MIX_RULE, otherwise identical to the geo and time queries.
            cursor = context.getContentResolver().query(ProviderUris.policyRuleUri,
                    new String[]{"_id", "MIX_RULE", "DATA", "FLOW_NUM", "ACTIVED"}, "MIX_RULE"
                            + "!=?", new String[]{""}, "_id" + " DESC");
            if (cursor == null) {
                return result;
            }
            result = new ArrayList<FenceModel>();
            while (cursor.moveToNext()) {

                int id = cursor.getInt(0);
                String fenceRule = cursor.getString(1);
                String fenceInfo = cursor.getString(2);
                String flowNum = cursor.getString(3);
                boolean isActived;
                if (cursor.getInt(4) == 1) {
                    isActived = true;
                } else {
                    isActived = false;
                }

                FenceModel fenceModel = new FenceModel();
                // Only mixRule is set on these models.
                fenceModel.mixRule = fenceRule;
                fenceModel.fenceInfo = fenceInfo;
                fenceModel.flowNum = flowNum;
                fenceModel.actived = isActived;
                fenceModel.id = id;
                result.add(fenceModel);
                // Logs each row's DATA text and active flag, so the full policy payload reaches
                // the debug log for every mix row.
                NsLog.d(LOG_TAG, "===DB mix fence info:" + fenceInfo +
                        "  active: " + isActived);
            }
        } catch (Exception ex) {
            NsLog.d(LOG_TAG,  ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Query the policy by the specific flow number
     *
     * @param flowNum the policy flow number
     * @return the FenceModel
     */
    public synchronized FenceModel getFencePolicy(Context context, String flowNum) {
        Cursor cursor = null;
        FenceModel result = null;
        try {
            // Matches FLOW_NUM exactly with no sort order, so if several rows share one flow
            // number, the one returned depends on the provider's row order.
            cursor = context.getContentResolver().query(ProviderUris.policyRuleUri,
                    new String[]{"_id", "TIME_RULE", "LOC_RULE", "MIX_RULE", "DATA", "ACTIVED"}, "FLOW_NUM"
                            + "=?", new String[]{flowNum}, null);
            if (cursor == null) {
                return result;
            }
            // Only the first row is read; an empty result leaves result null.
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(0);
                String fenceTimeRule = cursor.getString(1);
                String fenceGeoRule = cursor.getString(2);
                String fenceMixRule = cursor.getString(3);
                String fenceInfo = cursor.getString(4);
                boolean isActived;
                if (cursor.getInt(5) == 1) {
                    isActived = true;
                } else {
                    isActived = false;
                }

                FenceModel fenceModel = new FenceModel();
                fenceModel.timeRule = fenceTimeRule;
                fenceModel.geoRule = fenceGeoRule;
                fenceModel.mixRule = fenceMixRule;
                fenceModel.fenceInfo = fenceInfo;
                // Taken from the argument rather than a column, because the selection makes the
                // row's FLOW_NUM equal to it.
                fenceModel.flowNum = flowNum;
                fenceModel.actived = isActived;
                fenceModel.id = id;
                result = fenceModel;

            }
        } catch (Exception ex) {
            // Unlike the list queries, only the exception's text is logged; null is returned.
            NsLog.d(LOG_TAG,  ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Check if it has fence policy from provider, including geo/time/mix policy
     *
     * @return true has or false not exist
     */
    public synchronized boolean hasFencePolicy(Context context) {
        Cursor cursor = null;
        boolean exist = false;
        try {
            // No selection: any row counts, whether or not it has a rule or is active, so this can
            // be true while every typed query returns an empty list.
            cursor = context.getContentResolver().query(ProviderUris.policyRuleUri,
                    new String[]{"_id", "TIME_RULE", "LOC_RULE", "MIX_RULE", "DATA", "ACTIVED"}, null
                            , null, "_id" + " DESC");
            if (cursor != null) {
                // Any positive count gives true; a null cursor or an exception leaves exist false.
                int count = cursor.getCount();
                if (count > 0) {
                    exist = true;
                }

            }
        } catch (Exception ex) {
            NsLog.d(LOG_TAG, "hasFencePolicy exception," + ex
                    .toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    /**
     * Check if it has geo fence policy from provider
     *
     * @return true has or false not exist
     */
    public synchronized boolean hasGeoFencePolicy(Context context) {
        Cursor cursor = null;
        boolean exist = false;
        try {
            // Uses the same LOC_RULE filter as getGeoFencePolicies, so it is true when that method
            // would return a non-empty list, regardless of ACTIVED.
            cursor = context.getContentResolver().query(ProviderUris.policyRuleUri,
                    new String[]{"_id", "LOC_RULE", "DATA"}, "LOC_RULE"
                            + "!=?", new String[]{""}, "_id" + " DESC");
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    exist = true;
                }

            }
        } catch (Exception ex) {
            NsLog.d(LOG_TAG, "has geo FencePolicy exception," + ex
                    .toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    /**
     * Check if it has time fence policy from provider
     *
     * @return true has or false not exist
     */
    public synchronized boolean hasTimeFencePolicy(Context context) {
        Cursor cursor = null;
        boolean exist = false;
        try {
            // Same filter as getTimeFencePolicies; inactive rows still count.
            cursor = context.getContentResolver().query(ProviderUris.policyRuleUri,
                    new String[]{"_id", "TIME_RULE", "DATA"}, "TIME_RULE"
                            + "!=?", new String[]{""}, "_id" + " DESC");
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    exist = true;
                }

            }
        } catch (Exception ex) {
            NsLog.d(LOG_TAG, "has geo FencePolicy exception," + ex
                    .toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    /**
     * Check if it has time + geo fence policy from provider
     *
     * @return true has or false not exist
     */
    public synchronized boolean hasMixFencePolicy(Context context) {
        Cursor cursor = null;
        boolean exist = false;
        try {
            // Same filter as getMixFencePolicies; inactive rows still count.
            cursor = context.getContentResolver().query(ProviderUris.policyRuleUri,
                    new String[]{"_id", "MIX_RULE", "DATA"}, "MIX_RULE"
                            + "!=?", new String[]{""}, "_id" + " DESC");
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    exist = true;
                }

            }
        } catch (Exception ex) {
            NsLog.d(LOG_TAG, "has geo FencePolicy exception," + ex
                    .toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    /**
     * Update the status of the policy
     *
     * @param policyId   the policy id
     * @param isActivate the status true is enable, false disable
     */
    public synchronized void updatePolicyStatus(Context context, int policyId, boolean isActivate) {

        try {

            ContentValues updateValues = new ContentValues();
            // Stores the flag as 1 or 0, the encoding the readers in this class check, where only
            // 1 means active.
            updateValues.put("ACTIVED", isActivate ? 1 : 0);
            // The int id becomes a selection argument by string concatenation, for example 42
            // becomes "42"; result is the row count the provider returns for this update.
            int result = context.getContentResolver().update(ProviderUris.policyRuleUri, updateValues, "_id"
                    + "=?", new String[]{policyId + ""});

            // The count is only logged, so callers get no signal whether any row changed, for
            // example when no row has that _id.
            NsLog.d(LOG_TAG, "update policy status result:" + result
                    + ",policy id:" + policyId + ",status:" +
                    isActivate);

        } catch (Exception ex) {
            NsLog.d(LOG_TAG, "updatePolicyStatus exception," + ex
                    .toString());
        }
    }

    /**
     * Get fence policy from history table
     */
    public synchronized FenceModel getHistoryFenceInfo(Context context, String flowNum) {
        Cursor cursor = null;
        FenceModel fenceModel = null;

        try {

            // Reads the history table, not the rule table, and matches both FLOW_NUM and TYPE.
            // TYPE is compared with the fence restriction code as a string, so history rows of
            // other types with the same flow number are ignored.
            cursor = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]
                            {"DATA"}, "FLOW_NUM"
                            + "=? and " + "TYPE" + " =?",
                    new String[]{flowNum, PolicyType.POLICY_RESTRICTION_FENCE.getCode() + ""}, null);
            if (cursor == null) {
                return fenceModel;
            }
            // Only the first match is used, and only fenceInfo is set on the returned model; no
            // match, a null cursor or an exception returns null.
            if (cursor.moveToFirst()) {
                fenceModel = new FenceModel();
                fenceModel.fenceInfo = cursor.getString(0);
            }
        } catch (Exception ex) {
            NsLog.d(LOG_TAG, "getHistoryFenceInfo exception," + ex
                    .toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fenceModel;
    }

    /**
     * Delete policy history by flownum
     *
     * @param flowNum the policy flow number
     */
    public synchronized void deleteHistory(Context context, String flowNum) {
        try {
            // Uses the same FLOW_NUM and TYPE selection as getHistoryFenceInfo, so it removes the
            // rows that method reads from; the deleted-row count is discarded.
            context.getContentResolver().delete(ProviderUris.policyHistoryUri, "FLOW_NUM"
                    + "=? and " + "TYPE" + " =?", new
                    String[]{flowNum, PolicyType
                    .POLICY_RESTRICTION_FENCE.getCode() + ""});
        } catch (Exception ex) {
            NsLog.d(LOG_TAG, "deleteHistory exception," + ex
                    .toString());
        }
    }

    /**
     * Get all activated policy except the input flownum
     *
     * @return the policy list
     */
    public synchronized List<FenceModel> getActivedPoliciesExcept(Context context, String flowNum) {
        Cursor cursor = null;
        List<FenceModel> result = null;
        // Only the flow number is filtered in the query; the active check happens in the loop
        // below.
        String whereClause = "FLOW_NUM" + "!=?";
        try {
            cursor = context.getContentResolver().query(ProviderUris.policyRuleUri, new
                    String[]{
                    "_id"
                    , "TIME_RULE"
                    , "LOC_RULE"
                    , "MIX_RULE"
                    , "DATA", "FLOW_NUM", "ACTIVED"}, whereClause
                    , new String[]{flowNum}, "_id" + " DESC");
            if (cursor == null) {
                return result;
            }
            result = new ArrayList<>();
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String timeRule = cursor.getString(1);
                String geoRule = cursor.getString(2);
                String mixRule = cursor.getString(3);
                String fenceInfo = cursor.getString(4);
                String strflowNumber = cursor.getString(5);
                boolean isActived;
                if (cursor.getInt(6) == 1) {
                    isActived = true;
                } else {
                    isActived = false;
                }
                // Inactive rows are skipped in Java, so the list holds only active rows of every
                // other flow number, newest _id first.
                if (!isActived) {
                    continue;
                }
                FenceModel policy = new FenceModel();
                policy.timeRule = timeRule;
                policy.geoRule = geoRule;
                policy.mixRule = mixRule;
                policy.fenceInfo = fenceInfo;
                policy.flowNum = strflowNumber;
                // Set directly to true because the check above has already passed for this row.
                policy.actived = true;
                policy.id = id;
                result.add(policy);
            }

        } catch (Exception ex) {
            NsLog.d(LOG_TAG,  ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * Get all activated policy for db request
     *
     * @return the policy list
     */
    public synchronized List<FenceModel> getActivePolicies(Context context) {
        Cursor cursor = null;
        List<FenceModel> result = null;
        // Filters ACTIVED equal to "1" in the provider, so rows matching this filter read back as
        // active in the check below.
        String whereClause = "ACTIVED" + "=?";
        try {
            cursor = context.getContentResolver().query(ProviderUris.policyRuleUri, new
                    String[]{
                    "_id"
                    , "TIME_RULE"
                    , "LOC_RULE"
                    , "MIX_RULE"
                    , "DATA", "FLOW_NUM", "ACTIVED"}, whereClause
                    , new String[]{"1"}, "_id" + " DESC");
            if (cursor == null) {
                return result;
            }
            result = new ArrayList<>();
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String timeRule = cursor.getString(1);
                String geoRule = cursor.getString(2);
                String mixRule = cursor.getString(3);
                String fenceInfo = cursor.getString(4);
                String strflowNumber = cursor.getString(5);
                boolean isActived;
                if (cursor.getInt(6) == 1) {
                    isActived = true;
                } else {
                    isActived = false;
                }

                FenceModel policy = new FenceModel();
                policy.timeRule = timeRule;
                policy.geoRule = geoRule;
                policy.mixRule = mixRule;
                policy.fenceInfo = fenceInfo;
                policy.flowNum = strflowNumber;
                policy.actived = isActived;
                policy.id = id;
                result.add(policy);
            }

        } catch (Exception ex) {
            NsLog.d(LOG_TAG,  ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * 获取当前是否允许安全容器
     */
    public synchronized boolean isSafeContainerAllowed(Context context) {
        Cursor cursor = null;
        // Scans only active rows, newest first. The default is to allow: a null cursor, no active
        // rows or an exception all return true.
        String whereClause = "ACTIVED" + "=?";
        try {
            cursor = context.getContentResolver().query(ProviderUris.policyRuleUri,  new
                            String[]{"DATA", "TIME_RULE", "LOC_RULE", "MIX_RULE"},
                    whereClause, new String[]{"1"}, "_id" + " DESC");
            if (null == cursor) {
                return true;
            }
            while (cursor.moveToNext()) {
                // Each active row's DATA is treated as JSON holding the geo or time fence part;
                // MIX_RULE and the other rule columns are selected but not read.
                String data = cursor.getString(0);
                String geoPolicy = PushJsonUtil.getStringByTag(data, "geoFencePolicy");
                String timePolicy = PushJsonUtil.getStringByTag(data, "timeFencePolicy");
                String fenceInfo = null;
                // The geo part wins and the time part is used only when the geo one is empty, so a
                // row with both is judged by its geo part alone.
                if (!TextUtils.isEmpty(geoPolicy)) {
                    fenceInfo = geoPolicy;
                } else if (!TextUtils.isEmpty(timePolicy)) {
                    fenceInfo = timePolicy;
                }
                // The chosen part is parsed into a FenceInfoModel; if the parse yields null, the
                // row is skipped.
                FenceInfoModel fenceInfoModel = GsonUtil.fromJson(fenceInfo,
                        FenceInfoModel.class);
                if (fenceInfoModel == null) {
                    continue;
                }
                MamInfoModel mamRestriction = fenceInfoModel.mamRestriction;
                // A policy without a mamRestriction section says nothing about the container and
                // does not deny it.
                if (mamRestriction == null) {
                    continue;
                }
                // A missing or empty allowSafeContainer leaves the decision to other rows.
                if (TextUtils.isEmpty(mamRestriction.allowSafeContainer)) {
                    continue;
                }
                // Only the exact string "0" denies, and the first such row ends the scan. "1",
                // "false" or any other text keeps scanning; for example, active rows holding "1"
                // then "0" return false at the second row.
                if ("0".equals(mamRestriction.allowSafeContainer)) {
                    return false;
                }

            }
        } catch (Exception ex) {
            NsLog.d(LOG_TAG,  ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        // Reached when no active row denied, including after an exception part-way through the
        // scan, which also returns true.
        return true;
    }

}
