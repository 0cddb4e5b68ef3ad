/*
 * Holds one SIM's phone number, data-roaming flag and IMSI, and derives a carrier name from the
 * IMSI prefix.
 */
package com.zenraria.emmsdk.base.model;

public class SimCardMobileNetworkInfo {
    /**电话号码**/
    public String phoneNumber = null;
    /**数据漫游设置
     * 0关闭
     * 1开启**/
    public int dataRoaming = 0;
    /**imsi号码**/
    public String imsi = null;

    /**
     * 获取运营商名称
     */
    public String providersName() {
        String ret = "";
        // A null or empty IMSI returns "" at once, before any prefix check.
        if (imsi == null || imsi.length() == 0) {
            return "";
        }
        // For example, imsi "460031234" fails the first two tests and matches 46003, so the third
        // name is returned; an IMSI that matches no prefix returns "".
        if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
            // 中国移动
            ret = "中国移动";
        } else if (imsi.startsWith("46001")) {
            ret = "中国联通";
        } else if (imsi.startsWith("46003")) {
            ret = "中国电信";
        }
        return ret;
    }
}
