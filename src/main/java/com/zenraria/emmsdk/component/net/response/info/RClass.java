/*
 * Holds one classification entry: its id, a text and an advice string.
 */
package com.zenraria.emmsdk.component.net.response.info;

public class RClass {

  public String text;
  public String advice;
  public int id;
}
