/*
 * Keeps a static set of three package names, filled once when the class loads, next to a static
 * entry point that takes a process name and has an empty body.
 */
package com.zenraria.emmsdk.component.safecontainer.app;

import java.util.HashSet;

public class AppConfigManager {

	private static final String TAG = "AppConfigManager";
	private static HashSet<String> sKillProcessIgnoreSet = new HashSet<String>();

	static {
		sKillProcessIgnoreSet.add("com.zenraria.rc.samsung");
		sKillProcessIgnoreSet.add("com.zenraria.rc.yihang");
		sKillProcessIgnoreSet.add("com.zenraria.rc");
	}

	/**
	 * 空实现，不做任何处理
	 * @param procname
	 */
	public static void killBackProcess(String procname) {}
}
