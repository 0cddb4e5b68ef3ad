/*
 * Resolves configured server host names to IP address strings. getPnServerIpList reads two host
 * entries from the app manifest metadata and the stored push server, resolves each through
 * getIpByDomain, and collects the distinct non-empty results. getProxyIp does the same for the
 * stored proxy address. Every failure is logged and becomes an empty string or a shorter list,
 * never an exception to the caller.
 */
package app.emm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zenraria.emmsdk.consts.NsLog;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class IpResolver {
    private static final String logTag = "xe";

    public static List<String> getPnServerIpList(Context context) {
        List<String> arrayList = new ArrayList<String>();
        try {
            // Flag 128 is PackageManager.GET_META_DATA, which is needed for metaData to be filled
            // in.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            if (applicationInfo != null) {
                Bundle bundle = applicationInfo.metaData;
                if (bundle != null) {
                    String string = bundle.getString("NPNS_DNS_ID");
                    String string2 = applicationInfo.metaData.getString("NPNS_SERVERIP_ID");
                    String ipByDomain = getIpByDomain(string);
                    String ipByDomain2 = getIpByDomain(string2);
                    // Each address is added only if it is non-empty and not already present.
                    // Entries resolving to the same IP therefore appear once, in
                    // manifest-then-stored order.
                    if (!TextUtils.isEmpty(ipByDomain) && !arrayList.contains(ipByDomain)) {
                        arrayList.add(ipByDomain);
                    }
                    if (!TextUtils.isEmpty(ipByDomain2) && !arrayList.contains(ipByDomain2)) {
                        arrayList.add(ipByDomain2);
                    }
                    NsLog.d(logTag, "getPnServerIpList===dns==" + string + "   configPnDNS==" + ipByDomain + "   serverIp==" + string2 + "   configPnServerIp==" + ipByDomain2);
                }
            }
            // The stored push server is resolved even when the manifest has no metadata bundle.
            String ipByDomain3 = getIpByDomain(com.zenraria.emmsdk.base.spInfo.HpnsInfo.getHpnsServer());
            if (!TextUtils.isEmpty(ipByDomain3) && !arrayList.contains(ipByDomain3)) {
                arrayList.add(ipByDomain3);
            }
        } catch (PackageManager.NameNotFoundException e) {
            NsLog.d(logTag, "getPnServerIpList  occur exception = >" + Log.getStackTraceString(e));
        } catch (Exception e2) {
            NsLog.d(logTag, "getPnServerIpList occur exception = >" + Log.getStackTraceString(e2));
        }
        return arrayList;
    }

    public static String getProxyIp() {
        try {
            // The proxy address is resolved twice: once for the log line and once for the returned
            // value.
            String proxyIp = com.zenraria.emmsdk.base.spInfo.ServerInfo.getProxyIp();
            NsLog.d(logTag, "getProxyIp===proxyAddr==" + proxyIp + "   proxyIP==" + getIpByDomain(proxyIp));
            return getIpByDomain(proxyIp);
        } catch (Exception e) {
            NsLog.d(logTag, "getProxyIp occur exception = >" + Log.getStackTraceString(e));
            return "";
        }
    }

    public static String getIpByDomain(String domain) {
        NsLog.d(logTag, "getIpByDomain  before  domain = >" + domain);
        String ip = "";
        try {
            if (TextUtils.isEmpty(domain)) {
                return ip;
            }
            if (!domain.contains("http")) {
                domain = "http://" + domain;
            }
            URL url = null;
            try {
                url = new URL(domain);
            } catch (MalformedURLException e) {
                NsLog.d(logTag, "new url  occur exception = >" + Log.getStackTraceString(e));
            } catch (Exception e2) {
                NsLog.d(logTag, "new url  occur exception = >" + Log.getStackTraceString(e2));
            }
            // If URL construction failed, url is null and this line throws. A failed lookup
            // likewise leaves inetAddress null. Both cases land in the outer catch, which returns
            // the empty string.
            String host = url.getHost();
            InetAddress inetAddress = null;
            try {
                inetAddress = InetAddress.getByName(host);
            } catch (UnknownHostException e3) {
                NsLog.d(logTag, "getByName  occur exception = >" + Log.getStackTraceString(e3));
            } catch (Exception e4) {
                NsLog.d(logTag, "getByName  occur exception = >" + Log.getStackTraceString(e4));
            }
            ip = inetAddress.getHostAddress().toString();
            NsLog.d(logTag, "getIpByDomain  after  domain = >" + ip);
            return ip;
        } catch (Exception e5) {
            NsLog.d(logTag, "getIpByDomain  occur exception = >" + Log.getStackTraceString(e5));
            return ip;
        }
    }
}
