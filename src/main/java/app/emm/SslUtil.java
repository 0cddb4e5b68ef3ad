package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

import java.security.KeyManagementException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class SslUtil {
    private static HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    public static void setupTrustAllSsl(Context context) {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc = initSslContext(sc);
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
        } catch (Exception e) {
            NsLog.d("SslUtil", "error msg: " + e.getMessage());
        }
    }

    private static SSLContext initSslContext(SSLContext sc) throws KeyManagementException {
        sc.init(null, null, new SecureRandom());
        return sc;
    }

}
