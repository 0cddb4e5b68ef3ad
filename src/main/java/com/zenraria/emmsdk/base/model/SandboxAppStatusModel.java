/*
 * A public-field record of one sandbox app's package name, version and int run status.
 */
package com.zenraria.emmsdk.base.model;

public class SandboxAppStatusModel {
    
    
    /**包名**/
    public String pkgName;
    
    /**版本号**/
    public String version;
    
    /**运行状态**/
    public int status;
}
