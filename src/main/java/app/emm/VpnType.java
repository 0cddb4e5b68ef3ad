/*
 * Maps VPN type labels to integer codes.
 */
package app.emm;

public enum VpnType {
    PPTP(0, "PPTP"),
     L2TP(1,"L2TP"),
    L3VPN(2, "L3VPN");
    private int code;
    private String label;

    private VpnType(int i, String label) {
        this.code = i;
        this.label = label;
    }

    /**
     * The label match ignores case, so "l2tp" gives 1. An unknown label or null gives -1.
     */
    public static final int codeOf(String str) {
        for (VpnType type : values()) {
            if (type.label.equalsIgnoreCase(str)) {
                return type.code;
            }
        }
        return -1;
    }
}
