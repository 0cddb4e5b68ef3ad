/*
 * Applies a launcher configuration push. parseLauncher turns the pushed JSON into a LauncherInfo,
 * which is handed to LauncherPolicy. applyLauncher stores the launcher's package name and app id
 * in shared preferences. If LauncherPolicy.isLauncherAllowed is true, it updates or inserts the
 * settings row and app list keyed by the flow number in the UUID column and may start a download.
 * Otherwise it deletes this flow's rows and uninstalls the launcher once no settings rows remain.
 * Both branches record history and broadcast DATA_CHANGED.
 */
package app.emm;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.LauncherInfo;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.component.net.response.info.AppInfo;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注释：下发安全桌面配置消息
 */
public class LauncherPushHandler extends PushProcessor{
	
	public LauncherPushHandler(Context context) {
		super(context);
	}
	
	/**
	 * 功能描述:解析安全桌面推送过来的json数据串
	 * 
	 */
	private LauncherInfo parseLauncher(String launcherJson){
		// Null or empty JSON gives a null result.
		if(TextUtils.isEmpty(launcherJson)){
			return null;
		}
		LauncherInfo info = new LauncherInfo();
		
		// Keys that are missing or JSON-null leave the matching field at its default. A
		// JSONException stops parsing at the failing key, but the partly filled info is still
		// returned.
		try {
			JSONObject json = new JSONObject(launcherJson);
			if(!json.isNull("allowLauncher")) {
				info.setAllowLauncher(json.getString("allowLauncher"));
			}
			if(!json.isNull("reqAuthWhenAccessOtherApps")) {
				info.setReqAuthWhenAccessOtherApps(json.getString(
						"reqAuthWhenAccessOtherApps"
					));
			}
			if(!json.isNull("reqAuthWhenAccessMdm")) {
				info.setReqAuthWhenAccessMdm(json.getString("reqAuthWhenAccessMdm"));
			}
			if(!json.isNull("password")) {
				info.setPassword(json.getString("password"));
			}
			if(!json.isNull("allowNotificationBar")) {
				info.setAllowNotificationBar(json.getString("allowNotificationBar"));
			}
			if(!json.isNull("allowUninstallAppFromMdm")) {
				info.setAllowUninstallAppFromMdm(json.getString("allowUninstallAppFromMdm"));
			}
			if(!json.isNull("appUrl")) {
				info.setAppUrl(json.getString("appUrl"));
			}
			if(!json.isNull("version")) {
				info.setVersion(json.getString("version"));
			}
			if(!json.isNull("appId")) {
				info.setAppId(json.getString("appId"));
			}
			if(!json.isNull("pkgName")) {
				info.setPkgName(json.getString("pkgName"));
			}
			
			if(!json.isNull("applist")) {
				String appListJson = json.getString("applist");
				// The applist value is read as a string and parsed again as an array. An entry
				// without appName or pkgName throws before setAppList runs, so no app list is set
				// at all.
				JSONArray jsonarray = new JSONArray(appListJson);
				ArrayList<AppInfo> applist = new ArrayList<AppInfo>();
				for (int i = 0; i < jsonarray.length(); i++) {  
					AppInfo app = new AppInfo();
					// Each element must be a JSON object; any other element throws
					// ClassCastException, which the JSONException handler does not catch.
					JSONObject obj = (JSONObject) jsonarray.get(i);
					String name = obj.getString("appName");
					String packageName = obj.getString("pkgName");
					app.appName = name;
					app.packageName = packageName;
					applist.add(app);
				}
				info.setAppList(applist);
				NsLog.d(tag,"parseLauncherJson setAppList:" + applist);
			}
		} catch (JSONException e) {
			NsLog.e(tag,"exception:" + e);
		} 
		return info;
	}
	
	/**
	 * 功能描述:应用安全桌面
	 * 
	 * @param model    push推送消息结构体
	 * @return
	 */
	private int applyLauncher(PushModel model){
		String launcherJson = model.getLauncher();
		String flowNum = model.getFlownum();
		LauncherInfo info = parseLauncher(launcherJson);
		if (info == null) {
			NsLog.e(tag,"launcher json is empty");
			return 1;
		}
		
		LauncherPolicy mLauncerpolicy = LauncherPolicy.getInstance();
		// The parsed info reaches the LauncherPolicy singleton before isLauncherAllowed is
		// consulted below.
		mLauncerpolicy.setLauncherInfo(info);

		//更新数据库的安全桌面配置和应用清单
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		String url = info.getAppUrl();
		String version = info.getVersion();
		String allow = info.getAllowLauncher();
		String pkgName = info.getPkgName();
		String appId = info.getAppId();
		
		// 保存安全桌面包名和应用ID
		SharedPreferenceUtil preferenceUtil = SharedPreferenceUtil.getInstance();
		preferenceUtil.init(context);
		// These preferences are written in both branches, including when the launcher is not
		// allowed.
		preferenceUtil.putString("SAFE_LAUNCHER_PACKAGE_NAME", pkgName);
		preferenceUtil.putString("SAFE_LAUNCHER_ID", appId);

		if (mLauncerpolicy.isLauncherAllowed()) {
			//更新安全桌面信息
			ContentValues cv = new ContentValues();
			cv.put("ALLOW_LAUNCHER", allow);
			cv.put("REQ_AUTH_WHEN_ACCESS_OTHER_APPS", info.getReqAuthWhenAccessOtherApps());
			cv.put("REQ_AUTH_WHEN_ACCESS_MDM", info.getReqAuthWhenAccessMdm());
			cv.put("PASSWORD", info.getPassword());
			cv.put("ALLOW_NOTIFICATION_BAR", info.getAllowNotificationBar());
			cv.put("ALLOW_UNINSTALL_APP_FROM_MDM", info.getAllowUninstallAppFromMdm());
			cv.put("APP_URL", url);
			cv.put("VERSION", version);

			String colName1 = "VERSION";
			String colName2 ="UUID";
			try {
				// Only the first row of the settings table is examined, and its UUID decides
				// whether to update or insert.
				cursor = resolver.query(ProviderUris.safeLauncherSetUri,new String[]{colName1,colName2},
						null, null, null);
				if(cursor.moveToNext()){
					String qVersion = cursor.getString(0);
					String qUuid = cursor.getString(1);
					// When the stored row belongs to this flow, it is updated. A download starts
					// only if a URL is given and the pushed version differs from the stored one:
					// stored "1.0" with pushed "1.1" downloads, while equal versions only update
					// the row.
					if(flowNum.equals(qUuid)){
						//更新安装安全桌面软件
						NsLog.d(tag,"dealLauncher() --> 更新安装安全桌面软件");
						resolver.update(ProviderUris.safeLauncherSetUri, cv, "UUID=?", new String[]{flowNum});
						
						if(url != null && !"".equals(url)){
							if(!version.equals(qVersion)){
								AppInfo appInfo = new AppInfo();
								appInfo.appId = Integer.parseInt(info.getAppId());
								appInfo.packageName = info.getPkgName();
								appInfo.url = url;
								appInfo.version = version;
								appInfo.appClass = 1;
								AppUtil.startDownload(context,appInfo,false);
							}
						}
					}else{
						//更新安全桌面
						cv.put("UUID", flowNum);
						// A row from another flow number leads to a new row for this flow, and no
						// download is started in this case.
						resolver.insert(ProviderUris.safeLauncherSetUri, cv);
					}
				}else{
					//首次安装安全桌面软件
					cv.put("UUID", flowNum);
					// An empty table means a first configuration: the row is inserted and, if a
					// URL is given, the download starts. A non-numeric app id makes
					// Integer.parseInt throw, and that is logged by the catch below.
					resolver.insert(ProviderUris.safeLauncherSetUri, cv);
					if(url != null && !"".equals(url)){
						AppInfo appInfo = new AppInfo();
						appInfo.appId = Integer.parseInt(info.getAppId());
						appInfo.packageName = info.getPkgName();
						appInfo.url = url;
						appInfo.version = version;
						appInfo.appClass = 1;
						AppUtil.startDownload(context,appInfo,false);
					}
				}
			} catch (Exception e) {
				// Any failure in the query, update, insert or download is logged, and the app list
				// step below still runs.
				NsLog.e(tag,"get launcher config exception:" + e);
			} finally {
				if (null != cursor)
				cursor.close();
			}

			// 更新安装安全桌面应用清单
			resolver.delete(ProviderUris.safeLauncherAppUri, "UUID=?", new String[]{flowNum});// 删除旧数据
			// The delete just above cleared this flow's old rows, so inserting one row per app
			// replaces the list instead of merging into it.
			List<AppInfo> appList = info.getAppList();
			for (AppInfo app : appList) {
				ContentValues values = new ContentValues();
				values.put("UUID", flowNum);
				values.put("APP_NAME", app.appName);
				values.put("APP_PACKAGE_NAME", app.packageName);
				resolver.insert(ProviderUris.safeLauncherAppUri, values);
			}

		} else {
			// When not allowed, this flow's rows are removed from both tables.
			resolver.delete(ProviderUris.safeLauncherSetUri, "UUID=?", new String[]{flowNum});
			resolver.delete(ProviderUris.safeLauncherAppUri, "UUID=?", new String[]{flowNum});

			//没有剩余的安全桌面配置时卸载安全桌面
			try {
				cursor = resolver.query(ProviderUris.safeLauncherSetUri,
						null, null, null, null);
				// The count covers settings rows from every flow, so the launcher is uninstalled
				// only when no flow still has a configuration.
				int count = cursor.getCount();
				if (count <= 0) {
					AppUtil.uninstallApp(context, appId, pkgName);
				}
			} catch (Exception e) {
				NsLog.e(tag,"get launcher set exception:" + e);
			} finally {
				if (null != cursor)
				cursor.close();
			}
		}

		// History stores package name and app id joined by a comma, for example "pkg.x,12".
		PolicyUtil.addLauncherHistory(context, flowNum, pkgName + "," + appId);
		Intent intent = new Intent("com.zenraria.safelauncher.action.DATA_CHANGED");
		context.sendBroadcast(intent);
		
		return 1;
	}

	/**
	 * 功能描述:处理安全桌面配置推送
	 * 
	 * @param model    push推送消息结构体
	 * @return
	 */
	@Override
	public int process(PushModel model){
		// The result is always 1.
		return applyLauncher(model);
	}
}
