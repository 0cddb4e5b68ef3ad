/*
 * Contract for the on-device software center. List, search, filter, detail and category queries
 * return an int at once and deliver their data later through listener callbacks. Install, cancel,
 * pause, uninstall, open and status calls address apps by a numeric id, not a package name.
 * Progress and status changes flow to the AppCenterManageListener and AppDetailManagerListener
 * registered through their setters. The host reports outcomes back through postInstallResult and
 * postUninstallResult so the engine can refresh its list. The string constants are broadcast
 * action and extra keys, implicitly public, static and final as interface fields.
 */
package com.zenraria.emmsdk.api;

import android.util.SparseArray;

import com.zenraria.emmsdk.api.model.AppBasic;
import com.zenraria.emmsdk.api.model.AppCategoryInfo;
import com.zenraria.emmsdk.api.model.AppDetail;
import com.zenraria.emmsdk.api.model.UpdateInfo;

import java.util.List;

/**
 * 软件中心功能接口。包括软件安装、软件查询、软件卸载。
 */
public interface AppManager {

    /**
     * 软件类型。
     */
    enum AppType {
        /**
         * 普通软件。
         */
        General,

        /**
         * Knox Cont软件。
         */
        InKnox,

        /**
         * Sandbox沙盒容器软件。
         */
        SandBox,

        /**
         * UEM Container软件。
         */
        UemContainer
    }

    /**
     * 软件状态。
     */
    enum AppStatus {
        /**
         * 未知状态。（参数异常时会返回此状态）
         */
        Unknown,

        /**
         * 正在下载中。
         */
        Downloading,

        /**
         * 已停止。
         */
        Pause,

        /**
         * 已安装。
         */
        Installed,

        /**
         * 未安装。
         */
        Uninstalled,

        /**
         * 可更新。
         */
        Updatable
    }

    /**
     * 软件全局数量及状态变化回调接口。
     */
    interface AppCenterManageListener {

        /**
         * Carries no data beyond the fact that the set of apps changed. A listener that shows the
         * list has to query it again, for instance with getAppList or getInstalledAppList.
         */
        void onAppListChanged();

        /**
         * The boolean is the new state, so both disabling and re-enabling arrive here, and
         * implementations must branch on the argument. Unlike AppDetailManagerListener, this
         * listener has no uninstall callbacks.
         */
        void onAppCenterDisabled(boolean disable);

        /**
         * 软件状态变化回调。当下载完成或下载被重启或停止时收到此回调。
         * @param appId 软件id。123456这类格式，非软件包名。
         * @param status 软件状态。值为AppManager.AppStatus的枚举类型。
         */
        void onAppStatusChanged(int appId, AppStatus status);

        /**
         * 应用下载中。
         * @param appId 应用id。123456这类格式，非软件包名。
         * @param progress 下载进度。值为0-100的整数。
         */
        void onAppDownloading(int appId, int progress);
    }

    /**
     * 设置软件中心变化消息接口。
     * @param listener 软件中心监听接口。
     */
    void setAppCenterManageListener(AppCenterManageListener listener);

    /**
     * A synchronous boolean check, usable before any onAppCenterDisabled callback has arrived.
     * Unlike most methods here, it returns no int status.
     */
    boolean isAppCenterDisabled();

    /**
     * 软件详情变化回调接口。
     */
    interface AppDetailManagerListener {

        /**
         * 应用状态变化。当下载完成、下载停止、开始下载时收到此回调。
         * @param appId 应用id。123456这类格式，非软件包名。
         * @param status 应用状态。值为AppManager.AppStatus的枚举类型。
         */
        void onAppStatusChanged(int appId, AppStatus status);

        /**
         * 应用下载中。
         * @param appId 应用id。123456这类格式，非软件包名。
         * @param progress 下载进度。值为0-100的整数。
         */
        void onAppDownloading(int appId, int progress);

        /**
         * 软件卸载成功。
         */
        void onUninstallSuccess();

        /**
         * 软件卸载失败。
         * @param errorCode 返回值错误列表：
         *                  EmmErrorCode.APP_ID_IS_INVALID：应用的自定义标示号（id）不合法；
         *                  EmmErrorCode.APP_NOT_YET_INSTALLED：应用未安装；
         *                  EmmErrorCode.APP_UNINSTALL_FAILED：应用卸载失败；
         *                  EmmErrorCode.DEVICE_ADMIN_NOT_ACTIVE：设备管理器未激活；
         */
        void onUninstallFailure(int errorCode);
    }

    /**
     * 软件更新信息为空时的错误码。
     */
    int ERR_UPDATE_INFO_IS_NULL = -101;

    /**
     * 获取软件安装及运行状态变化通知接口。
     * @return "installListChangedAction"。
     */
    String installAction = "installListChangedAction";

    /**
     * 获取软件安装及运行状态列表变化通知接口——软件id。
     * @return "installListChangedAppId"。
     */
    String installAppId = "installListChangedAppId";

    /**
     * 获取软件移除及卸载状态变化消息接口。
     * @return "unInstallListChangedAction"。
     */
    String unInstallAction = "unInstallListChangedAction";

    /**
     * 获取软件移除及卸载状态列表变化通知接口——软件应用包名。
     * @return "unInstallListChangedPackageName"。
     */
    String unInstallPackageName = "unInstallListChangedPackageName";

    /**
     * 广播用户获取安装失败的错误码。
     * @return "error_message"。
     */
    String EXTRA_ERROR_MESSAGE = "error_message";

    /**
     * 返回软件列表相关任务回调接口。
     */
    interface OnLoadFailedListener {
        /**
         * A single failure path shared by every interface that extends it: LoadAppListListener,
         * AppDetailLoadListener, LoadAppCategoryNameListListener and UpdateMdmListListener.
         * UpdateMdmListListener has no onSuccess, so its results arrive through onAppStatusChanged
         * and its errors only here, as a code plus a message.
         */
        void onFailure(int errCode, String msg);
    }

    /**
     * 根据条件获取软件列表回调接口。
     */
    interface LoadAppListListener extends OnLoadFailedListener {

        /**
         * 根据不同条件获取软件列表任务完成回调。
         * @param appList 软件列表。
         */
        void onSuccess(List<AppBasic> appList);
    }

    /**
     * 查看软件详情任务监听器。
     */
    interface AppDetailLoadListener extends OnLoadFailedListener {

        /**
         * 查看软件详情任务完成回调。
         * @param appDetail 软件详情。
         */
        void onSuccess(AppDetail appDetail);
    }

    /**
     * 获取所有软件分类成功回调接口。
     */
    interface LoadAppCategoryNameListListener extends OnLoadFailedListener {

        /**
         * 获取所有软件分类完成回调。
         * @param categoryList 软件分类列表。
         */
        void onSuccess(List<AppCategoryInfo> categoryList);
    }

    /**
     * 软件更新变化回调。
     */
    interface UpdateMdmListListener extends OnLoadFailedListener {

        /**
         * 软件更新状态回调。
         * @param appId 应用Id 123456格式。
         * @param appStatus 应用安装更新状态。值为AppStatus其中之一，比如：Downloading，可更新软件类型。
         */
        void onAppStatusChanged(int appId, AppStatus appStatus);
    }

    /**
     * 应用入口变化回调接口。
     */
    interface AppRecommendManagerListener {
        /**
         * Shared by getAppRecommendData and getBannerSetting. An implementation that receives a
         * URL cannot tell from the call alone which request produced it unless a separate listener
         * instance is used for each.
         */
        void onAppRecommendSuccess(String url);
        /**
         * Failure carries only an int code with no message text, unlike OnLoadFailedListener's
         * onFailure.
         */
        void onAppRecommendFailure(int errorCode);
    }

    /**
     * 根据不同条件获取软件列表。
     * @param offset 获取软件列表的起始位置。
     * @param limit 获取软件个数。
     * @param listener 获取软件列表回调监听器。
     * @return 执行任务是否成功。
     */
    int getAppList(int offset, int limit, LoadAppListListener listener);

    /**
     * 获取已安装的软件列表。
     * @param listener 获取软件列表回调监听器。
     * @return 执行任务是否成功。
     */
    int getInstalledAppList(LoadAppListListener listener);

    /**
     * 获取软件中心软件的数量。
     * @return 软件数量。
     */
    int getAppListTotalSize();

    /**
     * 搜索软件列表。
     * @param name 软件名称。
     * @param listener 获取软件列表回调监听器。
     * @return 执行任务是否成功。
     */
    int searchApp(String name, AppManager.LoadAppListListener listener);

    /**
     * 查看软件详情。
     * @param appId 软件Id。
     * @param listener 查看软件详情回调监听器。
     * @return 执行任务是否成功。
     */
    int getAppDetail(int appId, AppManager.AppDetailLoadListener listener);

    /**
     * 安装软件。
     * @param appId 软件id。
     * @return 执行任务是否成功。
     */
    int installApp(int appId);

    /**
     * 取消软件安装。
     * @param appId 软件id。
     * @return 执行任务是否成功。
     */
    int cancelInstall(int appId);

    /**
     * 停止下载软件。
     * @param appId 软件id。
     * @return 执行任务是否成功。
     */
    int pauseDownload(int appId);

    /**
     * 卸载软件。
     * @param appId 软件id。
     * @return 执行任务是否成功。
     */
    int uninstallApp(int appId);

    /**
     * 打开特定的应用软件。
     * @param appId 软件id。
     * @return 执行任务是否成功。
     */
    int openApp(int appId);

    /**
     * 获取特定软件的下载状态。
     * @param appId 软件id。
     * @return 软件的下载状态。默认值为未知状态。
     */
    AppStatus getAppStatus(int appId);

    /**
     * 获取内部APP的来源商店列表
     */
    SparseArray<String> getAppClassNameList();

    /**
     * 获取所有软件分类信息。
     * @param listener 获取所有软件分类完成回调。
     * @return 执行任务是否成功。
     */
    int getAppCategoryNameList(LoadAppCategoryNameListListener listener);

    /**
     * 过滤软件。
     * @param appIds 软件id列表。
     * @param excludeCategories 应用分类列表。
     * @param listener 过滤软件列表回调监听器。
     * @return 执行任务是否成功。
     */
    int filterOutApp(int[] appIds, int[] excludeCategories, LoadAppListListener listener);

    /**
     * 更新软件。务必将更新软件信息传入，否则无法获取到是哪个应用更新。
     * @param appUpdateInfo 软件更新的详细信息。
     * @param updateMdmListListener 软件更新成功或失败回调监听器。
     * @return 执行任务是否成功。
     */
    int updateMdmApp(UpdateInfo appUpdateInfo, UpdateMdmListListener updateMdmListListener);

    /**
     * 获取软件相关错误信息。
     * @param errorCode 获取软件相关错误码。
     * @return 软件相关错误信息。
     */
    String getErrorString(int errorCode);

    /**
     * 获取Apk文件本地路径。
     * @param appName 应用名称。
     * @param appVersion 应用版本。
     * @param from 获取App所属软件类型或来源。
     * @return Apk文件本地路径。
     */
    String getApkPath(String appName, String appVersion, int from);

    /**
     * 安装/更新成功或失败后，需要调用此接口，告知引擎软件安装更新状态，并更新软件列表。
     * @param isOK 此软件安装或更新是否成功。
     * @param appPkgName 软件名称。
     * @param appVersion   软件版本号。
     */
    void postInstallResult(boolean isOK, String appPkgName, String appVersion);

    /**
     * 卸载成功或失败后，调用此接口，告知引擎软件卸载状态，并更新软件列表。
     * @param isOK 软件卸载是否成功：成功 - true，失败或卸载确认框被关闭 - false。
     * @param appPkgName 软件名称。
     * @param appVersion 软件版本。
     */
    void postUninstallResult(boolean isOK, String appPkgName, String appVersion);

    /**
     * 设置软件详情监听器。
     * @param appDetailManagerListener 软件详情回调监听器。
     */
    void setAppDetailManagerListener(AppManager.AppDetailManagerListener appDetailManagerListener);

    /**
     * Returns void, so there is no immediate status, and the outcome reaches the caller only
     * through the listener's success or failure method.
     */
    void getAppRecommendData(AppRecommendManagerListener listener);

    /**
     * 获取正在下载的app列表
     */
    int getDownloadingAppList(LoadAppListListener listener);

    /**
     * Takes the app UUIDs as one String rather than an array, and pages with the same offset and
     * limit pair as getAppList. How several UUIDs are separated inside the string is set by the
     * implementation.
     */
    int getAppListWithAppUUIDs(String uuids, int offset, int limit, LoadAppListListener listener);

    /**
     * 获取已安装和必装的软件列表
     */
    void getInstalledAndMustAppList(LoadAppListListener listener);

    /**
     * 获取应用市场的banner设置信息
     */
    void getBannerSetting(AppRecommendManagerListener listener);

    /**
     * 获取正在更新的app列表
     */
    int getUpdatingAppList(LoadAppListListener listener);

    /**
     * 设置默认应用
     */
    void setDefaultApp(String appUUID);

    /**
     * 获取默认应用
     */
    String getDefaultApp();

    /**
     * 打开默认应用
     */
    boolean launchDefaultApp();

    /**
     * A synchronous flag with no listener and no error path; callers get only true or false.
     */
    boolean shouldHideAppIcon();

    /**
     * Likewise a plain synchronous flag. UEM also appears in AppType.UemContainer, but this
     * interface does not link the two.
     */
    boolean isDisableUEM();

}
