/*
 * Holds a scan entry id and its cost value.
 */
package com.zenraria.emmsdk.component.net.response.info;

public class ScanInfo {
  public String id;
  public int cost;
}
