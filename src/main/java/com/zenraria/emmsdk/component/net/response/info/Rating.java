/*
 * Holds a rating score together with the count behind it.
 */
package com.zenraria.emmsdk.component.net.response.info;

public class Rating {

  public int score;
  public int number;

}
