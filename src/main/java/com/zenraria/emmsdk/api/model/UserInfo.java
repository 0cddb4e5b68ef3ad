/*
 * The signed-in user as UserManager.getUserInfo hands it to the host: names, login and password
 * flags, guide state, password lifetime and strength, and the device-admin type ("1" means the
 * server forces device-admin activation).
 */
package com.zenraria.emmsdk.api.model;

public class UserInfo {

    public String userName;
    public String commonName;
    public String groupName;
    public boolean hasLoggedIn;
    public boolean forceModifyPwd;
    public boolean isAdLdapUser;
    public boolean needLockPasswd;
    public boolean allGuideComplete;
    public int loginPwdLifetime;
    public int pwStrength;
    public String deviceAdminType;
    public boolean allowLogOut;
    public boolean needGuide;
    public boolean enablePermissionGuide;

    public UserInfo(String userName, String commonName, String groupName, boolean hasLoggedIn,
                    boolean forceModifyPwd, boolean isAdLdapUser, boolean needLockPasswd,
                    boolean allGuideComplete, int loginPwdLifetime, int pwStrength,
                    String deviceAdminType, boolean allowLogOut, boolean needGuide,
                    boolean enablePermissionGuide) {
        this.userName = userName;
        this.commonName = commonName;
        this.groupName = groupName;
        this.hasLoggedIn = hasLoggedIn;
        this.forceModifyPwd = forceModifyPwd;
        this.isAdLdapUser = isAdLdapUser;
        this.needLockPasswd = needLockPasswd;
        this.allGuideComplete = allGuideComplete;
        this.loginPwdLifetime = loginPwdLifetime;
        this.pwStrength = pwStrength;
        this.deviceAdminType = deviceAdminType;
        this.allowLogOut = allowLogOut;
        this.needGuide = needGuide;
        this.enablePermissionGuide = enablePermissionGuide;
    }
}
