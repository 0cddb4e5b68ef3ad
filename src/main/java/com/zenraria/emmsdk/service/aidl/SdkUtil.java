/*
 * Fetches an app's platform configuration through AccountProcessor and issues the SDK passcode
 * kept in shared preferences. getPasscode needs a non-empty user password. On first use,
 * createNewPc builds a passcode from five distinct random numbers, the IMEI and the device UDID,
 * and saveNewPc stores it encrypted; later calls decrypt it in getStoredPc. Both paths pick the
 * same key: the stored container password if there is one, else the user password. Failures come
 * back as the string codes below, not as exceptions.
 */
package com.zenraria.emmsdk.service.aidl;

import android.content.Context;
import android.os.Handler;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.base.spInfo.DeviceInfo;
import com.zenraria.emmsdk.base.spInfo.UserInfo2;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.emm.AccountProcessor;
import app.emm.RequestData;

public class SdkUtil {
    private static String TAG = SdkUtil.class.getSimpleName();
    // 容器密码
    private static final String CONTAINER_PASSWORD = "nq_container_password_key";
    // SDK内部安全密码
    private static final String SDK_SECURITY_PASSCODE = "nq_sdk_security_passcode_key";

    /**
     * Result codes returned as strings. getPasscode hands back mDM_Unable or EncryptUnable in
     * place of a passcode, so callers must compare the result against these values.
     */
    public static String ConfigNull = "1006";
    public static String EncryptUnable = "1007";
    public static String AppConfigUnable = "1008";
    public static String SsoUnable = "1010";
    public static String mDM_Unable = "1014";

    /**
     * 获取平台设置的应用配置
     *
     * @param context     上下文
     * @param packageName 应用包名
     * @return 平台设置应用配置,如果平台未设置返回空字符串
     */
    public static String getPlatformAppConfig(Context context, String packageName) {
        NsLog.d(TAG, " getPlatformAppConfig, :pkgName=" + packageName);
        AccountProcessor AccountProcessor = new AccountProcessor(context);
        RequestData requestData = new RequestData();
        // Command 1009 carries a flow number of 0 and the package name. The reply's appConfInfo is
        // used only when operInfo.result is 1.
        requestData.contentValues.put("flow_num_key", "0");
        requestData.contentValues.put("pkgname", packageName);
        ReplyInfo replyInfo = AccountProcessor.sendCommand(1009, requestData, (Handler) null);
        String jsonStr = "";
        try {
            if (replyInfo != null) {
                if (replyInfo.operInfo != null) {
                    if (replyInfo.operInfo.result == 1) {
                        jsonStr = replyInfo.appConfInfo;
                    }
                }
            }
            NsLog.d(TAG, "bemail config info :" + jsonStr);
        } catch (Exception e) {
            NsLog.i(TAG, "error msg " + e.getMessage());
        } finally {
            // Returning from finally makes the result jsonStr whatever happens in the try block,
            // so a missing reply or a result other than 1 leaves it empty.
            return jsonStr;
        }
    }

    /**
     * 获取 Passcode
     */
    public static String getPasscode(Context context) {

        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance();
        sharedPreferenceUtil.init(context);
        String basePassword = UserInfo2.getUserPassword();// 基础密码,用于加密Passcode
        // Without a user password there is no key for encrypting or decrypting, so the code "1014"
        // is returned instead of a passcode.
        if (basePassword.length() == 0) {
            return mDM_Unable;
        }
        // 取出加密密码,如果有值,使用该密码解密Passcode
        String encryptPassword = sharedPreferenceUtil.getString(CONTAINER_PASSWORD);
        // 取出Passcode,没有就生成新的
        String passcode = sharedPreferenceUtil.getString(SDK_SECURITY_PASSCODE);
        // An empty stored value means no passcode has been saved yet, so a new one is generated,
        // stored and returned in plain form.
        if (passcode.length() == 0) {
            // passcode存储为空时生成新的Passcode
            return createNewPc(context, basePassword, encryptPassword, sharedPreferenceUtil);
        }
        // 解密Passcode,并返回给SDK
        passcode = getStoredPc(passcode, basePassword, encryptPassword);
        NsLog.d(TAG, "PASSCODE VALUE: ***");
        return passcode;
    }

    private static String getStoredPc(String passcode, String passStr, String forkStr) {
        // Falls back to the user password when no container password is stored, the same choice
        // createNewPc makes, so the key used here matches the one used for saving.
        if (forkStr.length() == 0) {
            forkStr = passStr;
        }
        try {
            String scKey = AesCrypto.decrypt(forkStr, passcode);
            return scKey;
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return EncryptUnable;
        }
    }

    private static String createNewPc(Context context, String basePassword, String encryptPassword, SharedPreferenceUtil sharedPreferenceUtil) {
        String imei;
        String androidId;
        String randomNum;
        // 获取IMEI
        imei = DeviceUtil.getImei(context);
        androidId = EmmSDK.getDeviceInfoManager().getUdid();
        // 产生5个互不相同的随机数并拼接
        randomNum = randRange(5, 1000);
        // 产生用于加密的passcode
        String passcode = randomNum + imei + androidId;

        if (encryptPassword.length() == 0) {
            encryptPassword = basePassword;
        }
        // 将passcode加密后保存在SharedPreference中
        saveNewPc(passcode, encryptPassword, sharedPreferenceUtil);
        return passcode;
    }

    private static void saveNewPc(String passcode, String encryptKey, SharedPreferenceUtil sharedPreferenceUtil) {
        if (passcode == null) {
            return;
        }
        try {
            String scKey = AesCrypto.encrypt(encryptKey, passcode);
            sharedPreferenceUtil.putString(SDK_SECURITY_PASSCODE, scKey);
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
    }

    /**
     * Draws from [0, range) with SecureRandom and skips repeats until n distinct values are
     * collected, so n must not exceed range. Values are joined with no separator: draws 41, 273,
     * 41, 809, 1, 5 give "4127380915", and the second 41 is skipped.
     */
    private static String randRange(int n, int range) {
        StringBuilder s = new StringBuilder();
        List<Integer> list = new ArrayList<>();
        Random rand = new SecureRandom();
        while (true) {
            int num = rand.nextInt(range);
            if (list.contains(num)) {
                continue;
            }
            list.add(num);
            s.append(num);
            if (list.size() >= n) {
                break;
            }
        }
        NsLog.d(TAG, "random num generated");
        return s.toString();
    }

    /**
     * 当前设备是否激活
     */
    public static boolean checkMdmActivite(Context context) {
        // Reports device registration from DeviceInfo; the context is not used.
        return DeviceInfo.isRegisterDeviceComplete();
    }
}
