/*
 * SIM snapshot that RequestXmlBuilder writes into requests (Imsi, MobileNum, DataRoaming, Mcnc):
 * the SimCardMobileNetworkInfo values plus the carrier name as a stored field. defaultInfo is the
 * snapshot used when the SIM cannot be read: empty strings, roaming off and an empty carrier
 * name, so the request falls back to the operator name of the telephony service.
 */
package com.zenraria.emmsdk.base.model;

public class SimCardAllMobileNetworkInfo extends SimCardMobileNetworkInfo {
    /**运营商名称**/
    public String providersName = null;

    public static SimCardAllMobileNetworkInfo defaultInfo() {
        SimCardAllMobileNetworkInfo info = new SimCardAllMobileNetworkInfo();
        info.imsi = "";
        info.phoneNumber = "";
        info.dataRoaming = 0;
        info.providersName = "";
        return info;
    }
}
