/*
 * Wi-Fi network settings: SSID, password, encryption type and flag, proxy type, and int auto-join
 * and hidden-network settings.
 */
package com.zenraria.emmsdk.base.model.fence;

public class WifiConfig {
    public String proxyType;
    public int autoJoin;
    public int hiddenNetwork;
    public String encryptionTypeFlag;
    public String SSID;
    public String password;
    public String encryptionType;

}
