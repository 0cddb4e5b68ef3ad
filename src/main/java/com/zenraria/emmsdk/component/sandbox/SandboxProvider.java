/*
 * Exposes app configuration to other processes through a content provider whose authority is the
 * host package name plus a fixed suffix. Queries on the appconfig path, or appconfig with an
 * appended number, are forwarded to the SDK's own app-config provider, filtered by the package
 * name in selectionArgs, and that cursor is returned unchanged. Updates on the same paths rewrite
 * the stored config JSON for that package so clearAppData reads 0 instead of 1. setAuthorityPrefix
 * must run before the first URI is matched, because the matcher is built once from the authority
 * current at that moment.
 */
package com.zenraria.emmsdk.component.sandbox;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenraria.emmsdk.base.model.AppConfigModel;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;

import app.emm.AppConfigUtil;

public class SandboxProvider extends ContentProvider {

    /**
     * Built lazily on the first match and never rebuilt, so later changes to authority do not
     * reach it.
     */
    private static UriMatcher uriMatcher = null;
    /**
     * Empty until setAuthorityPrefix runs; for example "com.example.app" becomes
     * "com.example.app.uem.sandbox.provider.config".
     */
    public static String authority = "";

    private static void initUriMatcher() {
        if (uriMatcher == null) {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            // Code 13 matches the bare collection path and 14 an appended numeric id; query and
            // update treat both alike.
            uriMatcher.addURI(authority, "appconfig", 13);
            uriMatcher.addURI(authority, "appconfig" + "/#", 14);
        }
    }

    private int matchUri(Uri uri) {
        initUriMatcher();
        return uriMatcher.match(uri);
    }

    public static void setAuthorityPrefix(String packageName) {
        authority = packageName + ".uem.sandbox.provider.config";
    }

    public boolean onCreate() {
        return true;
    }

    /**
     * Returns null for an unmatched URI or when no context is available; the caller's projection,
     * selection and sort order are ignored and replaced by APP_ID and CONFIG filtered on PKG_NAME
     * with the caller's arguments.
     */
    @Nullable
    public Cursor query(Uri uri, String[] projection, String selection, @NonNull String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        int matchCode = this.matchUri(uri);
        switch (matchCode) {
            case 13:
            case 14:
                Context context = getContext();
                if (context != null) {
                    ContentResolver resolver = context.getContentResolver();
                    cursor = resolver.query(ProviderUris.appConfigUri, new String[]{"APP_ID", "CONFIG"}, "PKG_NAME=?", selectionArgs, null);
                    if (null != cursor) {
                        NsLog.d("SandboxProvider", "com.zenraria.sandbox.config:" + cursor.toString());
                    }
                }
                break;
        }
        return cursor;
    }

    public String getType(@NonNull Uri uri) {
        return null;
    }

    public Uri insert(@NonNull Uri uri, ContentValues contentValues) {
        return null;
    }

    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Ignores contentValues and selection and takes the package name from selectionArgs[0].
     * Returns 1 only when a non-empty config containing uemContainerConfig was found and saved
     * again, otherwise 0.
     */
    public int update(@NonNull Uri uri, ContentValues contentValues, String selection, @Nullable String[] selectionArgs) {
        int matchCode = this.matchUri(uri);
        NsLog.d("SandboxProvider",  "===update===pkgName: " + (selectionArgs != null ? selectionArgs[0] : null));
        int updateCount = 0;
        switch (matchCode) {
            case 13:
            case 14: {
                String pkgName = (selectionArgs != null) ? selectionArgs[0] : null;
                AppConfigModel appConfig = AppConfigUtil.getAppConfig(EmmCore.getContext(), pkgName);
                String config = AppConfigUtil.getConfigJson(EmmCore.getContext(), pkgName);
                if (!TextUtils.isEmpty(config) && config.contains("uemContainerConfig")) {
                    // Plain text replacement: only the exact form "clearAppData":1 with no spaces
                    // is changed, and every occurrence of it is.
                    config = config.replace("\"clearAppData\":1", "\"clearAppData\":0");
                    NsLog.d("SandboxProvider", "update over:" + config);
                    AppConfigUtil.saveAppConfig(EmmCore.getContext(), appConfig.getAppId(), pkgName, config);
                    updateCount = 1;
                }
                break;
            }
        }
        return updateCount;
    }
}
