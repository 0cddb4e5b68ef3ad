/*
 * Describes an available client update: the latest version and build, a description, the download
 * url, a file hash, a force flag and a check cycle.
 */
package com.zenraria.emmsdk.component.net.response.info;

public class ClientUpdateInfo {
  
  public String lastedVersion;
  
  /**
   * -1 marks a value the response did not supply. The same convention applies to forceUpdate and
   * checkCycle.
   */
  public int lastedBuild=-1;
  
  public String desc;
  
  public String url;
  
  public String fileHash;
  
  public int forceUpdate=-1;
  
  public int checkCycle=-1;
  
  /**
   * Puts one field per line as "name:value". Every field is printed, with null shown as "null" and
   * -1 printed as is.
   */
  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer() ;
    buf.append("lastedVersion:").append(lastedVersion) ;
    buf.append("\nlastedBuild:").append(lastedBuild) ;
    buf.append("\ndesc:").append(desc) ;
    buf.append("\nurl:").append(url) ;
    buf.append("\nforceUpdate:").append(forceUpdate) ;
    buf.append("\ncheckCycle:").append(checkCycle) ;
    buf.append("\nfileHash:").append(fileHash) ;
    return buf.toString() ;
  }
}
