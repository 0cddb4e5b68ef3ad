/*
 * Declares web app operations. It loads the full or the installed app list through one listener
 * type, installs or uninstalls an app by appId, and reads or saves a login user and password for
 * each appId.
 */
package com.zenraria.emmsdk.api;

import com.zenraria.emmsdk.api.model.WebApp;

import java.util.List;

// webApp management interface
public interface WebAppManager {

    interface LoadAppListListener {
        void onAppLoaded(List<WebApp> appList);
    }

    /**
     * getAppList and getInstalledAppList share LoadAppListListener, so one listener type receives
     * both lists.
     */
    void getAppList(LoadAppListListener listener);

    String findUserById(String appId);

    String findPlainPwdById(String appId);

    void saveLoginUserAndPwd(String appId, String user,String password);

    /**
     * install application
     * @param appId appId。
     */
    boolean installApp(String appId);

    /**
     * get the installed application list
     * @param listener Callback returned
     */
    void getInstalledAppList(LoadAppListListener listener);

    /**
     * uninstall application
     * @param appId appId。
     */
    boolean uninstallApp(String appId);
}
