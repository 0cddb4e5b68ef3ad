/*
 * A remote-control section of a reply: OperType is the operation the server asks for.
 */
package com.zenraria.emmsdk.component.net.response.info;

public class RemoteControl {
  public int OperType;
}
