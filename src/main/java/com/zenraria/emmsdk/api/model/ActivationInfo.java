/*
 * Plain holder for activation settings: server address and port, tenant, user name, password and
 * activation code, all public strings.
 */
package com.zenraria.emmsdk.api.model;

public class ActivationInfo {

    public String serverAddress;
    public String serverPort;
    public String tenantId;
    public String userName;
    public String userPwd;
    public String activationCode;

    @Override
    public String toString() {
        // userPwd is not included in this text, while the other five fields are.
        return "serverAddress：" + serverAddress + " ,serverPort：" + serverPort + " ,tenantId：" + tenantId + " ,userName：" +
                userName + " ,activationCode：" + activationCode;
    }
}
