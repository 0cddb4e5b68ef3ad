package com.zenraria.emmsdk.consts;

import android.net.Uri;

import java.util.HashMap;

import app.emm.ServiceInterface;

public class ProviderUris {
    /**
     * Starts empty; nothing in this class adds to it.
     */
    public static HashMap<String, Integer> codeMap = new HashMap<String, Integer>();
    /**
     * Default authority, and also the fixed suffix that setProviderAuthority appends to the
     * prefix.
     */
    public static String authority = "com.zenraria.mdm.provider.mdmprovider";
    public static Uri policyHistoryUri = Uri.parse("content://" + authority + "/policyhistories");
    public static Uri policyInfoUri = Uri.parse("content://" + authority + "/policyinfos");
    public static Uri vpnListUri = Uri.parse("content://" + authority + "/vpnlist");
    public static Uri certHistoryUri = Uri.parse("content://" + authority + "/cerhistories");
    public static Uri safeLauncherSetUri = Uri.parse("content://" + authority + "/safelauncherset");
    public static Uri safeLauncherAppUri = Uri.parse("content://" + authority + "/safelauncherapp");
    public static Uri localAppUri = Uri.parse("content://" + authority + "/localapp");
    public static Uri appConfigUri = Uri.parse("content://" + authority + "/appconfig");
    public static Uri appViolationConfigUri = Uri.parse("content://" + authority + "/appviolationconfig");
    public static Uri policyRuleUri = Uri.parse("content://" + authority + "/policyrule");
    public static Uri trafficDailyUri = Uri.parse("content://" + authority + "/trafficDaily");
    public static Uri trafficEventUri = Uri.parse("content://" + authority + "/trafficEvent");
    public static Uri replayInfoUri = Uri.parse("content://" + authority + "/replayInfo");
    public static Uri requestFailUri = Uri.parse("content://" + authority + "/requestFail");
    public static Uri spKeysUri = Uri.parse("content://" + authority + "/spkeys");
    public static Uri uuKeywordRecordUri = Uri.parse("content://" + authority + "/uuKeywordRecord");
    public static Uri uuWebKeywordRecordUri = Uri.parse("content://" + authority + "/uuWebKeywordRecord");
    public static Uri trafficUri = Uri.parse("content://" + authority + "/traffic");

    public static Uri appPolicyUri = Uri.parse("content://" + authority + "/appPolicy");
    public static Uri chatAuditUri = Uri.parse("content://" + authority + "/chatAudit");
    public static Uri webAppUri    = Uri.parse("content://" + authority + "/webApp");

    public static Uri  mediaDataUri = Uri.parse("content://" + authority + "/mediaData");
    /**
     * Starts null and is never assigned in this class.
     */
    public static ServiceInterface sdkHelper = null;


    public static String actionPrefix = "com.zenraria.space._NS_._action_";

    public static void setProviderAuthority(String authority_before) {
        authority = authority_before + "." + "com.zenraria.mdm.provider.mdmprovider";
        rebuildUris();
    }

    //当认证的authority修改时，需要重新构建uris
    private static void rebuildUris() {
        policyHistoryUri = Uri.parse("content://" + authority + "/policyhistories");
        policyInfoUri = Uri.parse("content://" + authority + "/policyinfos");
        vpnListUri = Uri.parse("content://" + authority + "/vpnlist");
        certHistoryUri = Uri.parse("content://" + authority + "/cerhistories");
        safeLauncherSetUri = Uri.parse("content://" + authority + "/safelauncherset");
        safeLauncherAppUri = Uri.parse("content://" + authority + "/safelauncherapp");
        localAppUri = Uri.parse("content://" + authority + "/localapp");
        appConfigUri = Uri.parse("content://" + authority + "/appconfig");
        appViolationConfigUri = Uri.parse("content://" + authority + "/appviolationconfig");
        policyRuleUri = Uri.parse("content://" + authority + "/policyrule");
        trafficDailyUri = Uri.parse("content://" + authority + "/trafficDaily");
        trafficEventUri = Uri.parse("content://" + authority + "/trafficEvent");
        replayInfoUri = Uri.parse("content://" + authority + "/replayInfo");
        requestFailUri = Uri.parse("content://" + authority + "/requestFail");
        spKeysUri = Uri.parse("content://" + authority + "/spkeys");
        uuKeywordRecordUri = Uri.parse("content://" + authority + "/uuKeywordRecord");
        uuWebKeywordRecordUri = Uri.parse("content://" + authority + "/uuWebKeywordRecord");
        trafficUri = Uri.parse("content://" + authority + "/traffic");

        appPolicyUri = Uri.parse("content://" + authority + "/appPolicy");
        chatAuditUri = Uri.parse("content://" + authority + "/chatAudit");
        webAppUri    = Uri.parse("content://" + authority + "/webApp");

        mediaDataUri = Uri.parse("content://" + authority + "/mediaData");
    }
}
