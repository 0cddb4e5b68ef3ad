package app.emm;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.component.net.response.info.DeviceConfig;
import com.zenraria.emmsdk.component.ui.CertInstallActivity;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证书安装
 */
public class CertPushHandler extends PushProcessor {

    private static Object lock = new Object();
    private static String installedCertName;

    public static void notifyCertInstalled(String certName) {
        installedCertName = certName;
        synchronized (lock) {
            lock.notify();
        }
    }

    private final String certDir;

    public CertPushHandler(Context context) {
        super(context);
        certDir = context.getCacheDir().getPath() + "/DingGuard/MDM/CERT/";
    }

    @Override
    public int process(PushModel pushModel) {
        NsLog.d(tag, "下载证书 cmd=26");
        String certCnt = pushModel.getCertCnt();
        if (!TextUtils.isEmpty(certCnt)) {
            List<DeviceConfig.Cert> certs = parseCerts(certCnt);
            if (certs != null && certs.size() > 0) {
                result = installCerts(certs);
            }
        }
        return result;
    }

    private int installCerts(List<DeviceConfig.Cert> certs) {
        int ret = 1;
        for (DeviceConfig.Cert oCert : certs) {
            String certPath = downloadCert(oCert.certUrl, oCert.certName);
            if (certPath == null || !installCert(oCert, certPath)) {
                ret = 0;
                break;
            }
        }
        return ret;
    }

    private String downloadCert(String certUrl, String certName) {
        NsLog.d(tag, "CERT DOWNLOAD URL:" + certUrl);
        int dotIndex = certUrl.lastIndexOf(".");
        String sufix = dotIndex > certUrl.lastIndexOf("/") ? certUrl.substring(dotIndex) : "";
        File certDir = new File(Environment.getExternalStorageDirectory().getPath() + "/DingGuard/MDM/CERT/");
        if (!certDir.isDirectory()) {
            certDir.mkdirs();
        }

        FileDownloader fd = new FileDownloader(context, certUrl);
        String certPath = certDir.getPath() + "/" + certName + sufix;
        File destFile = new File(certPath);
        if (destFile.exists()) {
            destFile.delete();
        }
        if (fd.fetch(destFile)) {
            return certPath;
        }
        return null;
    }


    private List<DeviceConfig.Cert> parseCerts(String certs) {
        if (TextUtils.isEmpty(certs)) {
            return null;
        }

        try {
            JSONArray jsonArray = new JSONArray(certs);
            List<DeviceConfig.Cert> certList = new ArrayList<DeviceConfig.Cert>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject oo = jsonArray.getJSONObject(i);
                DeviceConfig.Cert cert = new DeviceConfig().new Cert();

                if (!oo.isNull("certId")) {
                    cert.certId = oo.getString("certId");
                }
                if (!oo.isNull("certName")) {
                    cert.certName = oo.getString("certName");
                }
                if (!oo.isNull("certUrl")) {
                    cert.certUrl = oo.getString("certUrl");
                }
                if (!oo.isNull("certPwd")) {
                    cert.certPwd = oo.getString("certPwd");
                }
                if (!oo.isNull("certType")) {
                    cert.certType = oo.getString("certType");
                }
                certList.add(cert);
            }
            return certList;
        } catch (JSONException e) {
            NsLog.e(tag, "exception:" + e);
        }
        return null;
    }

    synchronized private boolean installCert(DeviceConfig.Cert cert, String certPath) {
        Intent intent = new Intent(context, CertInstallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cerPath", certPath);
        intent.putExtra("cerName", cert.certName);
        // Started while holding the lock, so the activity's notifyCertInstalled cannot come before
        // the wait below and be lost.
        synchronized (lock) {
            context.startActivity(intent);
            try {
                NsLog.d(tag, "等待用户安装证书...");
                lock.wait();
            } catch (InterruptedException e) {
                NsLog.e(tag, "exception:" + e);
            }
        }
        if (installedCertName == null) {
            NsLog.d(tag, "用户取消了证书安装。");
            return false;
        }
        NsLog.d(tag, "证书安装成功，开始更新数据库记录,certName:" + installedCertName);
        ContentValues values = new ContentValues();
        values.put("CERT_NAME", installedCertName);
        values.put("CERT_TYPE", cert.certType);

        boolean found = false;
        Cursor cursor = context.getContentResolver().query(ProviderUris.certHistoryUri,
                new String[]{"_id"}, "CERT_ID=?", new String[]{String.valueOf(cert.certId)}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                found = true;
                int id = cursor.getInt(0);
                NsLog.d(tag, "找到已有的记录：" + id + ",开始更新");
                context.getContentResolver().update(ProviderUris.certHistoryUri, values, "_id=" + id, null);
            }
            cursor.close();
        }
        if (!found) {
            NsLog.d(tag, "没有找到对应的记录，进行新增");
            values.put("CERT_ID", cert.certId);
            context.getContentResolver().insert(ProviderUris.certHistoryUri, values);
        }
        installedCertName = null;
        return true;
    }

}
