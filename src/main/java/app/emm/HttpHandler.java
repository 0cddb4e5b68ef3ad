/*
 * Sends one byte array to one URL as an HTTP POST with the Apache client it is given, and keeps
 * the outcome as a TaskResult. setUrl and setData choose the target and body, connect prepares the
 * request, execute sends it (on the caller's thread) and getResult returns what came back: the
 * HTTP status in code and the response body in data, or code -1 and the exception in error when
 * no response arrived. With setRetry(true) a request that fails without a response is sent once
 * more.
 */
package app.emm;

import com.zenraria.emmsdk.consts.NsLog;

import java.io.IOException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

public class HttpHandler {
	private static final String TAG = "HttpHandler";

	/** Content type of the framed request body. */
	private static final String CONTENT_TYPE = "application/octet-stream";

	private final HttpClient httpClient;
	private URL url;
	private byte[] data;
	private boolean retry = false;
	private HttpPost request;
	private volatile TaskResult result;

	public HttpHandler(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	public void setUrl(URL url) {
		this.url = url;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setRetry(boolean retry) {
		this.retry = retry;
	}

	/**
	 * Builds the POST for the current URL and data and clears the previous result. Returns false,
	 * with the reason kept in the result, when there is no client, no URL or no data.
	 */
	public boolean connect() {
		result = null;
		request = null;
		if (httpClient == null || url == null || data == null) {
			TaskResult failed = new TaskResult();
			failed.code = -1;
			failed.error = new IllegalStateException(httpClient == null ? "no http client"
					: (url == null ? "no url" : "no request data"));
			result = failed;
			NsLog.e(TAG, "connect failed: " + failed.error.getMessage());
			return false;
		}
		try {
			HttpPost post = new HttpPost(url.toURI());
			ByteArrayEntity entity = new ByteArrayEntity(data);
			entity.setContentType(CONTENT_TYPE);
			post.setEntity(entity);
			request = post;
			return true;
		} catch (Exception e) {
			TaskResult failed = new TaskResult();
			failed.code = -1;
			failed.error = e;
			result = failed;
			NsLog.e(TAG, "connect exception:" + e);
			return false;
		}
	}

	/**
	 * Sends the request prepared by connect and stores the result; does nothing when connect did
	 * not succeed.
	 */
	public void execute() {
		HttpPost post = request;
		if (post == null) {
			return;
		}
		TaskResult taskResult = send(post);
		if (taskResult.error != null && retry) {
			NsLog.d(TAG, "send failed, retry once: " + taskResult.error);
			taskResult = send(post);
		}
		result = taskResult;
	}

	private TaskResult send(HttpPost post) {
		TaskResult taskResult = new TaskResult();
		try {
			NsLog.d(TAG, "POST " + url + " length:" + data.length);
			HttpResponse response = httpClient.execute(post);
			taskResult.code = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			// The entity is always consumed so the pooled connection is released.
			taskResult.data = entity != null ? EntityUtils.toByteArray(entity) : new byte[0];
			NsLog.d(TAG, "status:" + taskResult.code + " length:" + taskResult.data.length);
		} catch (IOException e) {
			taskResult.code = -1;
			taskResult.error = e;
			NsLog.e(TAG, "exception:" + e);
		} catch (RuntimeException e) {
			taskResult.code = -1;
			taskResult.error = e;
			NsLog.e(TAG, "exception:" + e);
		}
		return taskResult;
	}

	/**
	 * The result of the last execute, or of a failed connect; null while nothing has finished.
	 */
	public TaskResult getResult() {
		return result;
	}
}
