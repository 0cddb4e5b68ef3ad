/*
 * Wraps one HttpHandler and two endpoint URLs, sending request bytes to either the user server or
 * the MAM server. Each send points the shared handler at the chosen URL and data, calls connect on
 * the caller's thread, then runs execute on a new thread and returns at once, so the outcome has
 * to be read later through getResult.
 */
package app.emm;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.client.HttpClient;

/**
 * Http 代理类，用来处理应用与服务器之间的 Http 连接
 * 
 */
public class ServerRequester {
	private static final String TAG = "ig";

	private HttpHandler httpHandler = null;
	
	private URL userUrl;
	private String userUrlText = null;
	private URL mamUrl;
	private String mamUrlText = null;

	/**
	 * 采用构造函数时初始化
	 * 
	 * @param hc HttpClient 用于发送请求的Http客户端
	 * @param userUrlText String 用户服务器的URL地址
	 * @param mamUrlText String MAM服务器的URL地址
	 */
	public ServerRequester(HttpClient hc, String userUrlText, String mamUrlText) {
		// Bad arguments are only logged and construction continues, so a null client or an empty
		// URL shows up only when a request is sent.
		if (hc == null) {
			AppLog.d(TAG, String.format("%spara httpClient is null!", "HttpHandler -- "));
		}
		if (userUrlText == null || userUrlText.isEmpty()) {
			AppLog.d(TAG, String.format("%spara userUrl is null or empty!", "HttpHandler -- "));
		}
		if (mamUrlText == null || mamUrlText.isEmpty()) {
			AppLog.d(TAG, String.format("%spara mamUrl is null or empty!", "HttpHandler -- "));
		}

		this.httpHandler = new HttpHandler(hc);

		this.userUrlText = userUrlText;
		this.mamUrlText = mamUrlText;
		// Each URL is parsed in its own try, and any URL left null is later handed to setUrl.
		try {
			this.userUrl = new URL(userUrlText);
		} catch (MalformedURLException e) {
			AppLog.e(TAG, "exception:" + e);
		}
		try {
			this.mamUrl = new URL(mamUrlText);
		} catch (MalformedURLException e) {
			AppLog.e(TAG, "exception:" + e);
		}
	}

	/**
	 * Each call reconfigures the same handler, so a second send replaces the URL and data set by
	 * the one before.
	 */
	private int sendRequest(byte[] data, URL url, String contentType) {
		// contentType appears only in this debug message.
		AppLog.d(TAG, String.format("%sconnect to: %s, contentType: %s",
				"sendServerRequest -- ",
				url != null ? url.toString() : "",
				contentType));

		// set url
		httpHandler.setUrl(url);
		// set data
		httpHandler.setData(data);

		// 建立Http连接
		return startConnection();
	}

	/**
	 * 通过Http连接发送和接收数据
	 * 
	 * @return int 固定返回1
	 */
	private int startConnection() {
		// 开始连接
		httpHandler.connect();
		
		// 启动 Http 线程
		new Thread() {
			// execute runs off the calling thread, so startConnection returns 1 before the request
			// has finished.
			public void run() {
				httpHandler.execute();
			}
		}.start();

		AppLog.d(TAG, String.format("%sreturn %d.", "connect -- ", 1));

		return 1;
	}

	/**
	 * 发送数据给用户服务器
	 * 
	 * @param data byte[] 发送的内容
	 * @return int 固定返回1
	 */
	public int sendToUser(byte[] data) {
		return sendRequest(data, userUrl, null);
	}

	/**
	 * 发送数据给MAM服务器
	 * 
	 * @param data byte[] 发送的内容
	 * @return int 固定返回1
	 */
	public int sendToMam(byte[] data) {
		return sendRequest(data, mamUrl, "text/plain");
	}

	/**
	 * 设定是否支持重发
	 * @param bRetry: 是否支持重发的标志
	 */
	public void setRetry(boolean bRetry)
	{
		this.httpHandler.setRetry(bRetry);
	}

	/**
	 * Reads from the shared handler and may run while the background execute is still in progress.
	 */
	public TaskResult getResult() {
		return this.httpHandler.getResult();
	}

	public String getUserUrlText() {
		return this.userUrlText;
	}
}
