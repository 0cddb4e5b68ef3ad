/*
 * Full detail record for one app, as shown on a detail screen. Most string fields are stored as ""
 * when given null and the size is clamped at 0. Name, newFeature, updateDate and both lists are
 * stored exactly as passed. The status has no default and is null until setStatus is called.
 */
package com.zenraria.emmsdk.api.model;

import com.zenraria.emmsdk.api.AppManager;
import com.zenraria.emmsdk.component.net.response.info.AppVersion;

import java.util.List;

public class AppDetail {

    public final int Id;
    public final String Name;
    public final String Type;
    public final String VersionName;
    public final String PackageName;
    public final long Size;
    public final String AppAttribute;
    public final String Developer;
    public final String IconUrl;
    public final boolean IsMust;
    public final String Description;
    public final String RequiredOS;

    public final AppManager.AppType AppType;

    public final boolean ShowSandboxMark;

    /**
     * Int flags, like ShowIconOnSysDesktop and AllowDemotion, are stored straight from the
     * constructor with no range check.
     */
    public int InUemContainer = 0;

    public int ShowIconOnSysDesktop = 0;

    public String newFeature;

    public String updateDate;

    public int AllowDemotion;

    /**
     * Null until setStatus is called, unlike AppBasic, which starts at Unknown.
     */
    private AppManager.AppStatus status;

    public List<AppVersion> appVersionList;

    public List<String> screenShots;

    public AppDetail(
            int id, String name, String type, String versionName, String packageName, long size, String appAttribute,
            String developer, String iconUrl, boolean isMust, String description,
            String requiredOs, AppManager.AppType appType, boolean showSandboxMark,
            int inUemContainer, int showIconOnSysDesktop,
            int allowDemotion, String newFeature, String updateDate, List<AppVersion> appHis, List<String> appScreenshot) {

        this.Id = id;
        // Name is not replaced when null, unlike the other strings, so readers must handle a null
        // Name.
        this.Name = name;
        this.Type = type != null ? type : "";
        this.VersionName = versionName != null ? versionName : "";
        this.PackageName = packageName != null ? packageName : "";
        // Negative or zero sizes become 0, so -1 gives 0 and 2048 stays 2048.
        this.Size = 0 < size ? size : 0;
        this.AppAttribute = appAttribute != null ? appAttribute : "";
        this.Developer = developer != null ? developer : "";
        this.IconUrl = iconUrl != null ? iconUrl : "";
        this.IsMust = isMust;
        this.Description = description != null ? description : "";
        this.RequiredOS = requiredOs != null ? requiredOs : "";
        this.AppType = appType;
        this.ShowSandboxMark = showSandboxMark;

        this.InUemContainer = inUemContainer;
        this.ShowIconOnSysDesktop = showIconOnSysDesktop;
        this.AllowDemotion = allowDemotion;

        this.newFeature = newFeature;
        this.updateDate = updateDate;

        // The caller's lists are stored by reference, so later changes to them show through this
        // object, and null is kept as null.
        this.appVersionList = appHis;

        this.screenShots = appScreenshot;
    }

    public void setStatus(AppManager.AppStatus status) {
        this.status = status;
    }

    public AppManager.AppStatus getStatus() {
        return this.status;
    }
}
