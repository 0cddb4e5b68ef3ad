/*
 * Summary record for one app. The identity and display fields are fixed at construction, while
 * must, allowDemotion, inUemContainer and the status stay mutable. The status starts as
 * AppStatus.Unknown and changes only through setStatus.
 */
package com.zenraria.emmsdk.api.model;

import com.zenraria.emmsdk.api.AppManager;

public class AppBasic {

    public final int Id;
    public final String Name;
    public final String PackageName;
    public final String ClassName;
    public final String CategoryName;
    public final String VersionName;
    public final long Size;
    public final String IconUrl;
    public boolean must;
    public boolean allowDemotion;

    public final AppManager.AppType Type;

    public final boolean ShowSandboxMark;

    public boolean inUemContainer;

    /**
     * Starts as Unknown, so getStatus never returns null unless setStatus(null) is called.
     */
    private AppManager.AppStatus mStatus = AppManager.AppStatus.Unknown;

    /**
     * Every string argument that is null becomes "", so the final string fields are never null. A
     * size of zero or less is stored as 0, so -5 gives Size 0 and 1024 stays 1024. type is stored
     * as given and may be null.
     */
    public AppBasic(
            int id, String name, String packageName, String className, String categoryName, String versionName, long size, String iconUrl,
            AppManager.AppType type, boolean showSandboxMark, boolean inUemContainer2) {

        this.Id = id;
        this.Name = name != null ? name : "";
        this.PackageName = packageName != null ? packageName : "";
        this.ClassName = className != null ? className : "";
        this.CategoryName = categoryName != null ? categoryName : "";
        this.VersionName = versionName != null ? versionName : "";
        this.Size = 0 < size ? size : 0;
        this.IconUrl = iconUrl != null ? iconUrl : "";
        this.Type = type;
        this.ShowSandboxMark = showSandboxMark;
        this.inUemContainer = inUemContainer2;
    }

    public void setStatus(AppManager.AppStatus status) {
        mStatus = status;
    }

    public AppManager.AppStatus getStatus() {

        return mStatus;
    }
}
