/*
 * Sends asynchronous server requests through a lazily created singleton. Each public method builds
 * optional form fields and passes a command id, callback and data to commonAsyncData, which starts
 * a new CommonRequestThread for every call, so results reach the CommonCallback through that
 * thread rather than the caller's. Region-state uploads are sent only after device registration is
 * complete; the NFC method only writes a log line.
 */
package com.zenraria.emmsdk.api;

import android.content.Context;

import com.zenraria.emmsdk.base.net.CommonRequestThread;
import com.zenraria.emmsdk.base.spInfo.DeviceInfo;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.HashMap;

/*
 * 服务请求管理类
 */
public class EmmRequestManager {


    private EmmRequestManager(){

    }

    private static EmmRequestManager mInstance = null;

    /**
     * Double-checked creation: the lock is taken only while mInstance is still null, and later
     * calls return the existing instance without locking.
     */
    public static EmmRequestManager getInstance() {
        if (null == mInstance) {
            synchronized (EmmRequestManager.class) {
                if (null == mInstance) {
                    mInstance = new EmmRequestManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 公共网络请求方法
     * @param context
     * @param commandId
     * @param callback
     * @param postDatas
     */
    private void commonAsyncData(Context context, int
            commandId, CommonCallback callback, HashMap<String, String> postDatas){
        // A new thread is started per request, with no pooling and no ordering between concurrent
        // requests.
        CommonRequestThread thread = new CommonRequestThread(context, commandId, callback, postDatas);
        thread.start();
    }

    /**
     * 获取配置数据
     * @param context
     */
    public void getPoliceInfo(Context context,
                              CommonCallback callback){
        // Passes null post data, so this command goes out without form fields.
        commonAsyncData(context, 11001, callback, null);
    }

    /**
     * 上传隔离状态到服务器
     * @param context
     * @param callback
     * @param state
     */
    public void uploadRegionState(Context context,
                                  CommonCallback callback,
                                  boolean state){
        // true maps to 0 and false to 1; for example, uploadRegionState(ctx, cb, true) sends
        // daulStatus "0".
        uploadRegionState(context, callback, state ? 0 : 1);
    }

    /**
     * 上传隔离状态到服务器
     * @param context
     * @param callback
     * @param state
     */
    public void uploadRegionState(Context context,
                                  CommonCallback callback,
                                  int state){
        // Before registration is complete nothing is sent, and this method never invokes the
        // callback.
        if (DeviceInfo.isRegisterDeviceComplete()) {
            NsLog.d("EmmRequestManager", "uploadRegionState state=" + state);

            HashMap<String, String> postDatas = new HashMap<>();
            postDatas.put("daulStatus", String.valueOf(state));
            commonAsyncData(context, 12013, callback, postDatas);
        }
    }

    /**
     * 目前仅记录NFC数据日志
     * @param context
     * @param callback
     * @param nfcData
     */
    public void uploadNfcState(Context context, CommonCallback callback, String nfcData, String pkgName){
        NsLog.d("EmmRequestManager", "uploadNfcState nfcData=" + nfcData);
    }

}
