/*
 * One app in a fence policy's wrapping config (WrappConfig.allowpackages / forbiddenPackages),
 * filled by Gson: the package the safe container lets run or stops while the fence holds.
 */
package com.zenraria.emmsdk.component.safecontainer.model;

public class WrapAppInfo {
	public String packageName;
}
