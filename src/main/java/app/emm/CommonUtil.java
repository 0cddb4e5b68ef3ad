package app.emm;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommonUtil {

	private static final String TAG = "ze";

	public static String getVersionCode(Context ctx, Class<?> cls) {
		ComponentName comp = new ComponentName(ctx, cls);
		PackageInfo pinfo;
		try {
		    pinfo = ctx.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
			return Integer.toString(pinfo.versionCode);	
		} catch (PackageManager.NameNotFoundException e) {
		}  
		
		return null;
	}

	public static String getVersionName(Context ctx) {
		ComponentName comp = new ComponentName(ctx, ctx.getClass());
		PackageInfo pinfo;
		try {
		    pinfo = ctx.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
			return pinfo.versionName;	
		} catch (PackageManager.NameNotFoundException e) {
		}  
		
		return null;
	}

	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static String md5(String s) throws NoSuchAlgorithmException {
		if (s == null) {
			return null;
		} else {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(s.getBytes());
			return toHex(digest.digest());
		}
	}

	public static String toHex(byte bytes[]) {
		StringBuilder builder = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			builder.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
			builder.append(HEX_DIGITS[bytes[i] & 0xf]);
		}

		return builder.toString();
	}

	private static String appName = null;

	public static String getAppString(int resId) {
		try {
			Resources res = EmmCore.getContext().getResources();
			if (appName == null) {
				appName = AppUtil.getAppNameByPackageName(EmmCore.getContext(), EmmCore.getContext().getPackageName());
			}
			return res.getString(resId, appName);
		} catch (Exception e) {
			NsLog.e(TAG, "getString=" + e);
			return "";
		}
	}

	public static String joinList(List<String> list) {
		try {
			StringBuilder stringBuilder = new StringBuilder();
			if (null != list && list.size() > 0) {
				for (String string : list) {
					stringBuilder.append(string);
					stringBuilder.append(",");
				}
			}
			return stringBuilder.toString();
		} catch (Exception e) {
			NsLog.d(TAG, "StringToList exception:" + Log.getStackTraceString(e));
		}
		return null;
	}

	public static List<String> splitToList(String string) {
		try {
			List<String> stringList = new ArrayList<String>();
			if (TextUtils.isEmpty(string)) {
				return null;
			}
			Collections.addAll(stringList, string.split(","));
			return stringList;
		} catch (Exception e) {
			NsLog.d(TAG, "StringToList exception:" + Log.getStackTraceString(e));
		}
		return null;
	}

}
