/*
 * Keeps contact-whitelist records in the policy-history content provider. Rows are written through
 * PolicyUtil with the contact-whitelist type code; they can be deleted by type, or read back and
 * passed to ContactWhitelistPolicyHandler for parsing.
 */
package app.emm;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;

/**
 * 联系人白名单
 *
 */

public class ContactWhiteListHistory {
    private static final String logTag = "s" + 2;

    public static void init(Context context) {
    }

    public static void deleteContactWhiteListHistory(Context context) {
        NsLog.d(logTag, "deleteContactWhiteListHistory");
        // Deletes every history row of the contact-whitelist type, whatever its flow number or
        // owner.
        String where = "TYPE=" + PolicyType.POLICY_CONTACT_WHITE_LIST;
        ContentResolver cr = context.getContentResolver();
        cr.delete(ProviderUris.policyHistoryUri, where, null);
    }

    /**
     * Deletes nothing itself: it reads the DATA column of each contact-whitelist row and hands it
     * to ContactWhitelistPolicyHandler.parseContactList. A null cursor skips the loop, and the
     * cursor is closed afterwards.
     */
    public static void deleteAllHistoryContactWhiteList(Context context) {
        NsLog.d(logTag, "deleteAllHistoryContactWhiteList");
        ContentResolver cr = context.getContentResolver();

        String selection;
        String[] selectArg;
        Cursor cursor;
        String data;

        selection = "TYPE= ?";
        selectArg = new String[]{PolicyType.POLICY_CONTACT_WHITE_LIST.getCode() + ""};
        cursor = cr.query(ProviderUris.policyHistoryUri, new String[]{"DATA"}, selection, selectArg,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                data = cursor.getString(0);
                ContactWhitelistPolicyHandler.parseContactList(data);
            }
            cursor.close();
        }
    }

    public static void addContactWhiteListHistory(Context context, String flowNum, String owner,
                                                  String data) {
        NsLog.d(logTag, "addContactWhiteListHistory");
        // Builds the row from flowNum, data, the whitelist type code and owner as name, then
        // stores it through PolicyUtil.addCommonHistory.
        ContentValues values = new ValuesBuilder().setFlowNum(flowNum).setData(data)
                .setType(PolicyType.POLICY_CONTACT_WHITE_LIST.getCode()).setName(owner).build();
        PolicyUtil.addCommonHistory(context, values);
    }

}
