/*
 * The single synchronous call to the EMM server over the framed protocol. sendCommand picks the
 * request builder for the function code, frames its text with PacketUtil (a 16-byte header of four
 * little-endian ints, then the 4-byte little-endian length and the UTF-8 text) and posts it with
 * the Apache client from HttpClientFactory to https://<proxy_IP>/cgi-bin/dynamic_parser.cgi, the
 * "host:port" address saved at enrollment. The reply, framed the same way, is read by
 * ReplyParser: XML with an OperID section for codes up to 10000, the JSON ReplayInfoModel for the
 * extended codes above. A request that gets no answer returns null and is kept in
 * FailedRequestStore (protocol "V1") for a later resend through sendFailedRecord; sendRequest is
 * the same call without that. Replies to the paged lists 1001, 1004 and 4010 are cached by
 * CacheStore (a message query for no rows is not), and the cached page stands in when the server
 * cannot be reached. The call reports only through its
 * return value; the Handler argument is the caller's and is not posted to.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.RequestInfoModel;
import com.zenraria.emmsdk.base.model.SandboxAppStatusModel;
import com.zenraria.emmsdk.base.spInfo.ServerInfo;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;

public class AccountProcessor {
	private static final String TAG = "AccountProcessor";

	/** The framed-protocol endpoint; %s is the saved "host:port" server address. */
	private static final String SERVER_URL = "https://%s/cgi-bin/dynamic_parser.cgi";

	/** 16-byte header plus 4-byte length: the smallest reply that can carry a body. */
	private static final int MIN_REPLY_LENGTH = 20;

	private static HttpClient sharedClient = null;

	private final Context context;

	public AccountProcessor(Context context) {
		this.context = context;
	}

	/**
	 * Sends one request and returns the parsed reply, or null when the server could not be reached
	 * or its answer could not be read. An unanswered request is kept for a later resend.
	 */
	public ReplyInfo sendCommand(int functionCode, RequestData requestData, Handler handler) {
		return send(functionCode, requestData, true);
	}

	/**
	 * Like sendCommand, but an unanswered request is not kept for a resend.
	 */
	public ReplyInfo sendRequest(int functionCode, RequestData requestData, Handler handler) {
		return send(functionCode, requestData, false);
	}

	/**
	 * Sends the stored text of a request that got no answer before; true when the server answered
	 * it with a readable reply that is not a service error (61).
	 */
	public boolean sendFailedRecord(int cmd, String content) {
		if (TextUtils.isEmpty(content)) {
			return false;
		}
		byte[] reply = exchange(cmd, content);
		if (reply == null) {
			return false;
		}
		ReplyInfo replyInfo = parse(cmd, reply);
		if (replyInfo == null) {
			return false;
		}
		if (replyInfo.operInfo != null) {
			return replyInfo.operInfo.result != 61;
		}
		return replyInfo.replayInfoModel != null && replyInfo.replayInfoModel.result != 61;
	}

	/**
	 * The JSON body of a REST request: the common fields (grant type, token, credentials, tenant
	 * and device) that UserGetRequest writes.
	 */
	public static WebRequest createJsonRequest(int action, RequestData requestData, Context context) {
		UserGetRequest builder = new UserGetRequest(action, context, requestData);
		return new WebRequest(builder.getRequestJson());
	}

	private ReplyInfo send(int functionCode, RequestData requestData, boolean keepOnFailure) {
		if (requestData == null) {
			requestData = new RequestData();
		}
		String body;
		try {
			body = createBuilder(functionCode, requestData).buildBody();
		} catch (Exception e) {
			NsLog.e(TAG, "build request " + functionCode + " exception:" + e);
			return null;
		}
		if (TextUtils.isEmpty(body)) {
			NsLog.e(TAG, "request " + functionCode + " has no body");
			return null;
		}

		byte[] reply = exchange(functionCode, body);
		if (reply == null) {
			if (keepOnFailure) {
				FailedRequestStore.getInstance().saveFailedRequest(functionCode, getServerUrl(), body, "V1");
			}
			reply = CacheStore.loadCache(context, functionCode, requestData);
			if (reply == null) {
				return null;
			}
			NsLog.d(TAG, "request " + functionCode + " unanswered, cached reply used");
		} else {
			CacheStore.saveCache(context, functionCode, requestData, reply);
		}
		return parse(functionCode, reply);
	}

	/**
	 * Frames the request text, posts it and returns the framed reply, or null when no HTTP 200
	 * reply with a body arrived.
	 */
	private byte[] exchange(int functionCode, String body) {
		String proxyIp = ServerInfo.getProxyIp();
		if (TextUtils.isEmpty(proxyIp)) {
			NsLog.e(TAG, "request " + functionCode + ": no server address");
			return null;
		}
		try {
			byte[] packet = PacketUtil.packRequest(functionCode, RequestXmlBuilder.toRequestBytes(body));
			HttpHandler handler = new HttpHandler(getClient(context));
			handler.setUrl(new URL(getServerUrl()));
			handler.setData(packet);
			if (!handler.connect()) {
				return null;
			}
			handler.execute();
			TaskResult result = handler.getResult();
			if (result == null || result.code != 200 || result.data == null
					|| result.data.length < MIN_REPLY_LENGTH) {
				NsLog.e(TAG, "request " + functionCode + " failed: "
						+ (result == null ? "no result" : result.code + " " + result.error));
				return null;
			}
			NsLog.d(TAG, "request " + functionCode + " answered, " + result.data.length + " bytes");
			return result.data;
		} catch (IOException e) {
			NsLog.e(TAG, "request " + functionCode + " exception:" + e);
		}
		return null;
	}

	private ReplyInfo parse(int functionCode, byte[] reply) {
		try {
			return new ReplyParser().parseReply(functionCode, reply);
		} catch (Exception e) {
			NsLog.e(TAG, "reply " + functionCode + " parse exception:" + e);
		}
		return null;
	}

	private static String getServerUrl() {
		String proxyIp = ServerInfo.getProxyIp();
		return String.format(SERVER_URL, proxyIp == null ? "" : proxyIp.trim());
	}

	/** The one Apache client (and connection pool) of both transports, this and HttpRequestSender. */
	static synchronized HttpClient getClient(Context context) {
		if (sharedClient == null) {
			sharedClient = HttpClientFactory.createClient(context);
		}
		return sharedClient;
	}

	/**
	 * The builder whose body goes with the function code. Codes without a builder of their own
	 * send the OperID block followed by their request values, as XML, or, for extended codes, the
	 * request-info envelope with those values as data.
	 */
	private RequestXmlBuilder createBuilder(int code, RequestData data) {
		switch (code) {
			case 9:
				return new BlockRequest(code, data, context, BlockRequest.PUSH);
			case 1001:
			case 1002:
			case 1003:
			case 1004:
			case 1005:
			case 1006:
			case 1007:
			case 1008:
				return new BlockRequest(code, data, context, BlockRequest.APP_INFO);
			case 1009:
				return new AppConfigRequest(code, data, context);
			case 3001:
				return new UserGetRequest2(code, data, context);
			case 3002:
			case 3003:
			case 3004:
			case 3005:
			case 3006:
			case 3102:
				return new BlockRequest(code, data, context, BlockRequest.DEVICE_UPDATE);
			case 3008:
				return new AppUsageStatsRequest(code, data, context);
			case 3009:
			case 3209:
				return new DeviceAdminRequest2(code, data, context);
			case 3010:
				return new UploadNpnsTokenRequest(code, data, context);
			case 3017:
				return new InoutFenceRequest(code, data, context);
			case 3021:
			case 3022:
			case 3023:
				return new LoginRequest(code, data, context);
			case 3030:
				return new RemoteControlRequest(code, data, context);
			case 3101:
				return new InitDeviceRequest(code, data, context);
			case 3105:
				return new AppStrategyRequest(code, data, context);
			case 3107:
				return new AppListUploadRequest(code, data, context);
			case 3108:
				return new DeviceAdminRequest(code, data, context);
			case 3110:
				return new CircleOperGetRequest(code, data, context);
			case 3111:
				return new NetInfoRequest(code, data, context);
			case 3112:
				return new AppWarnRequest(code, data, context);
			case 3116:
				return new ViolationRequest(code, data, context);
			case 3117:
				return new ViolationReportRequest2(code, data, context);
			case 3118:
				return new ViolationProcessRequest(code, data, context);
			case 3119:
				return new EraseConfirmRequest(code, data, context);
			case 3120:
				return new ExceptionRecoveryRequest(code, data, context);
			case 3301:
				return new ContainerStatusRequest(code, data, context);
			case 3333:
				return new PushContentRequest(code, data, context);
			case 3501:
				return new NetTrafficListRequest2(code, data, context);
			case 4010:
				return new MessageGetRequest(code, data, context);
			case 4011:
				return new MsgOperRequest(code, data, context);
			case 4602:
				return new HuaweiStatusRequest(code, data, context);
			case 11001:
				return new RequestInfoRequest(code, data, context);
			case 12002:
				return new CallRecordRequest(code, data, context);
			case 12003:
				return new NetTrafficListRequest(code, data, context);
			case 12006:
				return new SandboxStatusRequest(code, data, context);
			case 12007:
				return new DeviceInfoRequest2(code, data, context);
			case 12008:
				return new ClientStatusRequest(code, data, context);
			case 13001:
				return new ClientLayoutRequest(code, data, context);
			default:
				if (PacketUtil.isExtendedType(code)) {
					return new ValuesJsonRequest(code, data, context);
				}
				return new BlockRequest(code, data, context, BlockRequest.VALUES);
		}
	}

	/** Keys that travel in OperID or in the request-info envelope, not as request values. */
	private static boolean isEnvelopeKey(String key) {
		return "flow_num_key".equals(key) || "user_id".equals(key) || "user_umid".equals(key)
				|| "ding_guard_version".equals(key) || "protocol_version".equals(key);
	}

	/**
	 * XML body made of the OperID block and one of the base builder's blocks: the push result
	 * (cmd, FlowNum, Result), the app-store query (AppInfo), the device update, or the request
	 * values, one element per key.
	 */
	private static class BlockRequest extends RequestXmlBuilder {
		static final int PUSH = 1;
		static final int APP_INFO = 2;
		static final int DEVICE_UPDATE = 3;
		static final int VALUES = 4;

		private final int block;

		BlockRequest(int code, RequestData data, Context context, int block) {
			super(data, context);
			setFunctionCode(code);
			this.block = block;
		}

		@Override
		protected String buildBody() {
			try {
				beginDocument();
				writeOperId();
				switch (block) {
					case PUSH:
						writePush();
						break;
					case APP_INFO:
						writeAppInfoRequest();
						break;
					case DEVICE_UPDATE:
						writeDeviceUpdate();
						break;
					default:
						for (String key : requestData.contentValues.keySet()) {
							if (!isEnvelopeKey(key)) {
								writeValueOrEmpty(requestData.contentValues, key);
							}
						}
						break;
				}
				endDocument();
			} catch (Exception e) {
				NsLog.e(TAG, "exception:" + e);
				return null;
			}
			return writer.toString();
		}
	}

	/** JSON body: the request-info envelope with the request values as data. */
	private static class ValuesJsonRequest extends RequestXmlBuilder {
		ValuesJsonRequest(int code, RequestData data, Context context) {
			super(data, context);
			setFunctionCode(code);
		}

		@Override
		protected String buildBody() {
			RequestInfoModel model = buildRequestInfo();
			Map<String, Object> values = new LinkedHashMap<String, Object>();
			ContentValues contentValues = requestData.contentValues;
			for (String key : contentValues.keySet()) {
				if (!isEnvelopeKey(key)) {
					values.put(key, contentValues.get(key));
				}
			}
			model.data = values;
			return GsonUtil.toJson(model);
		}
	}

	/** JSON body of a call-record upload (12002): the records SmsCallUploadTask read from the call log. */
	private static class CallRecordRequest extends RequestXmlBuilder {
		CallRecordRequest(int code, RequestData data, Context context) {
			super(data, context);
			setFunctionCode(code);
		}

		@Override
		protected String buildBody() {
			RequestInfoModel model = buildRequestInfo();
			model.data = requestData.extras.getParcelableArrayList(SmsCallUploadTask.CALL_RECORDS);
			return GsonUtil.toJson(model);
		}
	}

	/** JSON body of a sandbox app status report (12006): package name, version and run status. */
	private static class SandboxStatusRequest extends RequestXmlBuilder {
		SandboxStatusRequest(int code, RequestData data, Context context) {
			super(data, context);
			setFunctionCode(code);
		}

		@Override
		protected String buildBody() {
			RequestInfoModel model = buildRequestInfo();
			ContentValues values = requestData.contentValues;
			SandboxAppStatusModel status = new SandboxAppStatusModel();
			status.pkgName = values.getAsString("pkgname");
			status.version = values.getAsString("version");
			Integer runStatus = values.getAsInteger("status");
			status.status = runStatus != null ? runStatus : 0;
			model.data = status;
			return GsonUtil.toJson(model);
		}
	}
}
