/*
 * Sends the REST (JSON) requests: activation (3001) and the policy pull (5001). sendRequest posts
 * the JSON text to the given URL (the URL templates are string resources filled with the saved
 * server address) with the Apache client AccountProcessor keeps and returns the response text, or
 * null when no HTTP 200 answer arrived; such a request is kept in FailedRequestStore (protocol
 * "V2") for a later resend. sendFailRequest is that resend.
 */
package app.emm;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.consts.NsLog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class HttpRequestSender {
	private static final String TAG = "HttpRequestSender";

	private static final String CONTENT_TYPE = "application/json;charset=UTF-8";

	private final Context context;

	public HttpRequestSender(Context context) {
		this.context = context;
	}

	/**
	 * @return the response text of an HTTP 200 answer, or null
	 */
	public String sendRequest(int action, String url, String json) {
		String response = post(action, url, json);
		if (response == null) {
			FailedRequestStore.getInstance().saveFailedRequest(action, url, json, "V2");
		}
		return response;
	}

	/**
	 * Sends a stored request again; true when the server answered it with HTTP 200.
	 */
	public boolean sendFailRequest(int cmd, String url, String content) {
		return post(cmd, url, content) != null;
	}

	private String post(int action, String url, String json) {
		if (TextUtils.isEmpty(url) || json == null) {
			NsLog.e(TAG, "action " + action + ": no url or no content");
			return null;
		}
		HttpClient client = AccountProcessor.getClient(context);
		if (client == null) {
			NsLog.e(TAG, "action " + action + ": no http client");
			return null;
		}
		try {
			HttpPost request = new HttpPost(url);
			StringEntity entity = new StringEntity(json, "UTF-8");
			entity.setContentType(CONTENT_TYPE);
			request.setEntity(entity);
			NsLog.d(TAG, "action " + action + " POST " + url);
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			HttpEntity body = response.getEntity();
			// The body is always read, so the pooled connection is released.
			String text = body != null ? EntityUtils.toString(body, "UTF-8") : "";
			if (status != 200) {
				NsLog.e(TAG, "action " + action + ": http status " + status);
				return null;
			}
			return text;
		} catch (Exception e) {
			NsLog.e(TAG, "action " + action + " exception:" + e);
		}
		return null;
	}
}
