/*
 * Holds traffic totals in kilobytes as ints, one for Wi-Fi and one for cellular.
 */
package com.zenraria.emmsdk.component.net.response.info;

public class TrafficInfo {
  public int wifiTolKB;
  public int celuarTolKB;
}
