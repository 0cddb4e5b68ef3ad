/*
 * Builds the JSON body of a network-traffic report: per-app traffic for the current month plus
 * device-wide mobile and Wi-Fi totals. These are attached to the request info produced by the base
 * class. On API 23 and later, the totals come from statistics queries between the month start and
 * now, and a non-zero mobile total is saved through TrafficInfo2. On older releases, the recorder
 * is refreshed and the previously saved totals are read back.
 */
package app.emm;

import android.content.Context;
import android.os.Build;

import com.zenraria.emm.support.util.DateUtil;
import com.zenraria.emmsdk.base.model.RequestInfoModel;
import com.zenraria.emmsdk.base.spInfo.TrafficInfo2;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.component.traffic.model.DeviceTraffic;
import com.zenraria.emmsdk.component.traffic.model.TrafficModel;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

public class NetTrafficListRequest extends RequestXmlBuilder {
	private static final String TAG = "f5";

	public NetTrafficListRequest(int opCode, RequestData reqData,
			Context context) {
		super(reqData, context);
		// Stores the operation code in the base class before any body is built.
		super.setFunctionCode(opCode);
	}

	private TrafficModel buildTrafficModel() {
		List listAppFlows = null;
		long simTraffic, wifiTraffic;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// query traffic from the start of the current month until now
			listAppFlows = TrafficStatsUtil.queryAppTrafficList(
					TrafficRecorder.getCurrentMonthStart(),
					TrafficRecorder.getNowMillis()
					);

			simTraffic = TrafficStatsUtil.queryMobileBytes(
					TrafficRecorder.getCurrentMonthStart(),
					TrafficRecorder.getNowMillis()
					);

			wifiTraffic = TrafficStatsUtil.queryWifiBytes(
					TrafficRecorder.getCurrentMonthStart(),
					TrafficRecorder.getNowMillis());

			// fall back to the saved mobile traffic when the query returned nothing
			if(simTraffic == 0){
				simTraffic = TrafficInfo2.getDeviceMobileData();
			}else {
				// A non-zero query result overwrites the saved value, so a later zero result falls
				// back to the most recently saved non-zero total.
				TrafficInfo2.setDeviceMobileData(simTraffic);
			}

		} else {
			// Runs before the list and saved totals are read, so they reflect the recorder's
			// latest update.
			TrafficRecorder.updateNetworkState(context);

			listAppFlows = TrafficRecorder.getAppTrafficList(context);

			// get saved device data
			simTraffic = TrafficInfo2.getDeviceMobileData();
			// Wi-Fi totals are only read back here; the API 23 branch never stores them.
			wifiTraffic = TrafficInfo2.getDeviceWifiData();

		}

		TrafficModel trafficModel = new TrafficModel();
		trafficModel.appFlows = listAppFlows;

		DeviceTraffic deviceFlow = new DeviceTraffic();
		// Stamped at build time, so the end time marks when the report was assembled, not when the
		// traffic was measured.
		deviceFlow.endtime = DateUtil.currentDateTime();
		deviceFlow.simTraffic = simTraffic;
		deviceFlow.wifiTraffic = wifiTraffic;
		deviceFlow.mobile = DeviceUtil.getMobile(context);
		trafficModel.deviceFlows = deviceFlow;

		return trafficModel;
	}

	@Override
	public String buildBody() {
		String payload = "";
		// Any exception while building or serialising is logged, and the empty payload is returned
		// instead of an error reaching the caller.
		try {
			RequestInfoModel reqInfo = buildRequestInfo();
			TrafficModel traffic = buildTrafficModel();
			reqInfo.data = traffic;
			payload = GsonUtil.toJson(reqInfo);
		} catch (Exception e) {
			NsLog.e(TAG, "exception:" + e);
		}
		NsLog.i("NetTrafficListRequest", payload);

		return payload;
	}
}
