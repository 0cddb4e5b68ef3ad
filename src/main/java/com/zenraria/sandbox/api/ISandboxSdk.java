package com.zenraria.sandbox.api;

import android.content.Context;

import java.util.List;
import java.util.Map;

import app.emm.ControlShareData;
import app.emm.LogListener;

/**
 * 容器构造封装管理
 */
public interface ISandboxSdk {
    /**
     * 容器 sdk 初始化
     *
     * @param context context
     * @return 结果
     */
    int init(Context context);

    /**
     * 应用进程拉起后，初始化运行环境
     *
     * @param context 应用 Application
     */
    int initEnv(Context context);

    /**
     * 获取应用隔离配置
     *
     * @return 应用数据隔离配置
     */
    ISandboxManager getSandboxManager();

    /**
     * 设置加密目录
     *
     * @param path 加密目录配置
     */
    void setEncryptPath(Map<String, List<String>> path);

    /**
     * 设置是否开启数据隔离
     *
     * @param enable true or false
     */
    void setDataIsolationEnable(boolean enable);

    /**
     * 触发App退出事件
     */
    void onAppExit();

    /**
     * 添加内部跳转机制urlScheme白名单
     *
     * @param urlSchemeList url白名单
     * @return true:添加成功；false:添加失败
     */
    boolean addInnerLinkSchemeWhiteList(List<String> urlSchemeList);

    /**
     * 移除内部跳转机制urlScheme白名单
     *
     * @param urlSchemeList 需要移除的urlScheme白名单
     * @return true:移除成功；false:移除失败
     */
    boolean removeInnerLinkSchemeWhiteList(List<String> urlSchemeList);

    /**
     * 获取内部跳转机制urlScheme白名单列表
     *
     * @return 内部跳转机制urlScheme白名单列表
     */
    List<String> getInnerLinkSchemeWhiteList();

    /**
     * 设置日志监听器
     *
     * @param listener 回调监听器
     */
    void setLogAdapter(LogListener listener);

    /**
     * 添加应用间共享控制策略
     *
     * @param controlShareData 共享控制策略
     */
    void addControlShare(ControlShareData controlShareData);

    /**
     * 删除应用间共享控制策略
     *
     * @param controlShareData 共享控制策略
     */
    void removeControlShare(ControlShareData controlShareData);

    /**
     * 设置容器与业务容器之间的剪切板使用策略
     *
     * @param policy 策略值
     */
    void setLocalClipboardPolicy(int policy);

}
