/*
 * Carries two public WrapAppInfo lists that callers assign directly; both stay null until set.
 */
package com.zenraria.emmsdk.component.safecontainer.model;

import java.util.List;

public class WrappConfig {
	public List<WrapAppInfo> allowpackages;
	public List<WrapAppInfo> forbiddenPackages;
}
