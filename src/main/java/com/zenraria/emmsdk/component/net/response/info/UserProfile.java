/*
 * Holds extra user attributes, currently the last four digits of the phone number.
 */
package com.zenraria.emmsdk.component.net.response.info;

public class UserProfile {
  /**
   * 手机号后四位
   */
  public String lastFourCellPhoneNo ;

  @Override
  public String toString() {
    // The value is printed without quotes, so a null value shows as "lastFourCellPhoneNo=null".
    return "UserProfile{" +
            "lastFourCellPhoneNo=" + lastFourCellPhoneNo +
            '}';
  }
}
