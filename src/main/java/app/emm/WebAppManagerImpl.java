/*
 * Implements WebAppManager using WebAppHelper for install marks and list queries, and PrefsManager
 * for per web app login data stored as JSON under the web app id. List requests run AppListLoader
 * as an AsyncTask. Its background step reinstalls web clips and then queries all or only installed
 * apps by action code, and onPostExecute hands the list to the listener on the main thread. Saving
 * credentials encrypts the password with Codec, and findPlainPwdById decrypts it. Both password
 * paths require DaemonNative.isValidCaller, while findUserById does not.
 */
package app.emm;

import android.content.Context;
import android.os.AsyncTask;

import com.zenraria.emmsdk.api.WebAppManager;
import com.zenraria.emmsdk.api.model.WebApp;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.service.daemon.DaemonNative;

import java.security.InvalidParameterException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAppManagerImpl implements WebAppManager {

    private final static String TAG = "l1";
    private static volatile WebAppManagerImpl instance = null;
    private Context context;

    private WebAppHelper appManager;
    private final static int ALL_APPS_LOADER = 1;    // 所有的webclip
    private final static int INSTALLED_APPS_LOADER = 2; // 用户已安装的webclip
    private WebAppManagerImpl(Context context) {
        this.context = context;
        appManager = new WebAppHelper(context);
        // Logins saved in an earlier run are read before anything is saved in this one.
        PrefsManager.getInstance().init(context);
    }

    /**
     * The context from the first call is kept for the singleton's lifetime, and contexts passed
     * later are ignored.
     */
    public static WebAppManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WebAppManagerImpl.class) {
                if (instance == null) {
                    instance = new WebAppManagerImpl(context);
                }
            }
        }
        return instance;
    }

    @Override
    public boolean uninstallApp(String packageName) {
        return appManager.markUninstalled(packageName);
    }

    @Override
    public void getAppList(LoadAppListListener listener) {
        // A null listener returns before any loader starts, so no background query runs.
        if (listener == null)
            return;

        AppListLoader loader = new AppListLoader();
        // The action code and the listener arrive in doInBackground as objects[0] and objects[1].
        loader.execute(ALL_APPS_LOADER, listener);
    }

    @Override
    public void getInstalledAppList(LoadAppListListener listener) {
        if (listener == null)
            return;

        AppListLoader loader = new AppListLoader();
        loader.execute(INSTALLED_APPS_LOADER, listener);
    }

    @Override
    public boolean installApp(String packageName) {
        return appManager.markInstalled(packageName);
    }

    @Override
    public void saveLoginUserAndPwd(String webAppId, String user, String pwd) {
        // An invalid caller returns silently before the id check, so an empty id from such a
        // caller never throws.
        if (!DaemonNative.isValidCaller(context)) {
            return;
        }

        // For a valid caller, a null or empty id throws InvalidParameterException and nothing is
        // stored.
        if (webAppId == null || webAppId.isEmpty()) {
            throw new InvalidParameterException("saveLoginUserAndPwd para id is invalid!");
        }

        JSONObject jsonInfo = new JSONObject();
        // With a null user, JSONObject.put removes the key, so findUserById later finds "user"
        // null and returns "".
        try {
            jsonInfo.put("user", user);
            jsonInfo.put("pwd", Codec.encrypt(pwd));
        } catch (JSONException e) {
            NsLog.e(TAG, "exception:" + e);
        }

        String value = jsonInfo.toString();
        PrefsManager prefsManager =  PrefsManager.getInstance();
        // init runs before putString here; the constructor has run it for the find methods.
        prefsManager.init(context);
        prefsManager.putString(webAppId, value);
    }

    @Override
    public String findUserById(String webAppId) {
        if (webAppId == null || webAppId.isEmpty()) {
            return "";
        }

        String value = PrefsManager.getInstance().getString(webAppId);
        if (value.isEmpty()) {
            return "";
        }

        try {
            JSONObject jsonObject = new JSONObject(value);
            // isNull is true both for a missing key and for a JSON null value, and both give "".
            if (jsonObject.isNull("user")) {
                return "";
            }

            return jsonObject.getString("user");
        } catch (JSONException e) {
            NsLog.e(TAG, "exception:" + e);
        }

        return "";
    }

    @Override
    public String findPlainPwdById(String webAppId) {
        // An invalid caller gets "", the same value as an unknown id, so the two cases cannot be
        // told apart.
        if (!DaemonNative.isValidCaller(context)) {
            return "";
        }

        if (webAppId == null || webAppId.isEmpty()) {
            return "";
        }

        String value = PrefsManager.getInstance().getString(webAppId);
        if (value.isEmpty()) {
            return "";
        }

        try {
            JSONObject jsonObject = new JSONObject(value);
            if (jsonObject.isNull("pwd")) {
                return "";
            }

            String pwd = jsonObject.getString("pwd");
            // The stored value is the encrypted form written by saveLoginUserAndPwd, reversed
            // here.
            return Codec.decrypt(pwd);
        } catch (JSONException e) {
            NsLog.e(TAG, "exception:" + e);
        }

        return "";
    }

    /**
     * action and listener are set in doInBackground and read in onPostExecute. AsyncTask makes
     * those background writes visible on the main thread.
     */
    class AppListLoader<T> extends AsyncTask<Object, Void, Object> {
        int action = -1;
        LoadAppListListener listener;

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                action = (int) objects[0];
                // This runs before every query. If it throws, listener is still unset and no
                // callback happens.
                appManager.reinstallWebClips();
                // An unknown action returns null without setting listener, so onPostExecute skips
                // the callback. A query that throws after listener is set leads to a null result
                // being delivered.
                switch (action) {
                    case ALL_APPS_LOADER: {
                        listener = (LoadAppListListener) objects[1];
                        List<WebApp> allApps = appManager.queryAllApps();
                        return allApps;
                    }
                    case INSTALLED_APPS_LOADER: {
                        listener = (LoadAppListListener) objects[1];
                        List<WebApp> installedApps = appManager.queryInstalledApps();
                        return installedApps;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                NsLog.e(TAG, "get webapp list error：" + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The callback fires only for the two known codes with a listener set. A null result
            // reaches the listener as null, not as an empty list.
            if( (action == ALL_APPS_LOADER || action == INSTALLED_APPS_LOADER) && listener != null) {
                List<WebApp> apps = null;
                if (result != null) {
                    apps = (List<WebApp>) result;
                }
                listener.onAppLoaded(apps);
            }
        }
    }
}
