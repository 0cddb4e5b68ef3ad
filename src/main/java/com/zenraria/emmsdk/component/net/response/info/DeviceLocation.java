/*
 * Holds a device position as a longitude and a latitude, both doubles that default to 0.0.
 */
package com.zenraria.emmsdk.component.net.response.info;

public class DeviceLocation {

  /**
   * 经度
   **/
  public double longitude;

  /**
   * 纬度
   **/
  public double latitude;

}
