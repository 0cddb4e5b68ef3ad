/*
 * Installs a certificate file named by the launching intent through the system certificate
 * installer and reports the resulting alias to CertPushHandler when the activity finishes. The
 * file at cerPath is read into memory and handed over as PKCS12 data for .p12 names, or as CERT
 * data otherwise. While the installer runs, a background thread follows logcat output for the
 * CertInstaller tag to capture the credential name the user typed. Every exit goes through finish,
 * which passes certName on; each failure or cancel sets it to null first.
 */
package com.zenraria.emmsdk.component.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.security.KeyChain;

import com.zenraria.emmsdk.consts.NsLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import app.emm.CertPushHandler;

/**
 * @Description: 设备证书安装页面
 */
public class CertInstallActivity extends Activity {
    /**
     * Starts as the cerName extra; replaced by the alias captured from logcat on success, or set
     * to null on failure.
     */
    private String certName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            String path = intent.getStringExtra("cerPath");
            certName = intent.getStringExtra("cerName");
            NsLog.d("CerInstallActivity", "path:" + path);
            NsLog.d("CerInstallActivity", "certName:" + certName);
            installCertFile(new File(path));
        } else {
            finish();
        }
    }

    private void installCertFile(File certFile) {
        if (certFile.exists()) {
            byte[] bytes = readFileBytes(certFile);
            if (bytes == null) {
                certName = null;
                finish();
                return;
            } else {
                String fileName = certFile.getName();
                launchInstaller(fileName, bytes);
            }
        } else {
            NsLog.e("CerInstallActivity", "文件不存在:" + certFile.getPath());
            certName = null;
            finish();
        }
    }

    /**
     * Sizes the buffer from the file length and fills it with one read call; any exception yields
     * null, which installCertFile treats as failure.
     */
    private byte[] readFileBytes(File certFile) {
        byte[] content;
        FileInputStream inputStream = null;
        try {
            content = new byte[(int) certFile.length()];
            inputStream = new FileInputStream(certFile);
            inputStream.read(content);
            return content;
        } catch (Exception e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private void launchInstaller(String fileName, byte[] content) {
        Intent certInstallerIntent;
        // On 4.0 and later the KeyChain install intent is used; older releases target the
        // installer component directly with a VIEW action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {// android 4.0+
            certInstallerIntent = KeyChain.createInstallIntent();
        } else {// android 4.0以下
            certInstallerIntent = new Intent("/");
            ComponentName componentName = new ComponentName("com.android.certinstaller",
                    "com.android.certinstaller.CertInstaller");
            certInstallerIntent.setComponent(componentName);
            certInstallerIntent.setAction("android.intent.action.VIEW");
        }

        certInstallerIntent.putExtra("name", fileName);
        // The check is case-sensitive, so "user.P12" would be sent as CERT data.
        if (fileName.endsWith(".p12")) {
            certInstallerIntent.putExtra("PKCS12", content);
        } else {
            certInstallerIntent.putExtra("CERT", content);
        }
        try {
            startActivityForResult(certInstallerIntent, 1);
            // The watcher starts only after the installer has launched.
            logWatcher.start();
        } catch (ActivityNotFoundException e) {// 如证书安装组件未找到 则不做处理
            NsLog.e("CerInstallActivity", "证书安装组件没有找到，无法安装！");
            certName = null;
            finish();
        }
    }

    private CertLogWatcher logWatcher = new CertLogWatcher();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        NsLog.d("CerInstallActivity", "onActivityResult");
        if (requestCode == 1) {
            // resultCode:(成功->-1，失败或者取消->0)
            if (resultCode == 0) {
                certName = null;
                logWatcher.stopWatching();
                finish();
            } else {
                String name = logWatcher.getCredentialName();
                NsLog.d("CerInstallActivity", "输入的证书名称：" + name);

                // When no alias was captured, certName keeps the cerName extra from the intent.
                if (name != null) { // add a credential
                    certName = name;
                }
                logWatcher.stopWatching();
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        // Runs on every exit, including failures, so the handler is also told when nothing was
        // installed by receiving null.
        CertPushHandler.notifyCertInstalled(certName);
        super.finish();
    }

    /**
     * Background thread that reads logcat limited to the CertInstaller tag and keeps the alias
     * from the latest line containing "credential is added:".
     */
    private class CertLogWatcher extends Thread {
        private Process logcatProcess;
        private String credentialName = null;

        // 获取输入的证书别名
        public String getCredentialName() {
            return credentialName;
        }

        public void stopWatching() {
            // null while logcat has not been started yet or could not be started (run logs that)
            if (logcatProcess != null) {
                // Killing the logcat process ends its output, which stops the read loop in run.
                logcatProcess.destroy();
            }
        }

        public void run() {
            Runtime runtime = Runtime.getRuntime();
            // Old log entries are cleared first so an alias from an earlier install is not picked
            // up; the -s filter then passes only CertInstaller lines.
            try {
                // 清除日志
                runtime.exec("logcat -c");

                // 过滤日志
                logcatProcess = runtime.exec("logcat -s CertInstaller");
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()));
                String line;
                // 读取、获取证书名
                while (null != (line = bufferedReader.readLine())) {
                    if (line.contains("credential is added:")) {
                        // Takes the text after the last colon, skipping one following character,
                        // so "... credential is added: myCert" gives "myCert".
                        credentialName = line.substring(line.lastIndexOf(":") + 2);
                    }
                }
            } catch (Exception e) {
                NsLog.e("CerInstallActivity", "exception:" + e);
            }
        }
    }
}
