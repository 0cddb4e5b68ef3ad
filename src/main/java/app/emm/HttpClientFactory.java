/*
 * Builds Apache DefaultHttpClient instances on a pooled, thread-safe connection manager.
 * applyParams sets protocol, pool and timeout values, createSchemeRegistry adds plain HTTP
 * schemes, and createClient adds HTTPS on port 443 before wiring them together. Any construction
 * failure is logged and yields null, so callers must check the result.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.consts.NsLog;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientFactory {

  private static String TAG = "HttpClientWithCer";

  /**
   * Synchronized on the class, so concurrent callers build clients one at a time; each call
   * returns a new client with its own pool.
   */
  public synchronized static DefaultHttpClient createClient(Context context) {
    try {
      final HttpParams params = new BasicHttpParams();
      applyParams(params);

      final SchemeRegistry registry = createSchemeRegistry();
      registry.register(new Scheme("https",
          getSslSocketFactory(context), 443));
      final ClientConnectionManager manager = new ThreadSafeClientConnManager(
          params, registry);
      return new DefaultHttpClient(manager, params);
    } catch (Exception e) {
      NsLog.d(TAG, "error msg:" + e.getMessage());
    }
    return null;
  }


  private static void applyParams(final HttpParams params) {
    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
    HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
    // Requests with a body send Expect: 100-continue and wait for the server's interim reply
    // before sending the body.
    HttpProtocolParams.setUseExpectContinue(params, true);
    // A request waits up to 10 s for a free pooled connection; connecting is bounded at 30 s and
    // each socket read at 60 s.
    ConnManagerParams.setTimeout(params, 10 * 1000);
    // At most 40 connections are open overall, and at most 10 to any single route.
    ConnManagerParams.setMaxTotalConnections(params, 40);
    ConnManagerParams.setMaxConnectionsPerRoute(params,
        new ConnPerRouteBean(10));
    HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
    HttpConnectionParams.setSoTimeout(params, 60 * 1000);
  }

  

  private static SchemeRegistry createSchemeRegistry() {
    final SchemeRegistry registry = new SchemeRegistry();
    try {
      registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 9080));
      registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    } catch (Exception e) {
      NsLog.d(TAG, "error msg " + e.getMessage());
    }

    return registry;
  }

  /**
   * The context is not consulted; the factory always comes from createSslSocketFactory.
   */
  private static SSLSocketFactory getSslSocketFactory(Context context) throws Exception {
    return createSslSocketFactory();
  }
  
  private static SSLSocketFactory createSslSocketFactory() throws Exception {
    SSLSocketFactory factory = SSLSocketFactory.getSocketFactory();
    factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
    return factory;
  }
}
