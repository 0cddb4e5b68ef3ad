/*
 * Holds login outcome values. All four are strings, including the counts and the duration.
 */
package com.zenraria.emmsdk.component.net.response.info;

public class LoginResultInfo {

  public String loginStatus;
  public String forceModifyPwd;
  public String pwdRetryTimes;
  public String lockDuration;

}
