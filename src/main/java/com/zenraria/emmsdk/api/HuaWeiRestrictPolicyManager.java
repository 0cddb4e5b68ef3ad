/*
 * Huawei EMUI restriction contract for the host. The one operation lifts the restrictions the
 * SDK placed through the Huawei plugin, so the device is back to its unrestricted state.
 * RestrictPolicyManagerImpl implements it; EmmSDK.getHuaWeiRestrictPolicyManager hands it out.
 */
package com.zenraria.emmsdk.api;

/**
 * 华为EMUI限制策略接口。
 */
public interface HuaWeiRestrictPolicyManager {

    /**
     * 恢复华为EMUI限制策略(取消插件设置的全部限制)。
     * @return true：全部恢复成功。false：有一步失败。
     */
    boolean recoveryHuaWeiEMUIPolicy();
}
