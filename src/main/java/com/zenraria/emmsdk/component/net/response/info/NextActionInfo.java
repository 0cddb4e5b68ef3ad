/*
 * Holds the next step the server asks for: an execute flag, a duty value, an execute type and the
 * next flow number.
 */
package com.zenraria.emmsdk.component.net.response.info;

public class NextActionInfo {
  public int excuteFlag;
  
  public int duty;

  public int excuteType;

  public int nextFlowNum;
  
  public NextActionInfo() {}
  
  /**
   * Sets only excuteFlag. The other three fields stay 0.
   */
  public NextActionInfo(int excuteFlag) {
    this.excuteFlag = excuteFlag;
  }

}
