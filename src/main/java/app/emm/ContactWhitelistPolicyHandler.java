/*
 * Reads a stored contact (call) whitelist back into its numbers. The whitelist is stored as the
 * text of a list, "[a, b]" as List.toString writes it when the list is fetched from the server
 * (CallWhiteListFetcher); it gives the entries in order, trimmed, with empty entries left out.
 */
package app.emm;

import android.text.TextUtils;

import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;

public class ContactWhitelistPolicyHandler {
    private static final String TAG = "ContactWhitelistPolicyHandler";

    /**
     * Never returns null; empty or null text gives an empty list.
     */
    public static List<String> parseContactList(String data) {
        List<String> contacts = new ArrayList<String>();
        if (TextUtils.isEmpty(data)) {
            return contacts;
        }
        String text = data.trim();
        if (text.startsWith("[") && text.endsWith("]")) {
            text = text.substring(1, text.length() - 1);
        }
        for (String item : text.split(",")) {
            String number = item.trim();
            if (number.length() > 0) {
                contacts.add(number);
            }
        }
        NsLog.d(TAG, "contact whitelist entries: " + contacts.size());
        return contacts;
    }
}
