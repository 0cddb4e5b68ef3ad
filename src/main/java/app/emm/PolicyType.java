/*
 * Kinds of policy rows kept in the policy-history table; each carries the integer stored in the
 * TYPE column, and toString returns that code as text, so "TYPE=" + PolicyType.X builds a valid
 * selection. The codes only need to be unique and stable, because rows written by one version
 * must still be found by the next.
 */
package app.emm;

public enum PolicyType {

    POLICY_WIFI(1),
    POLICY_APN(2),
    POLICY_VPN(3),
    POLICY_PWD(4),
    POLICY_RESTRICTION(5),
    POLICY_ENCRYPTION(6),
    POLICY_LAUNCHER(7),
    POLICY_SAFE(8),
    POLICY_KNOX(9),
    POLICY_WEBCLIPS(10),
    POLICY_RESTRICTION_FENCE(11),
    POLICY_RESTRICTION_HUAWEI(12),
    POLICY_TIMEFENCEALLOWRUNNINGAPP(13),
    POLICY_GEOFENCEALLOWRUNNINGAPP(14),
    POLICY_MIXFENCEALLOWRUNNINGAPP(15),
    POLICY_EMUI_CONFIG_APP(16),
    POLICY_EMUI_CONFIG_APN(17),
    POLICY_EMUI_CONFIG_NET_WHITE_LIST(18),
    POLICY_EMUI_CONFIG_BLUETOOTH_WHITE_LIST(19),
    POLICY_EMUI_CONFIG_APP_FORBID_KILL(20),
    POLICY_EMUI_CONFIG_APP_FORBID_UNINSTALL(21),
    POLICY_EMUI_CONFIG_MAIL(22),
    POLICY_KEYWORDS(23),
    POLICY_SMS_KEYWORDS(24),
    POLICY_SENSITIVE_KEYWORDS(25),
    POLICY_CONTACT_WHITE_LIST(26),
    POLICY_CONFIG_NETWORK_ACCESS_WHITE_LIST(27),
    POLICY_NET_ACCESS_CONTROL(28),
    POLICY_BLUETOOTH_CONFIG(29),
    POLICY_WIFI_AP_WHITELIST_CONFIG(30),
    POLICY_APPLICATIONS(31),
    POLICY_GOOGLE_APP_PRIVILEGE(32),
    POLICY_GOOGLE_UPDATE(33),
    POLICY_RESTRICTION_MIUI(34),
    POLICY_TYPE_TD_DUAL_RESTRICTION(35),
    POLICY_POLICE_RESTRICTION(36),
    POLICY_JAIL_CUSTOM_DESKTOP_CONFIG(37),
    POLICY_TYPE_BACKGROUND(38),
    POLICY_TYPE_UPLOAD_CONTACT(39);

    private int code;

    PolicyType(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public String toString() {
        return code + "";
    }
}
