/*
 * Implements the host's policy queries (PolicyManager) from the SDK's own stores. The policy list
 * is the NAME column of the POLICY_INFO table, where PushCommandManager records every policy that
 * was applied; it is loaded through a CursorLoader of the given LoaderManager, or on a background
 * thread when there is none, and handed to the listener on the main thread. matchKeywords tests a
 * text against the keywords of the keyword policies kept in the policy history. The EMM flag is
 * the "disable the UEM client" state a violation strategy sets; the SMS and phone flags come from
 * the stored restriction policies and the compliance penalties, merged as PushExeUtil and
 * ComplianceChecker give them.
 */
package app.emm;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenraria.emmsdk.api.EmmErrorCode;
import com.zenraria.emmsdk.api.PolicyManager;
import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PolicyManagerImpl implements PolicyManager {
    private static final String TAG = "PolicyManagerImpl";
    /** Id of the policy-list loader inside the host's LoaderManager. */
    private static final int POLICY_LIST_LOADER = 0x504c;

    private static volatile PolicyManagerImpl instance = null;
    private Context context;

    private PolicyManagerImpl(Context context) {
        this.context = context;
    }

    /**
     * The context from the first call is kept for the singleton's lifetime.
     */
    public static PolicyManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PolicyManagerImpl.class) {
                if (instance == null) {
                    instance = new PolicyManagerImpl(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void getPolicyList(LoaderManager loaderManager, final LoaderListener listener) {
        if (listener == null) {
            return;
        }
        // Without a LoaderManager the list is read the same way as getPolicyListData.
        if (loaderManager == null) {
            getPolicyListData(listener);
            return;
        }
        loaderManager.restartLoader(POLICY_LIST_LOADER, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return new CursorLoader(context, ProviderUris.policyInfoUri, new String[]{"NAME"}, null, null, "_id ASC");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                if (cursor == null) {
                    listener.onFailure(EmmErrorCode.DEFAULT_ERROR);
                    return;
                }
                // The loader owns the cursor and closes it; only its rows are read here.
                cursor.moveToPosition(-1);
                listener.onLoadFinished(readNames(cursor));
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                listener.onLoaderReset();
            }
        });
    }

    @Override
    public String getErrorString(int errorCode) {
        if (errorCode == EmmErrorCode.DEFAULT_ERROR) {
            return "The policy list could not be read!";
        }
        return "Unknown error!";
    }

    @Override
    public void getPolicyListData(final LoaderListener listener) {
        if (listener == null) {
            return;
        }
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                List<String> names = null;
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(ProviderUris.policyInfoUri, new String[]{"NAME"}, null, null, "_id ASC");
                    if (cursor != null) {
                        names = readNames(cursor);
                    }
                } catch (Exception e) {
                    NsLog.e(TAG, "query policy list error:" + e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                final List<String> result = names;
                ThreadUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            listener.onFailure(EmmErrorCode.DEFAULT_ERROR);
                        } else {
                            listener.onLoadFinished(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * True when the text contains any keyword of the stored keyword policies (app, SMS and
     * sensitive keywords); an empty text matches nothing.
     */
    @Override
    public boolean matchKeywords(String srcKeyWord) {
        if (TextUtils.isEmpty(srcKeyWord)) {
            return false;
        }
        String[] types = new String[]{
                String.valueOf(PolicyType.POLICY_KEYWORDS.getCode()),
                String.valueOf(PolicyType.POLICY_SMS_KEYWORDS.getCode()),
                String.valueOf(PolicyType.POLICY_SENSITIVE_KEYWORDS.getCode())};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"},
                    "TYPE=? OR TYPE=? OR TYPE=?", types, null);
            if (cursor == null) {
                return false;
            }
            while (cursor.moveToNext()) {
                for (String keyword : parseKeywords(cursor.getString(0))) {
                    if (!TextUtils.isEmpty(keyword) && srcKeyWord.contains(keyword)) {
                        NsLog.d(TAG, "matched keyword:" + keyword);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            NsLog.e(TAG, "match keywords error:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    public boolean isEMMDisabled() {
        return SettingInfo.isMdmDisabled();
    }

    @Override
    public boolean isSMSDisabled() {
        for (ComplianceChecker.FenceStatus status : currentRestrictions()) {
            if (status == null) {
                continue;
            }
            if (!status.messageAllowed || (status.msmInDisabled && status.msmOutDisabled)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isPHONEDisabled() {
        for (ComplianceChecker.FenceStatus status : currentRestrictions()) {
            if (status == null) {
                continue;
            }
            if (!status.conversationAllowed || !status.callAllowed
                    || (status.callInDisabled && status.callOutDisabled)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The restriction policies stored on the device and the compliance penalties in force.
     */
    private ComplianceChecker.FenceStatus[] currentRestrictions() {
        return new ComplianceChecker.FenceStatus[]{
                PushExeUtil.loadRestrictionPolicy(context),
                ComplianceChecker.getComplianceStatus(context)};
    }

    private static List<String> readNames(Cursor cursor) {
        List<String> names = new ArrayList<String>();
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            if (name != null) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * Keyword policy data is {"keyWords":[{"keyWord":"a"},...]}; anything else yields no keyword.
     */
    private static List<String> parseKeywords(String data) {
        List<String> keywords = new ArrayList<String>();
        if (TextUtils.isEmpty(data)) {
            return keywords;
        }
        try {
            JSONObject json = new JSONObject(data);
            JSONArray array = json.optJSONArray("keyWords");
            if (array == null) {
                return keywords;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null && !item.isNull("keyWord")) {
                    keywords.add(item.getString("keyWord"));
                }
            }
        } catch (Exception e) {
            NsLog.e(TAG, "parse keywords error:" + e);
        }
        return keywords;
    }
}
