/*
 * Template for a single GET request: execute opens the connection with 30-second connect and read
 * timeouts, lets the subclass add its own settings, reads the status code and hands the connection
 * and code to the subclass to handle. Once a connection has been opened it is disconnected whether
 * handling succeeds or throws.
 */
package app.emm;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import lombok.SneakyThrows;

public abstract class HttpTask {
	private static final String TAG = HttpTask.class.getSimpleName();

    /**
     * SneakyThrows lets the checked EmmException escape without a throws clause; URL, protocol and
     * IO failures each surface as EmmException with code 108, while an EmmException from
     * handleResponseCode propagates as thrown.
     */
    @SneakyThrows
    protected void execute(String httpUrl) {
    	HttpURLConnection httpConnection = null;
        URL url;
        try {
            url = new URL(httpUrl);
        } catch (MalformedURLException e) {
            throw new EmmException(108, "Bad url.", e);
        }

        try {
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setConnectTimeout(30 * 1000);
            httpConnection.setReadTimeout(30 * 1000);
            httpConnection.setRequestMethod("GET");

            // Runs after the defaults, so subclass settings can override the method and timeouts,
            // and before getResponseCode, which is the call that sends the request.
            configureConnection(httpConnection);

            int responseCode = httpConnection.getResponseCode();
            AppLog.d(TAG, getThreadTag() + "   initConnection   responseCode:" + responseCode);

            handleResponseCode(httpConnection, responseCode);
        } catch (ProtocolException e) {
            throw new EmmException(108, "Protocol error", e);
        } catch (IOException e) {
            throw new EmmException(108, "IO error", e);
        } finally {
            if (httpConnection != null)
                httpConnection.disconnect();
        }
    }

    protected String getThreadTag() {
        return "Thread Name:" + Thread.currentThread().getName();
    }

    protected abstract void configureConnection(HttpURLConnection connection);

    protected abstract void handleResponseCode(HttpURLConnection connection, int responseCode) throws EmmException;
}
