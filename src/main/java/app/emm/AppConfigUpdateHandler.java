/*
 * Handles the push that updates per-app configuration by walking the appConfigList JSON array. For
 * each app it sets uninstall protection, saves the new config and merges it into a wrapping
 * container's config through handleWrappingConfig. It then records the app's category and domain
 * type, sets its delete flag and applies server permissions if the app is installed. The config
 * stored before saving is compared with the newly parsed one to choose which broadcasts to send. A
 * JSONException on any entry stops the loop without setting result to 1, and earlier entries stay
 * applied.
 */
package app.emm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.AppConfigModel;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.spInfo.PushInfo2;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.component.safecontainer.util.SandBoxUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigUpdateHandler extends PushProcessor {

	public AppConfigUpdateHandler(Context context) {
		super(context);
	}

	/**
	 * Opens the installed-app store, saves and closes it, so each app entry costs one open and one
	 * close.
	 */
	private void updateAppRecord(String pkgName, int appCategory, int appType) {
		LocalAppInstalledManager iManager = LocalAppInstalledManager.getInstance(context);
		iManager.saveApp(pkgName, appCategory, appType);
		iManager.close();
	}

	/**
	 * Returns the package whose sandbox gets initialized. The result is "" when the app has no
	 * stored config or ext map, or on any exception. It is the container's pkgName when
	 * uemContainerConfig is set, and otherwise the app's own package.
	 */
	private String handleWrappingConfig(String fromAppConfig, String appId, String wrapPkgName){
		try {

			NsLog.d(tag, "==handleWrappingConfig==:" + fromAppConfig+ "  pkgName: " + wrapPkgName);


			AppConfigModel wrapAppConfig =  AppConfigUtil.getAppConfig(context, wrapPkgName);
			if(wrapAppConfig == null){
				return "";
			}

			HashMap<String,String> wrapExt = (HashMap<String,String>) wrapAppConfig.getExtParamMap();
			if(wrapExt == null){
				return "";
			}

			String wrappingConfig = wrapExt.get("uemContainerConfig");
			NsLog.d(tag, "==value==:"+wrappingConfig);

			// Marker for the extParams array in the raw JSON text. The merge works on string
			// offsets, not parsed JSON.
			String extParams = "\"extParams\":[";
			int len = extParams.length();
			if(!TextUtils.isEmpty(wrappingConfig)){
				int index = fromAppConfig.indexOf(extParams);
				String components = "";
				if( index != -1){
					// Takes the text after the marker minus the last two characters. For example,
					// {"a":1,"extParams":[{"k":"v"}]} yields {"k":"v"}.
					components = fromAppConfig.substring(index + len, fromAppConfig.length() - 2);
					NsLog.d(tag, "==container extParams==:"+components);
				}

				JSONObject another = new JSONObject(wrappingConfig);
				wrapPkgName = another.getString("pkgName");
				NsLog.d(tag, "==wrapPkgName==:"+wrapPkgName);

				String oriParams = AppConfigUtil.getConfigJson(context,wrapPkgName);
				NsLog.d(tag, "==oriParams==:"+oriParams);

				int idx = oriParams.indexOf(extParams);
				String savedExt = "";

				String before = "";
				if( idx != -1){
					before =  oriParams.substring(0, idx+len);
					NsLog.d(tag, "==ori before==:"+before);

					String after = oriParams.substring(idx+len);
					// If the container's list already holds a uemContainerConfig entry, the text
					// up to and including the first "}," is dropped before appending, or the
					// entry alone when it is the last one in the list.
					if(after.contains("uemContainerConfig")){
						int pos = after.indexOf("},");
						if(pos != -1){
							after = after.substring(pos+2);
						}else{
							after = after.substring(after.indexOf("}]")+1);
						}
					}
					NsLog.d(tag, "==ori after=11=:"+after);
					// New entries from the app come first, then the container's remaining ones.
					// For example, {"k":"v"} and {"x":1}]} give {"k":"v"},{"x":1}]}.
					savedExt = components+(after.startsWith("]") ? "" : ",")+after;

					NsLog.d(tag, "==ori after==22==:"+savedExt);
				}

				String allExp = before+savedExt;

				// Saved under the incoming appId but the container's package name. If the marker
				// was missing, nothing is saved.
				if( idx != -1){
					AppConfigUtil.saveAppConfig(context, appId, wrapPkgName, allExp);
				}
			}


			NsLog.d(tag, "==wrapPkgName==:"+wrapPkgName);
			return wrapPkgName;
		}catch (Exception e){
			NsLog.e(tag, "handleWrappingConfig==exception:" + e);
			return "";
		}
	}

	@Override
	public int process(PushModel data) {
		NsLog.d(tag, "更新应用配置 cmd=33");
		String appConfigList = data.getAppConfigList();
		try {
			JSONArray appArray = new JSONArray(appConfigList);
			for (int i = 0; i < appArray.length(); i++) {
				JSONObject j_app = appArray.getJSONObject(i);
				String appId = j_app.getString("appId");
				String pkgName = j_app.getString("pkgName");
				NsLog.d(tag, "保存配置：" + j_app.toString());

				String appConf = j_app.getString("appConf");
				String stClass = j_app.getString("class");
				int appGroup = -1;
				// domainType stays -1 when it is absent or null.
				if(!j_app.isNull("domainType")){
					appGroup = j_app.getInt("domainType");
				}


				// preventUninstall
				if(!j_app.isNull("preventUninstall")){
					// A value of 1 adds the package to the disallow-uninstall list and any other
					// value removes it; if the key is absent, nothing changes.
					if(j_app.getInt("preventUninstall") == 1){
						HuaWeiPolicyManager.getInstance(context)
								.addDisallowUninstallApp(pkgName);
					}else{
						HuaWeiPolicyManager.getInstance(context)
								.removeDisallowUninstallApp(pkgName);
					}
				}


				// get old
				AppConfigModel fromAppConfig = AppConfigUtil.getAppConfig(context, pkgName);

				// get new
				AppConfigModel toAppConfig =  AppConfigUtil.parseAppConfig(appId, pkgName, appConf);
				// Required keys: a missing one throws JSONException and aborts all remaining
				// entries.
				int uemUseType = j_app.getInt("isUemContainer");
				int symbolOnHome = j_app.getInt("showIconOnSysDesktop");

				// solve wrapping container
				AppConfigUtil.saveAppConfig(context, appId, pkgName, appConf);
				String wrapPkgName = handleWrappingConfig(appConf, appId, pkgName);

				int appCategory = -1;
				if (!TextUtils.isEmpty(stClass)) {
					// class must be numeric. Otherwise NumberFormatException is thrown, which the
					// JSONException handler does not catch.
					appCategory = Integer.parseInt(stClass);
				}
				updateAppRecord(pkgName, appCategory, appGroup);

				if (!TextUtils.isEmpty(pkgName)) {
					int nDelFlag = j_app.getInt("delapp");
					boolean delApp = nDelFlag == 1;
					PushInfo2.setDelAppFlag(pkgName, delApp);

					//应用已经安装时处理白名单
					int versionCode = AppUtil.getInstalledAppVersionCode(context, pkgName);
					// Applied only when the app is installed (version code above 0) and its config
					// is non-empty.
					if ((versionCode > 0) && !TextUtils.isEmpty(appConf)) {
						AppConfigUtil.applyServerPermissions(context, pkgName);
					}
				}

				// notify app config change
				try {
					// With no earlier config, both broadcasts are sent. With an earlier one, the
					// SSO broadcast is sent only if SSO settings changed, and nothing is sent when
					// the new config failed to parse.
					if (fromAppConfig == null) {
						// FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in apps that have never run
						// still get the broadcast.
						context.sendBroadcast(new Intent("com.zenraria.enterprise.sdk.appconfigupdate." + pkgName).addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES));
						context.sendBroadcast(new Intent("com.zenraria.enterprise.sdk.ssoconfigupdate." + pkgName).addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES));

						SandBoxUtil.initSandboxAppsConfig(context.getApplicationContext(), wrapPkgName);
					}else if(toAppConfig != null){
						if(fromAppConfig.ssoConfigChanged(toAppConfig)){
							context.sendBroadcast(new Intent("com.zenraria.enterprise.sdk.ssoconfigupdate." + pkgName).addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES));
						}
						context.sendBroadcast(new Intent("com.zenraria.enterprise.sdk.appconfigupdate." + pkgName).addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES));

						SandBoxUtil.initSandboxAppsConfig(context.getApplicationContext(), wrapPkgName);
					}
				}catch (Exception e){
					NsLog.e(tag, "exception:" + e);
				}


				if ("com.zenraria.safelauncher".equals(pkgName)) {
					AppConfigUtil.updateSafeLauncherIcon(context);
				}
			}

			// Reached only when every entry has been handled without a JSONException.
			result = 1;
		} catch (JSONException e) {
			NsLog.e(tag, "exception:" + e);
		}

		return result;
	}
}
