/*
 * Keeps keyword lists and block-enable strings in memory, keyed by a category name derived from
 * the package name, and saves the block switch as a preference. Only the default SMS package and
 * the sentinel name keywords_package_name_sensitive_key map to a category, and both setters ignore
 * every other package.
 */
package com.zenraria.emmsdk.component.audit;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.emm.SmsAppUtil;

public class KeywordsFilterManager {
    private HashMap<String, List<String>> pkgKeywords = new HashMap<>();
    private HashMap<String, String> pkgEnableFlags = new HashMap<>();

    private static KeywordsFilterManager instance = null;
    private static AuditStub keywordsHolder = null;

    private KeywordsFilterManager() {
    }

    public static KeywordsFilterManager getInstance() {
        if (instance == null) {
            synchronized (KeywordsFilterManager.class) {
                if (instance == null) {
                    instance = new KeywordsFilterManager();
                }
            }
        }
        return instance;
    }

    /**
     * An empty string means no category, and both setters return early on it.
     */
    private String keywordsKeyFor(String pkgName) {
        if (SmsAppUtil.getDefaultSmsPackage().equals(pkgName)) {
            return "keywords_sms";
        }
        if ("keywords_package_name_sensitive_key".equals(pkgName)) {
            return "keywords_sensitive";
        }
        return "";
    }

    private String blockSwitchKey(String pkgName) {
        if (SmsAppUtil.getDefaultSmsPackage().equals(pkgName)) {
            return "key_enable_block_key_words_sms";
        }
        return "";
    }

    public static void onKeywordsUpdated(String pkgName, String enable, Context context) {

        if (keywordsHolder == null) {
            return;
        }

        throw new NullPointerException();
    }

    public void setKeywordsByPkgName(List<String> keywords, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        String key = keywordsKeyFor(pkgName);

        if (TextUtils.isEmpty(key)) {
            return;
        }

        // Sorts the caller's list in place in descending order, so {"ab","abc","b"} becomes
        // {"b","abc","ab"}; a keyword then comes before any shorter keyword that is its prefix.
        try {
            //关键字排序
            Collections.sort(keywords, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o2.compareTo(o1);
                }
            });
        } catch (Exception e) {
            // A failed sort, such as one on a null element or an unmodifiable list, is only
            // logged, and the list is still stored as it is.
            NsLog.d("KeywordsFilterManager",
                "setKeyWordsByPkgName exception:" + e);
        }

        if (pkgKeywords != null) {
            // The map keeps a reference to the caller's list, not a copy.
            pkgKeywords.put(key, keywords);
        }
    }

    public void setBlockEnabled(String pkgName, String enable) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        String key = blockSwitchKey(pkgName);

        if (TextUtils.isEmpty(key)) {
            return;
        }

        // Only the exact string "1" stores true; null or any other value stores false. Only the
        // default SMS package gets past blockSwitchKey, so the sensitive category never gets a
        // flag here.
        SharedPreferenceUtil.getInstance().putBoolean(key, Boolean.valueOf("1".equals(enable)));

        key = keywordsKeyFor(pkgName);

        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (pkgKeywords != null) {
            pkgEnableFlags.put(key, enable);
        }
    }

}
