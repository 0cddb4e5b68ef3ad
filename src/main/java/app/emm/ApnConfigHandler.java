/*
 * Handles a push command that installs APN settings. The JSON list in the push model is parsed
 * into DeviceConfig.APN items, the stored APN history for the flow number is removed, and each
 * item is inserted into the telephony carriers provider. Each inserted row id is recorded in
 * PolicyUtil together with the flow number and APN name. The industry flag from EmmInternal
 * selects between two apply paths, and the code that path returns becomes result.
 */
package app.emm;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zenraria.emmsdk.api.EmmInternal;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.component.net.response.info.DeviceConfig;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApnConfigHandler extends PushProcessor {

	public ApnConfigHandler(Context context) {
		super(context);
	}
	
	/**
	 * Returns null for empty text or malformed JSON. Otherwise it returns one APN per element in
	 * array order, and keys that are missing or null leave the field unset.
	 */
	private List<DeviceConfig.APN> parseApnList(String json){
		
		if(TextUtils.isEmpty(json)) {
			return null;
		}
		
        try {
			JSONArray jobj = new JSONArray(json);
			int  size = jobj.length();
			JSONObject jtmp = null;
			List<DeviceConfig.APN> apnList = new ArrayList<DeviceConfig.APN>();

			for(int i=0; i<size; i++){
				jtmp = jobj.getJSONObject(i);
				
				// APN is an inner class, so each item needs its own enclosing DeviceConfig
				// instance.
				DeviceConfig config = new DeviceConfig();
				DeviceConfig.APN item = config.new APN();
				
				if (!jtmp.isNull("name")) {
					item.name = jtmp.getString("name");
				}
				if (!jtmp.isNull("apn")) {
					item.apn = jtmp.getString("apn");
				}
				if (!jtmp.isNull("username")) {
					item.user = jtmp.getString("username");
				}
				if (!jtmp.isNull("password")) {
					item.password = jtmp.getString("password");
				}
				if (! jtmp.isNull("proxyHost")) {
					item.proxy = jtmp.getString("proxyHost");
				}
				if (! jtmp.isNull("proxyPort")) {
					item.port = jtmp.getString("proxyPort");
				}
				if (! jtmp.isNull("mcc")) {
					item.mcc = jtmp.getString("mcc");
				}
				if (! jtmp.isNull("mnc")) {
					item.mnc = jtmp.getString("mnc");
				}
				if (! jtmp.isNull("mmsproxy")) {
					item.mmsproxy = jtmp.getString("mmsproxy");
				}
				if (! jtmp.isNull("mmsport")) {
					item.mmsport = jtmp.getString("mmsport");
				}
				if (! jtmp.isNull("mmsc")) {
					item.mmsc = jtmp.getString("mmsc");
				}
				if (! jtmp.isNull("server")) {
					item.server = jtmp.getString("server");
				}
				if (! jtmp.isNull("numeric")) {
					item.numeric = jtmp.getString("numeric");
				}
				if (! jtmp.isNull("type")) {
					item.type = jtmp.getString("type");
				}
				
				apnList.add(item);
			}				
			return apnList;
		} catch (JSONException e) {
			NsLog.e(tag, "exception:" + e);
		}
		return null;
	}

	private int applyApnPolicy(String flowNum, List<DeviceConfig.APN> apnList) {
		// Returns the code of whichever path the industry flag selects.
		int result = 0x0;
		if (EmmInternal.isPoliceIndustry()) {
			result = applyApnForPoliceIndustry(flowNum, apnList);
		} else {
			result = insertApnRecords(flowNum, apnList);
		}
		return result;
	}

	private int applyApnForPoliceIndustry(String flowNum, List<DeviceConfig.APN> apnList) {
		int result = 0x1;
		return result;
	}

	private int insertApnRecords(String flowNum, List<DeviceConfig.APN> apnList) {
		// Starts at 1 and drops to 0 when an insert returns no usable id or throws.
		int result = 0x1;
		String defType = "default,supl"; //支持SUPL
		for (Iterator<DeviceConfig.APN> it = apnList.iterator(); it.hasNext();) {
			DeviceConfig.APN apn = it.next();
			ContentValues values = new ContentValues();
			values.put("name", apn.apn);
			values.put("apn", apn.apn);
			values.put("type", defType);

            // The numeric value from the push is replaced by the SIM operator code, and mcc and
            // mnc are split from it: "12345" gives mcc "123" and mnc "45". A code shorter than
            // three characters leaves both unset.
            apn.numeric = SimOperatorUtil.getSimOperator2(context);
			values.put("numeric", apn.numeric);
			if (apn.numeric.length() >= 3) {
				values.put("mcc", apn.numeric.substring(0, 3));
				NsLog.d("mcc", "" + apn.numeric.substring(0, 3));
				values.put("mnc", apn.numeric.substring(3, apn.numeric.length()));
				NsLog.d("mnc", "" + apn.numeric.substring(3, apn.numeric.length()));
			}

			values.put("proxy", apn.proxy);
			values.put("port", apn.port);
			values.put("mmsproxy", apn.mmsproxy);
			values.put("mmsport", apn.mmsport);
			values.put("user", apn.user);
			values.put("server", apn.server);
			values.put("password", apn.password);
			values.put("mmsc", apn.mmsc);
			// Every row is inserted with current set to 1 and the type fixed to default,supl.
			values.put("current",1);
			try{
			    long id = -1;
                Uri retururi = DeviceAdminHelper.getInstance(context).insertUri(Uri.parse("content://telephony/carriers"), values);
			    // A null Uri keeps id at -1, which counts as failure.
			    if (retururi != null) {
			        id = ContentUris.parseId(retururi);
			    }
				NsLog.d(tag, "增加本地APN配置 :" + id);
				// On success, the new row id and APN name go into history under the flow number.
				// On failure, the loop stops and the rows already inserted stay in place.
				if (id >= 0) {
					PolicyUtil.addApnHistory(context, flowNum, id, apn.name);
				} else {
					result = 0x0;
					break;
				}
			}catch(Exception e){
				// Exceptions from the insert are logged, result drops to 0 and the loop stops.
				NsLog.e(tag, "exception:" + e);
				result = 0x0;
				break;
			}
		}
		return result;
	}

	@Override
	public int process(PushModel model) {
		//处理apn
		NsLog.d(tag, "  下发APN配置cmd=23");
		List<DeviceConfig.APN> apn = parseApnList(model.getApnCnt());
		
			NsLog.d(tag, "apn=" + apn);
		// If the list is null or empty, nothing is deleted or inserted, and result keeps its
		// prior value.
		if (apn != null && apn.size() > 0) {
			// Clears the stored APN history for this flow number before the new rows are recorded.
			PolicyUtil.deleteApnPolicy(context, model.getFlownum());
			result = applyApnPolicy(model.getFlownum(), apn);
		}
		return result;
	}


}
