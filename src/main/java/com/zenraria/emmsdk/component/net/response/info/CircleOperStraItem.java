/*
 * Holds a network-operation strategy: whether it is active, its FreNet network settings and a
 * version string.
 */
package com.zenraria.emmsdk.component.net.response.info;

public class CircleOperStraItem {

  public boolean actived;

  public FreNet freNet;

  public String downVersion;

  /**
   * Starts active with a fresh FreNet, so freNet is never null after construction.
   */
  public CircleOperStraItem() {
    actived = true;
    freNet = new FreNet();
  }

}
