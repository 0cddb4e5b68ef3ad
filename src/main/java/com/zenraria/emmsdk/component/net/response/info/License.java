/*
 * Holds license text and whether it should be shown at registration.
 */
package com.zenraria.emmsdk.component.net.response.info;

/**
 * 授权信息
 */
public class License {
  public boolean showOnRegister;
  public String content;
}
