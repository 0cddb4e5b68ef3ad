/*
 * Caches an app list in preferences as one JSON string, written with Gson and read back into a
 * typed list.
 */
package com.zenraria.emmsdk.base.spInfo;

import android.text.TextUtils;

import com.zenraria.emmsdk.api.model.AppBasic;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * app 列表
 */
public class AppListInfo2 extends SharedPrefsBase {

    /**
     * 保存应用列表 sp
     */
    public static void saveAppList(final List<AppBasic> appList) {
        Gson gson = new Gson();
        // Gson turns a null list into the string "null", which getAppList later parses back to
        // null.
        String appListString = gson.toJson(appList);
        sharedPrefs.putString("cacheAppList", appListString);
    }

    /**
     * 读取应用列表 sp
     */
    public static List<AppBasic> getAppList() {
        String appListString = sharedPrefs.getString("cacheAppList");
        // Returns null, not an empty list, when nothing was saved, so callers must handle null.
        if (TextUtils.isEmpty(appListString)) {
            return null;
        }
        // The anonymous TypeToken keeps the element type, so items come back as AppBasic objects
        // rather than generic maps.
        Type listType = new TypeToken<List<AppBasic>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(appListString, listType);
    }
}
