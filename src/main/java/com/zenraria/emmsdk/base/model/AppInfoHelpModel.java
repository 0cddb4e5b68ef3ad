/*
 * Pairs an Android ApplicationInfo with an AppInfoModel in one holder; both start null until set
 * through the accessors.
 */
package com.zenraria.emmsdk.base.model;

import android.content.pm.ApplicationInfo;

public class AppInfoHelpModel {
	private ApplicationInfo appInfo;
	private AppInfoModel appInfoModel;

	public ApplicationInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(ApplicationInfo appInfo) {
		this.appInfo = appInfo;
	}

	public AppInfoModel getAppInfoModel() {
		return appInfoModel;
	}

	public void setAppInfoModel(AppInfoModel appInfoModel) {
		this.appInfoModel = appInfoModel;
	}
}
