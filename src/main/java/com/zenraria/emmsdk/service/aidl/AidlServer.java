/*
 * Bound service that gives other apps a Binder stub answering questions about the device, the
 * user, the server, settings and fence policies, mostly by reading stored values. Several calls
 * return fixed empty or false values. getInstalledInnerAppList joins stored app records with the
 * package manager. getUserPwd hands out the stored password only to a caller that passes this
 * app's signing-certificate digest and is signed with the same certificate.
 */
package com.zenraria.emmsdk.service.aidl;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.IBinder;
import android.os.Process;
import android.util.Base64;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.base.model.LocalAppInstalledModel;
import com.zenraria.emmsdk.base.spInfo.DeviceInfo;
import com.zenraria.emmsdk.base.spInfo.LocationInfo;
import com.zenraria.emmsdk.base.spInfo.ServerInfo;
import com.zenraria.emmsdk.base.spInfo.SettingInfo;
import com.zenraria.emmsdk.base.spInfo.UserInfo2;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import app.emm.FenceChecker;
import app.emm.FenceHelper;
import app.emm.FencePolicyStore;
import app.emm.LocalAppInstalledManager;

public class AidlServer extends Service {

    protected static final String TAG = "AidlServer";
    /**
     * Created once per service instance, so every onBind hands all clients the same stub. Calls
     * from other processes arrive on binder pool threads, so these methods may run at the same
     * time.
     */
    private app.emm.AidlServer.AidlServerStub mBinder = new app.emm.AidlServer.AidlServerStub() {

        @Override
        public String getUdid() {
            return EmmSDK.getDeviceInfoManager().getUdid();
        }

        @Override
        public String getUserName() {
            return UserInfo2.getUserName();
        }

        @Override
        public String getServerIp() {
            return ServerInfo.getServerIp();
        }

        @Override
        public String getMemIP() {
            return "";
        }

        @Override
        public String getMemPort() {
            return "";
        }

        @Override
        public String getUserEmail() {
            return "";
        }

        @Override
        public boolean isMemDataDelievered() {
            return false;
        }

        @Override
        public boolean isDeviceActived(){
            return DeviceInfo.isRegisterDeviceComplete();
        }

        @Override
        public String getTenantId() {
            return ServerInfo.getTenantId();
        }

        @Override
        public List<PAppInfo> getInstalledInnerAppList() {
            List<PAppInfo> pAppInfos = new ArrayList<>();

            LocalAppInstalledManager manager = LocalAppInstalledManager.getInstance(getApplicationContext());
            List<LocalAppInstalledModel> list = manager.getAllApps();
            // The manager is closed right after reading, and only the returned list is used below.
            manager.close();

            if (list == null){
                return pAppInfos;
            }
            for (LocalAppInstalledModel bean : list){
                // Only records with app class 1 whose package is still installed, meaning
                // getPackageInfo returns non-null, are reported, with their installed version name
                // and code.
                if (1==bean.getAppClass()) {

                    String pkgName = bean.getPkg_name();
                    PackageInfo packageInfo = AppUtil.getPackageInfo(pkgName);
                    if (packageInfo!=null) {
                        PAppInfo pAppInfo = new PAppInfo();
                        pAppInfo.setPkgName(pkgName);
                        pAppInfo.setVersionName(packageInfo.versionName);
                        pAppInfo.setVersionCode(packageInfo.versionCode);
                        pAppInfos.add(pAppInfo);
                    }
                }
            }

            return pAppInfos;
        }

        @Override
        public boolean isContainerEnable() {
            FencePolicyStore policyStore = new FencePolicyStore();
            return policyStore.isSafeContainerAllowed(getApplicationContext());
        }

        @Override
        public int getFenceInterval() {
            return LocationInfo.getFenceInterval();
        }

        @Override
        public String getProxyIpport() {
            String proxyIpport = ServerInfo.getProxyIp();
            NsLog.d(TAG, "in AidlServer.getProxyIpport:"+proxyIpport);
            return proxyIpport;
        }

        @Override
        public String getUserPwd(String sha1) {
           //与本应用签名的sha1比对
            String sha11 = getKeystoreSha().trim();
            // Both checks must pass: the passed string equals this app's digest, and the package
            // manager reports that the calling uid's signatures match this process. Otherwise the
            // caller gets an empty string.
            if (sha11.equals(sha1) && AidlServer.this.getPackageManager().checkSignatures(
                    Binder.getCallingUid(), Process.myUid()) == PackageManager.SIGNATURE_MATCH){
                return UserInfo2.getUserEmmPassword();
            }
            return "";
        }

        @Override
        public boolean getLoginStatus() {
            return UserInfo2.isHasLoggedIn();
        }

        @Override
        public void doCheckFence() {
            FenceChecker checker = new FenceChecker(getApplicationContext());
            checker.checkTimeFence();
            // The time fence is checked first, then the geo and mixed fence policies are handled
            // under their fixed keys.
            FenceHelper.handleFencePolicy(getApplicationContext(),"fence_geo_all");
            FenceHelper.handleFencePolicy(getApplicationContext(),"fence_mix_all");
        }

        @Override
        public boolean enableAudit() {
            return SettingInfo.isNeedAudit();
        }

        @Override
        public int getMcmStatus(){
            return SettingInfo.getDisableMcmType();
        }

        @Override
        public boolean enableSag() {
            return false;
        }
    };

    private String getKeystoreSha() {
        String sha1 = null;
        try {
            String packageName = getPackageName();
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // Each signature overwrites sha1, so with several signers the digest of the last one
            // is returned. Any lookup or digest failure leaves it null.
            for (Signature mSignature : signatures) {
                // In the standard providers, "SHA" names SHA-1.
                java.security.MessageDigest md1 = java.security.MessageDigest.getInstance("SHA");
                md1.update(mSignature.toByteArray());
                byte[] publicKey = md1.digest();
                sha1 =  new String(Base64.encode(publicKey, Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (Exception e) {
        }
        return sha1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
