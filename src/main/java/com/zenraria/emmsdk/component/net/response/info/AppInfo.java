/*
 * Carries one application record from a server response, with metadata, download details, install
 * policy flags and a list of versions. It is Serializable, so it can be passed whole where Java
 * serialization is used. Several int fields start at -1, and toString() treats -1 as "not set" for
 * some of them. toString() builds a log string that skips empty text fields and unset counters,
 * then appends a fixed tail of fields every time.
 */
package com.zenraria.emmsdk.component.net.response.info;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppInfo implements Serializable {
  public static int APP_TYPE_ENTERPRISE = 1;
  public static int APP_TYPE_COMMON = 2;
  // 应用标题
  public String title;
  // 应用ID
  public int appId;
  // 应用UUID
  public String appUUID;
  /**
   * Has no default, so it stays 0 unless assigned, and toString() always prints it.
   */
  public int type;
  // 应用图标
  public String icon;
  // 应用分类
  public String category;
  // 应用评分
  public String rating;
  // 应用创建日期
  public String createDate;
  // 应用更新日期
  public String updateDate;
  // 应用状态
  public int status;
  // 本地应用状态
  public int localStatus;
  // 应用开发者
  public String developer;
  // 应用版本
  public String version;
  // 应用大小
  public long size;
  // 应用系统版本
  public String requiredOS;
  // 应用描述
  public String description;
  // 应用最新功能描述
  public String newFeature;
  /**
   * 应用上的图片集
   */
  public ArrayList<String> screenShots;

  /**
   * 应用下载地址
   */
  public String url;

  /**
   * 应用的包名
   */
  public String packageName;

  /**
   * Whether only to download through WiFi
   */
  public int wifiDownload = 0;

  /**
   * Whether to disable
   */
  public int enable = -1;

  /**
   * 应用名称
   */
  public String appName;

  /**
   * App hash value
   */
  public String fileHash;

  /**
   * 应用是否必须安装
   */
  public int must = -1;

  /**
   * 应用配置数据
   */
  public String appConfig;

  // 是否允许卸载
  public boolean enableUninstall = true;

  // app表里的app所在的策略分类
  public int appClass = -1;

  // 应用的版本号
  public int versionCode = -1;
  // app 是否属于knox工作簿
  public int inKnox = 0;

  // 专业应用分类
  public int domainType = -1;

  // 删除类型
  public int delApp = -1;

  // 是否显示沙盒标记
  public int showSandboxMark = 1;
  // 是否使用uem的容器
  public int inUemContainer = 0;
  // 是否显示图标在系统桌面
  public int showIconOnSysDesktop = 0;

  // 是否允许降级
  public int allowDemotion = 0;
  // 文件类型
  public int fileType = 0;
  // 文件名
  public String fileName;
  // 文件路径
  public String filePath;

  //应用版本
  public List<AppVersion> appVersionList;

  /**
   * Only this constructor creates screenShots. The two-argument constructor leaves it null, which
   * toString() tolerates.
   */
  public AppInfo() {
    screenShots = new ArrayList<>();
  }

  /**
   * Every other field keeps its declared default, and screenShots stays null.
   */
  public AppInfo(int appId, String packageName) {
    this.appId = appId;
    this.packageName = packageName;
  }

  @Override
  public String toString() {
    // Joins the screenshot entries with commas. For example, entries "a" and "b" give "a,b," here,
    // then "a,b" after trimming, and "[a,b]" after wrapping.
    String str = "";
    if (screenShots != null) {
      for (String s : screenShots) {
        str += s + ",";
      }
    }
    // Removes the trailing comma only when at least one entry was added. An empty or null list
    // leaves str as "".
    if (str.length() > 0) {
      str = str.substring(0, str.length() - 1);
    }
    // Wrapping means str is at least "[]", so the screenShots check below always passes, even when
    // there are no screenshots.
    str = "[" + str + "]";

    StringBuilder sb = new StringBuilder();
    sb.append("AppInfo {appId=").append(appId);
    if (!TextUtils.isEmpty(appUUID)) {
      sb.append(", appUUID=").append(appUUID);
    }
    if (!TextUtils.isEmpty(title)) {
      sb.append(", title=").append(title);
    }
    if (!TextUtils.isEmpty(icon)) {
      sb.append(", icon=").append(icon);
    }
    if (!TextUtils.isEmpty(category)) {
      sb.append(", category=").append(category);
    }
    if (!TextUtils.isEmpty(rating)) {
      sb.append(", rating=").append(rating);
    }

    if (!TextUtils.isEmpty(createDate)) {
      sb.append(", createDate=").append(createDate);
    }
    if (!TextUtils.isEmpty(updateDate)) {
      sb.append(", updateDate=").append(updateDate);
    }

    // status defaults to 0, so it is printed unless it was set to a negative value.
    if (status >= 0) {
      sb.append(", status=").append(status);
    }
    if (!TextUtils.isEmpty(developer)) {
      sb.append(", developer=").append(developer);
    }

    if (!TextUtils.isEmpty(version)) {
      sb.append(", version=").append(version);
    }
    // size defaults to 0 and is omitted only when negative.
    if (size >= 0) {
      sb.append(", size=").append(size);
    }

    if (!TextUtils.isEmpty(requiredOS)) {
      sb.append(", requiredOS=").append(requiredOS);
    }
    if (!TextUtils.isEmpty(description)) {
      sb.append(", description=").append(description);
    }
    if (!TextUtils.isEmpty(newFeature)) {
      sb.append(", newFeature=").append(newFeature);
    }
    if (!TextUtils.isEmpty(str)) {
      sb.append(", screenShots=").append(str);
    }
    if (!TextUtils.isEmpty(url)) {
      sb.append(", URL=").append(url);
    }
    if (!TextUtils.isEmpty(fileHash)) {
      sb.append(", fileHash=").append(fileHash);
    }
    // wifiDownload defaults to 0 and is printed by default. enable and must default to -1 and are
    // omitted until the server supplies 0 or more.
    if (wifiDownload > -1) {
      sb.append(", wifiDownload=").append(wifiDownload);
    }
    if (enable > -1) {
      sb.append(", enable=").append(enable);
    }
    if (!TextUtils.isEmpty(appName)) {
      sb.append(", appName=").append(appName);
    }
    if (must > -1) {
      sb.append(", must=").append(must);
    }
    if (!TextUtils.isEmpty(appConfig)) {
      sb.append(", appConfig=").append(appConfig);
    }
    // From here on, fields are appended without checks, using a comma and no space. A null String
    // prints as "null", and -1 prints literally.
    sb.append(",versionCode=" + versionCode);
    sb.append(",appClass=" + appClass);
    sb.append(",domainType=" + domainType);
    sb.append(",type=" + type);
    sb.append(",delapp=" + delApp);
    sb.append(",fileType=" + fileType);
    sb.append(",fileName=" + fileName);
    sb.append(",filePath=" + filePath);
    sb.append(",inUemContainer=" + inUemContainer);
    sb.append(",showIconOnSysDesktop=" + showIconOnSysDesktop);
    sb.append(",allowDemotion=" + allowDemotion);

    // title, appId, versionCode and appName are appended again at the end, so they can appear
    // twice in the output.
    sb.append(",title=" + title);
    sb.append(",appId=" + appId);
    sb.append(",versionCode=" + versionCode);
    sb.append(",appName=" + appName);
    sb.append("}");
    return sb.toString();
  }
}
