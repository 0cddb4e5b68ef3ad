/*
 * Holds the user and device profile returned by the server: identity, group, push server, location
 * tracking, password policy and onboarding flags. Several ints carry defaults that apply when the
 * response leaves them out: mapViewType 1, locationTime 30, fenceInterval 5, and -1 for
 * locationDistance, PwdDuration and userStatus. Many flag-like values are strings rather than
 * booleans or ints.
 */
package com.zenraria.emmsdk.component.net.response.info;

public class UserInfo {
  public String userName;
  public String commonName;
  public int groupId;
  public String groupName;
  public String userPassword;

  public String deviceName;

  // 轨迹定位时 地图指示图标样式
  public int mapViewType = 1;
  // 轨迹采集距离
  public int locationDistance = -1;
  // 轨迹采集时间
  public int locationTime = 30;
  // 围栏中定位时间
  public int fenceInterval = 5;

  public String serverTime;
  public String ShortUdid;

  //禁止用户卸载应用
  public String forbidUnstall;
  // 密码时长
  public int PwdDuration = -1;

  public String forceModifyPwd;
  public String isAdLdapUser;

  public String pnServer;

  public int pnPort;
  public int pnPortNumber;
  public int pnTcpPort;

  public int loginAgain;

  public int isNeedAudit;

  /** 密码复杂度 **/
  public String pwStrength;

  /** 是否需要时刻锁定密码 **/
  public String needLockPasswd;

  /**
   * -1 marks a status the response did not supply.
   */
  public int userStatus = -1;
  /** 判断设管理器是否需要重新激活*/
  public String deviceAdminActive;

  /* Knox */
  public String emmClientId;//Knox需要的client id
  public String email;
  public String phone;
  public String allowLogOut;

  /*google 单点登录Token*/
  public String googleAuthToken;

  public String googleDeviceManagementType;

  public String deviceId;

  //是否需要引导
  public int isNeedGuide;
  //是否需要弹出激活和权限设置界面
  public int permissionGuide;
}
