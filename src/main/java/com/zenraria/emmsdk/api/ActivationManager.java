/*
 * Device enrollment contract. Several activate variants take either an ActivationInfo or separate
 * server, tenant, credential and access-point fields, and they report back asynchronously through
 * an ActivationListener. Deactivation is a synchronous boolean call. A separately registered
 * DeactivatedListener is told when the device leaves the enrolled state. readSmsListener delivers
 * an ActivationInfo, the same type the first activate overload accepts.
 */
package com.zenraria.emmsdk.api;

import com.zenraria.emmsdk.api.model.ActivationInfo;

public interface ActivationManager {

    /**
     * 设备注销登录监听器接口的集合，定义设备注销登录的各种处理
     */
    public interface DeactivatedListener {

        /**
         * 设备已注销登录接口回调
         */
        void onDeactivated();
    }

    public interface ActivationListener {

        /**
         * 激活成功接口回调，返回授权Token
         * @param token 授权Token
         */
        void onSuccess(String token);

        /**
         * 激活失败接口回调
         * @param errNo 激活失败错误码
         */
        void onFailure(int errNo);

        /**
         * A third outcome besides success and failure, with no arguments. Every ActivationListener
         * implementation must provide it.
         */
        void onClear();

    }

    public interface NocInitListener {
        void onSuccess();
        void onFailure();
    }

    public interface readSmsListener {
        void onSuccess(ActivationInfo ainfo);
        void onFailure();
    }

    void setDeactivatedListener(DeactivatedListener listener);
    void activate(final ActivationInfo info, final ActivationListener listener);
    void activate(final String serverUrl, final String tenantUID,
                  final String pinCode, final String userName, final String userPass,
                  final String accessPoint,
                  final ActivationListener listener);
    /**
     * Unlike activate, this takes no pinCode but an authType string. Which authType values are
     * accepted is left to the implementation.
     */
    void activateByUserAndPass(final String serverUrl, final String tenantUID,
                               final String userName, final String userPass, final String authType,
                               final String accessPoint, final ActivationListener listener);
    /**
     * Has the same parameter list as the field-based activate overload, and the next method
     * mirrors activateByUserAndPass, so callers choose by method name rather than by signature.
     */
    void activateJson(final String serverUrl, final String tenantUID,
                      final String pinCode, final String userName, final String userPass,
                      final String accessPoint,
                      final ActivationListener listener);
    void activateByUserAndPassJson(final String serverUrl, final String tenantUID,
                                   final String userName, final String userPass, final String authType,
                                   final String accessPoint, final ActivationListener listener);

    void cancelActivate();
    boolean isActivate();

    /**
     * Deactivate device.
     * @param password
     * @return true: succeed, false: failed.
     */
    boolean deactivate(final String password);

    /**
     * Check if uninstall is forbiddened or not.
     * @return true: if uninstall is forbiddened, false: if uninstall is not forbiddened.
     */
    boolean isForbiddenUninstall();

    String decrypt(final String str);

}
