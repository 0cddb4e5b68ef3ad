package app.emm;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenraria.emmsdk.api.EmmInternal;
import com.zenraria.emmsdk.base.model.AppConfigModel;
import com.zenraria.emmsdk.base.model.AppPermissionModel;
import com.zenraria.emmsdk.base.spInfo.PushInfo2;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.component.net.response.info.AppInfo;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigUtil {

	public static AppConfigModel getAppConfig(Context context, String packageName) {
		AppConfigModel appConfig = null;
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ProviderUris.appConfigUri, new String[] { "APP_ID","CONFIG"}, "PKG_NAME=?", new String[] { packageName}, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String appId = cursor.getString(0);
				String config = cursor.getString(1);
				appConfig = parseAppConfig(appId, packageName, config);
			}
			cursor.close();
		}
		return appConfig;
	}
	
	public static String getConfigJson(Context context, String pkgName) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ProviderUris.appConfigUri, new String[] { "APP_ID","CONFIG"}, "PKG_NAME=?", new String[] { pkgName}, null);
		if (cursor != null) {
			String config = "";
			if (cursor.moveToFirst()) {
				config = cursor.getString(1);
			}
			cursor.close();
			return config;
		}
		return "";
	}
	
	public static final ArrayList<AppConfigModel> getAllAppConfigs(Context ctx) {
		ArrayList<AppConfigModel> appLst = new ArrayList<AppConfigModel>();
		ContentResolver resolver = ctx.getContentResolver();
		Cursor cursor = resolver.query(ProviderUris.appConfigUri, new String[] { "APP_ID","PKG_NAME"}, null, null, null);
		if (cursor != null) {
			cursor.moveToPrevious();
			while (cursor.moveToNext()) {
				String appid = cursor.getString(0);
				String pkgName = cursor.getString(1);
				
				AppConfigModel app = new AppConfigModel();
				app.setAppId(appid);
				app.setPkgName(pkgName);
				
				if (!TextUtils.isEmpty(pkgName)) {
					if (PushInfo2.isDelApp(pkgName)) {
						appLst.add(app);
					}
				}
				
			}
			cursor.close();
		}
		return appLst;
	}
	
	public static AppConfigModel parseAppConfig(String appId, String packageName, String config) {
		AppConfigModel appConfig = null;
        try {
            if (TextUtils.isEmpty(config)) {
                NsLog.e("AppConfigUtil", "dealAppConfigJson config is null");
                return null;
            }
            JSONObject data = new JSONObject(config);

            appConfig = new AppConfigModel();
            
            appConfig.setAppId(appId);
            appConfig.setPkgName(packageName);
            
            boolean enableConfig = data.optBoolean("enableAppConf");
            appConfig.setEnableConfig(enableConfig);
            
            // sso
            JSONObject ssoConf = data.optJSONObject("ssoConf");
            if (ssoConf != null) {
                boolean enableSso = ssoConf.optBoolean("enableSso");
                String ssoUrl = ssoConf.optString("url");
                appConfig.setEnableSso(enableSso);
                appConfig.setSsoUrl(ssoUrl);
            } 
            JSONObject deviceInfo = data.optJSONObject("deviceInfo");// device info
            if (deviceInfo != null) {
                String udid = deviceInfo.optString("udid");
                String email = deviceInfo.optString("email");
                String loginId = deviceInfo.optString("loginId");
                appConfig.setUdid(udid);
                appConfig.setEmail(email);
                appConfig.setUserName(loginId);
               
            }
            boolean enableDataEncrypt = data.optBoolean("enableDataEncrypt");
            appConfig.setEnableDataEncrypt(enableDataEncrypt);
            
            JSONArray extParams = data.optJSONArray("extParams");   // extend param
            if (extParams != null) {
            	Map<String, String> extParamMap = new HashMap<String, String>();
                for (int i = 0; i < extParams.length(); i++) {
                    JSONObject p = extParams.optJSONObject(i);
                    String name = p.optString("name");
                    String value = p.optString("value");
                    extParamMap.put(name, value);
                }
                appConfig.setExtParamMap(extParamMap);
                appConfig.setExtParams(extParams.toString());
            }
        } catch (JSONException e) {
            NsLog.e("AppConfigUtil", "exception:" + e);
            NsLog.e("AppConfigUtil", e + "\nconfig:" + config);
            return null;
        }
		return appConfig;
	}
	
	 public static final void saveAppConfig(Context ctx, String appid, String pkgName, String config){
	        ContentResolver res = ctx.getContentResolver();
	        res.delete(ProviderUris.appConfigUri, "PKG_NAME=?", new String[]{pkgName});
	        ContentValues contentValues = new ContentValues();
		    contentValues.put("APP_ID", appid);
		    contentValues.put("PKG_NAME", pkgName);
		    contentValues.put("CONFIG", config);
		    
		    ctx.getContentResolver().insert(ProviderUris.appConfigUri, contentValues);
	    }
	    
	 public static final void deleteAppConfig(Context ctx, String pkgName){
	        ContentResolver res = ctx.getContentResolver();
	        res.delete(ProviderUris.appConfigUri, "PKG_NAME=?", new String[]{pkgName});
	  }
	    

	public static void applyServerPermissions(Context context, String pkgName) {
		if (!EmmInternal.isPoliceIndustry()) {
			return;
		}
		AppConfigModel config = AppConfigUtil.getAppConfig(context, pkgName);
		if (config == null) {
			return;
		}
		String permissionStr = (String)config.getExtParamMap().get("appPermission");
		NsLog.d("AppConfigUtil", "server permissionStr=" + permissionStr);
		
		if (!TextUtils.isEmpty(permissionStr)) {
			String permissionArrayJson = transformPermissionJson(permissionStr);
			NsLog.d("AppConfigUtil", "set permissionArrayJson=" + permissionArrayJson);
		}
	}
	
	private static String transformPermissionJson(String permission) {
		try {
			List<AppPermissionModel> list = new ArrayList<AppPermissionModel>();

			JSONObject obj = new JSONObject(permission);
			@SuppressWarnings("unchecked")
			Iterator<String> it = obj.keys();
			String MODE = "REMIND";

			String strPermission = "permission";
			String strMode = "mode";

			String key;
			// 0 ,1, 2
			int value;
			JSONArray jarray = new JSONArray();

			while (it.hasNext()) {
				key = it.next().toString();

				value = obj.getInt(key);

				if (value == 1) {
					MODE = "ALLOWED";

				} else {
					if (value == 0)
						MODE = "DISALLOW";
					else
						MODE = "REMIND";
				}
				list.add(new AppPermissionModel(key.toUpperCase(), MODE));

				JSONObject jo = new JSONObject();

				try {
					jo.put(strPermission, key.toUpperCase());
					jo.put(strMode, MODE);
				} catch (JSONException e) {
				}
				jarray.put(jo);
			}

			String jsonResult = jarray.toString();
			NsLog.d("AppConfigUtil", "jsonResult=" + jsonResult);
			return jsonResult;

		} catch (JSONException exception) {
			NsLog.d("AppConfigUtil","transformPermissionJson exception="+ exception.getMessage());
		}
		return null;
	}
	
	public static void updateSafeLauncherIcon(Context context) {
		AppConfigModel config = getAppConfig(context, "com.zenraria.safelauncher");
		if (config == null || config.getExtParams() == null) {
			AppUtil.deleteSafeBG();
		} else {
			String url = (String)config.getExtParamMap().get("iconUrl");
			if (!TextUtils.isEmpty(url)) {
				AppInfo app = new AppInfo();
				app.url = url;
				app.fileType = 2;
				AppUtil.startDownload(context, app, false);
			} else {
				AppUtil.deleteSafeBG();
			}
		}
	}
	
	public static void saveInt(Context context,String longKey,int longValue){
		NsLog.d("AppConfigUtil", "saveLongNum longKey ="+longKey+ "   longValue="+longValue);
		SharedPreferences pre = context.getSharedPreferences(context.getPackageName() + "_systemUser", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putInt(longKey, longValue);
		editor.commit();
	}
	public static int getInt3(Context context,String longKey){ 
		SharedPreferences pre = context.getSharedPreferences(context.getPackageName() + "_systemUser", Context.MODE_PRIVATE);
		int num = pre.getInt(longKey, -1);
		NsLog.d("AppConfigUtil", "getLongNum  longKey="+longKey+"  num="+num);
		return num;
	}
	

	public static void saveUserNumber(Context context, long userNum) {
		NsLog.d("AppConfigUtil", "saveAddUserNum  userNum=" + userNum);
		SharedPreferences pre = context.getSharedPreferences(context.getPackageName() + "_systemUser", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putLong("userNumber", userNum);
		editor.commit();
	}

	public static long getUserNumber(Context context) {
		SharedPreferences pre = context.getSharedPreferences(context.getPackageName() + "_systemUser", Context.MODE_PRIVATE);
		long userNum = pre.getLong("userNumber",0);
		NsLog.d("AppConfigUtil", "getAddUserNum  userNum=" + userNum);
		return userNum;
	}

	public static void saveBoolean(Context context,String key,boolean booleanValue){
		NsLog.d("AppConfigUtil", "saveBoolean key="+key+" booleanValue="+booleanValue);
		SharedPreferences pre = context.getSharedPreferences(context.getPackageName() + "_systemUser", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putBoolean(key, booleanValue);
		editor.commit();
	}
	
	public static boolean getBoolean2(Context context,String key){
		NsLog.d("AppConfigUtil", "getBoolean key="+key);
		SharedPreferences pre = context.getSharedPreferences(context.getPackageName() + "_systemUser", Context.MODE_PRIVATE);
		boolean booleanValue = pre.getBoolean(key, false);
		return booleanValue;
	}
}
