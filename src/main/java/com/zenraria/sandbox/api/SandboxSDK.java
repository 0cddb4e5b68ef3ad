/*
 * Static facade over the ISandboxSdk instance that AppContextHolder supplies when the class loads;
 * each method forwards to it. Only init and initEnv catch exceptions, logging them through
 * SecureLog and returning SandboxSdkError.EXCEPTION; the other calls let exceptions reach the
 * caller. The control-share methods build a ControlShareData from a MIME type, a package name and
 * a class name before forwarding it.
 */
package com.zenraria.sandbox.api;

import android.content.Context;

import java.util.List;
import java.util.Map;

import app.emm.AppContextHolder;
import app.emm.ControlShareData;
import app.emm.LogListener;
import app.emm.SecureLog;

public class SandboxSDK {
    private static final String TAG = "SandboxSDK";
    private static ISandboxSdk sandboxSdk;

    static {
        // Runs once when the class is first used, so every static method shares this one instance.
        sandboxSdk = AppContextHolder.getInstance();
    }

    /**
     * 容器 sdk 初始化
     *
     * @param context 上下文
     */
    public static int init(Context context) {
        try {
            return sandboxSdk.init(context);
        } catch (Exception e) {
            SecureLog.error(TAG, "init exception: " + e);
            // Any exception from init becomes -2 instead of propagating, so callers must check the
            // returned code.
            return SandboxSdkError.EXCEPTION;
        }
    }

    /**
     * 应用进程拉起后，初始化运行环境
     *
     * @param context 应用 Application
     */
    public static int initEnv(Context context){
        try {
            return sandboxSdk.initEnv(context);
        } catch (Exception e) {
            // Same handling as init: a failure while setting up the environment is logged and
            // reported as -2.
            SecureLog.error(TAG, "initEnv exception: " + e);
            return SandboxSdkError.EXCEPTION;
        }
    }

    /**
     * 获取应用隔离配置
     */
    public static ISandboxManager getSandboxManager() {
        // Returns whatever the instance provides, with no caching here.
        return sandboxSdk.getSandboxManager();
    }

    /**
     * 设置加密目录
     *
     * @param path 加密目录配置
     */
    public static void setEncryptPath(Map<String, List<String>> path) {
        sandboxSdk.setEncryptPath(path);
    }

    /**
     * 设置是否开启数据隔离
     *
     * @param isSuperMode 是否开启数据隔离
     */
    public static void setDataIsolationEnable(boolean isSuperMode) {
        // The flag is passed unchanged as the enable argument of the interface method.
        sandboxSdk.setDataIsolationEnable(isSuperMode);
    }


    /**
     * 触发App退出事件
     */
    public static void onAppExit() {
        sandboxSdk.onAppExit();
    }

    /**
     * 添加内部跳转机制urlScheme白名单
     *
     * @param urlSchemeList url白名单
     * @return true:添加成功；false:添加失败
     */
    public static boolean addInnerLinkSchemeWhiteList(List<String> urlSchemeList) {
        return sandboxSdk.addInnerLinkSchemeWhiteList(urlSchemeList);
    }

    /**
     * 移除内部跳转机制urlScheme白名单
     *
     * @param urlSchemeList 需要移除的urlScheme白名单
     * @return true:移除成功；false:移除失败
     */
    public static boolean removeInnerLinkSchemeWhiteList(List<String> urlSchemeList) {
        return sandboxSdk.removeInnerLinkSchemeWhiteList(urlSchemeList);
    }

    /**
     * 获取内部跳转机制urlScheme白名单列表
     *
     * @return 内部跳转机制urlScheme白名单列表
     */
    public static List<String> getInnerLinkSchemeWhiteList() {
        return sandboxSdk.getInnerLinkSchemeWhiteList();
    }

    /**
     * 设置日志监听器
     *
     * @param listener 回调监听器
     */
    public static void setLogAdapter(LogListener listener) {
        sandboxSdk.setLogAdapter(listener);
    }

    /**
     * 添加应用间共享控制策略
     *
     * @param mimeType 数据文件的mime类型
     * @param packageName 应用的包名
     * @param className 应用的类名
     */
    public static void addControlShare(String mimeType, String packageName, String className) {
        // A fresh object is built on each call. removeControlShare builds one with the same three
        // fields to describe the policy to delete.
        ControlShareData controlShareData = new ControlShareData();
        controlShareData.mimeType = mimeType;
        controlShareData.packageName = packageName;
        controlShareData.className = className;
        sandboxSdk.addControlShare(controlShareData);
    }

    /**
     * 删除应用间共享控制策略
     *
     * @param mimeType 数据文件的mime类型
     * @param packageName 应用的包名
     * @param className 应用的类名
     */
    public static void removeControlShare(String mimeType, String packageName, String className) {
        ControlShareData controlShareData = new ControlShareData();
        controlShareData.mimeType = mimeType;
        controlShareData.packageName = packageName;
        controlShareData.className = className;
        sandboxSdk.removeControlShare(controlShareData);
    }

    /**
     * 设置容器与业务容器之间的剪切板使用策略
     *
     * @param policy 策略值
     */
    public static void setLocalClipboardPolicy(int policy) {
        sandboxSdk.setLocalClipboardPolicy(policy);
    }
}
