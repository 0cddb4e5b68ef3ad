/*
 * Builds XML request messages for a device-management client into an in-memory StringWriter, then
 * frames the text as bytes with a length prefix. Each instance binds one XmlSerializer to writer.
 * A caller opens the document with beginDocument, appends blocks such as writeOperId,
 * writeMobileIdInfo or writeDeviceUpdate, and closes it with endDocument; getXmlString then
 * returns the text. Subclasses put that whole sequence in buildBody, which getRequestBytes
 * encodes. Block writers take values from the request's ContentValues, from DeviceUtil and other
 * helpers, and from the shared simInfo snapshot, which must be loaded before any SIM-derived tag
 * is written.
 */
package app.emm;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;
import android.util.Xml;

import com.zenraria.emm.support.util.ByteUtil;
import com.zenraria.emm.support.util.SystemAppsUtil;
import com.zenraria.emmsdk.api.EmmInternal;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.base.model.RequestInfoModel;
import com.zenraria.emmsdk.base.model.SimCardAllMobileNetworkInfo;
import com.zenraria.emmsdk.base.spInfo.ServerInfo;
import com.zenraria.emmsdk.base.spInfo.UserInfo2;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.component.knox.param.KnoxAppInfo;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.consts.DevicePaths;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

import app.emm.ComplianceChecker.FenceStatus;

/**
 * XML 请求报文构建器的抽象基类。
 * 通用元素（MobileIDInfo / MobileInfo / ClientSoftInfo / …）在此实现，
 * 子类通过 buildBody() 生成完整的请求 XML。
 */
abstract public class RequestXmlBuilder
{
	/**
	 * Receives everything the serializer writes; getXmlString returns its current text, and
	 * nothing here resets it, so one instance builds one document.
	 */
	public StringWriter writer;
	/**
	 * Created at field initialization and bound to writer by both constructors; every write method
	 * appends to it in call order, so tag nesting depends entirely on the sequence callers use.
	 */
	public XmlSerializer serializer = Xml.newSerializer();
	private static final String logTag = "nordelin.f6";
	/**
	 * Source of the ContentValues keys and warning items read by the block writers; the
	 * Context-only constructor leaves it null, so any method reading requestData.contentValues
	 * needs the two-argument constructor.
	 */
	protected RequestData requestData;
	protected Context context;
	/** 业务功能号，决定 DeviceUpdate 中额外填充的标签 */
	private int functionCode;

	/** SIM/carrier snapshot, refreshed by loadSimInfo(). */
	private SimCardAllMobileNetworkInfo simInfo = null;

	/**
	 * A failure to bind the serializer to writer is only logged, not rethrown, so construction
	 * always returns normally.
	 */
	public RequestXmlBuilder(RequestData requestData, Context context) {
		this.requestData = requestData;
		this.context = context;
		writer = new StringWriter();
		try {
			serializer.setOutput(writer);
		} catch (Exception e) {
			NsLog.e(logTag, "exception:" + e);
		}
	}

	/**
	 * Leaves requestData null, so only blocks that read device state rather than request values,
	 * such as writeMobileIdInfo, writeMobileInfo or writeClientSoftInfo, work on an instance built
	 * this way.
	 */
	public RequestXmlBuilder(Context context) {
		this.context = context;
		writer = new StringWriter();
		try {
			serializer.setOutput(writer);
		} catch (Exception e) {
			NsLog.e(logTag, "exception:" + e);
		}
	}

	private void writeSpecialTypeFlag() throws IOException {
		serializer.startTag(null, "SpecialTypeFlag");
		serializer.text(DeviceUtil.getSpecialTypeFlag(context)+"");
		serializer.endTag(null, "SpecialTypeFlag");
	}
	private void writeClientIp() throws IOException {
		serializer.startTag(null, "ClientIP");
		serializer.text(DeviceUtil.getIpAddress());
		serializer.endTag(null, "ClientIP");
	}
	private void writeSn() throws IOException {
		serializer.startTag(null, "SN");
		serializer.text(DeviceUtil.getSerialNumber()+"");
		serializer.endTag(null, "SN");
	}
	private void writeImsi() throws IOException {
		serializer.startTag(null, "Imsi");
		// Reads the cached SIM snapshot, so loadSimInfo must have run first; writeMobileIdInfo and
		// writeDeviceUpdate call it before reaching this tag.
		serializer.text(simInfo.imsi);
		serializer.endTag(null, "Imsi");
	}
	private void writeSimChanged(ContentValues values) throws IOException {
		serializer.startTag(null, "SimChanged");
		// Presence of the key decides, not its value: with SimChanged=1 the text is "1", and with
		// the key absent it is "0".
		if(values.containsKey("SimChanged"))
			serializer.text(values.getAsInteger("SimChanged")+"");
		else
			serializer.text("0");
		serializer.endTag(null, "SimChanged");
	}
	private void writeWifiMac() throws IOException {
		serializer.startTag(null, "WifiMac");
		serializer.text(DeviceUtil.getWifiMac(context)+"");
		serializer.endTag(null, "WifiMac");
	}
	private void writeImei() throws IOException {
		serializer.startTag(null, "Imei");
		serializer.text(DeviceUtil.getImei(context)+"");
		serializer.endTag(null, "Imei");
	}

	private void writeSsaid() throws IOException {
		serializer.startTag(null, "SSAID");
		serializer.text(DeviceUtil.getSsaid(context));
		serializer.endTag(null, "SSAID");
	}

	private void writeOsVersion() throws IOException {
		serializer.startTag(null, "OSVersion");
		serializer.text(DevicePaths.osVersion+"");
		serializer.endTag(null, "OSVersion");
	}
	private void writeModel() throws IOException {
		serializer.startTag(null, "Model");
		serializer.text(DevicePaths.model+"");
		serializer.endTag(null, "Model");
	}
	private void writeBootUp() throws IOException {
		serializer.startTag(null, "BootUp");
		serializer.text(DeviceUtil.getBootTime()+"");
		serializer.endTag(null, "BootUp");
	}
	/**
	 * BtMac, Ecid, BluetoothInfo and CameraInfo are always written as empty elements; no device
	 * value is read for any of them.
	 */
	private void writeBtMac() throws IOException {
		serializer.startTag(null, "BtMac");
		serializer.text("");
		serializer.endTag(null, "BtMac");
	}
	private void writeEcid() throws IOException {
		serializer.startTag(null, "Ecid");
		serializer.text("");
		serializer.endTag(null, "Ecid");
	}
	private void writeMcnc() throws IOException {
		serializer.startTag(null, "Mcnc");
		String name = simInfo.providersName;
		// A null, empty or "/" provider name from the snapshot falls back to
		// DeviceUtil.getOperatorName, so a SIM reporting "/" still yields an operator string; any
		// other name is written unchanged.
		if (name == null || "/".equals(name) || "".equals(simInfo.providersName)) {
			String mcnc = DeviceUtil.getOperatorName(context);
			serializer.text(mcnc);
			NsLog.d(logTag, "\u8fd0\u8425\u5546\uff1a" + mcnc);
		}else{
			serializer.text(simInfo.providersName);
			NsLog.d(logTag, "\u8fd0\u8425\u5546\uff1a" + simInfo.providersName);
		}
		serializer.endTag(null, "Mcnc");
	}
	private void writeBluetoothInfo() throws IOException {
		serializer.startTag(null, "BluetoothInfo");
		serializer.text("");
		serializer.endTag(null, "BluetoothInfo");
	}
	private void writeCameraInfo() throws IOException {
		serializer.startTag(null, "CameraInfo");
		serializer.text("");
		serializer.endTag(null, "CameraInfo");
	}
	private void writeRomTotal() throws IOException {
		serializer.startTag(null, "RomTotal");
		serializer.text(DeviceUtil.getRomTotal(context)+"");
		serializer.endTag(null, "RomTotal");
	}
	private void writeRomAvailable() throws IOException {
		serializer.startTag(null, "RomAvailable");
		serializer.text(DeviceUtil.getRomAvailable(context)+"");
		serializer.endTag(null, "RomAvailable");
	}
	private void writeRamAvailable() throws IOException {
		
		serializer.startTag(null, "RamAvailable");
		serializer.text(DeviceUtil.getRamAvailable(context)+"");
		serializer.endTag(null, "RamAvailable");
	}
	private void writeRamTotal() throws IOException {
		serializer.startTag(null, "RamTotal");
		serializer.text(DeviceUtil.getRamTotal(context) + "");
		serializer.endTag(null, "RamTotal");
	}
	private void writeCpuInfo() throws IOException {
		serializer.startTag(null, "CpuInfo");
		serializer.text(DeviceUtil.getCpuInfo()+"");
		serializer.endTag(null, "CpuInfo");
	}
	private void writeMaker() throws IOException {
		serializer.startTag(null, "Maker");
		serializer.text(DevicePaths.manufacturer+"");
		serializer.endTag(null, "Maker");
	}
	/**
	 * Writes the Mobile children in a fixed order ending with the radio states; writeMobileNum
	 * reads simInfo, so the snapshot must already be loaded.
	 */
	private void writeMobile() throws IOException {
		serializer.startTag(null, "Mobile");// Mobile

		// MobileNum
		writeMobileNum();

		// AllowUnkownSource
		writeAllowUnknownSource();

		// Lang
		writeLang();

		// Country
		writeCountry();

		// SmsCenter
		writeSmsCenter();

		// Cell_id
		writeCellId();

		// APN
		writeApn();

		// BluetoothState
		writeBluetoothState();

		// wifiState
		writeWifiState();

		// gpsState
		
		writeGpsState();
		writeRadioStates();
		serializer.endTag(null, "Mobile");// Mobile
	}
	private void writeBluetoothState() throws IOException {
		serializer.startTag(null, "BluetoothState");
		serializer.text(DeviceUtil.getBluetoothState()+"");
		serializer.endTag(null, "BluetoothState");
	}
	private void writeWifiState() throws IOException {
		serializer.startTag(null, "WifiState");
		serializer.text(DeviceUtil.getWifiState(context)+"");
		serializer.endTag(null, "WifiState");
	}
	private void writeGpsState() throws IOException {
		serializer.startTag(null, "GpsState");
		// The GPS check is a boolean mapped to 1 when enabled and 0 otherwise.
		serializer.text((DeviceUtil.isGpsEnabled(context) ? 1 : 0) + "");
		serializer.endTag(null, "GpsState");
	}
	private void writeRadioStates() throws IOException {
		// Combines three policy sources: the stored restriction policy, the mixed status from
		// ComplianceChecker, and the parse of the active fence policies. Camera and cellular
		// states are derived by DeviceUtil from all three, while the audio-record tag uses only
		// the stored policy's audioRecordAllowed flag as 1 or 0.
		FenceStatus pref = PushExeUtil.loadRestrictionPolicy(context);
		FenceStatus mix = ComplianceChecker.getComplianceStatus(context);
		List fences = new FencePolicyStore().getActivePolicies(context);
		FenceStatus parsed = new FenceRuleParser().parseFences(fences);

		writeCameraState(pref,mix,parsed);
		writeAudioRecordState(pref.audioRecordAllowed ?1:0);

		writeCellularState(pref, mix, parsed);
	}
	/**
	 * The varargs receive the statuses in the order the caller passes them (stored, mixed,
	 * parsed), and DeviceUtil gets them in that same order.
	 */
	private void writeCameraState(FenceStatus... st) throws IOException {
		serializer.startTag(null, "CameraState");
		serializer.text(DeviceUtil.getCameraState(st)+"");
		serializer.endTag(null, "CameraState");
	}
	private void writeAudioRecordState(int st) throws IOException {
		serializer.startTag(null, "AudioRecordState");
		serializer.text(st+"");
		serializer.endTag(null, "AudioRecordState");
	}
	private void writeCellularState(FenceStatus... st) throws IOException {
		serializer.startTag(null, "CellularState");
		serializer.text(DeviceUtil.getCellularState(st)+"");
		serializer.endTag(null, "CellularState");
	}
	private void writeApn() throws IOException {
		serializer.startTag(null, "APN");
		serializer.text(DeviceUtil.getApn(context)+"");
		serializer.endTag(null, "APN");
	}
	private void writeCellId() throws IOException {
		serializer.startTag(null, "CellID");
		// CellID is the constant "-1"; no cell lookup happens.
		serializer.text("-1");
		serializer.endTag(null, "CellID");
	}
	private void writeSmsCenter() throws IOException {
		serializer.startTag(null, "SmsCenter");
		serializer.text(unsetValue() + "");
		serializer.endTag(null, "SmsCenter");
	}
	private void writeCountry() throws IOException {
		serializer.startTag(null, "Country");
		serializer.text(DeviceUtil.getCountry()+"");
		serializer.endTag(null, "Country");
	}
	private void writeLang() throws IOException {
		serializer.startTag(null, "Lang");
		serializer.text(DeviceUtil.getLanguage()+"");
		serializer.endTag(null, "Lang");
	}
	private void writeAllowUnknownSource() throws IOException {
		serializer.startTag(null, "AllowUnkownSource");
		serializer.text(DeviceUtil.getAllowUnknownSource(context)+"");
		serializer.endTag(null, "AllowUnkownSource");
	}
	private void writeMobileNum() throws IOException {
		serializer.startTag(null, "MobileNum");
		// The phone number comes straight from the SIM snapshot filled by loadSimInfo, without any
		// fallback.
		serializer.text(simInfo.phoneNumber);
		serializer.endTag(null, "MobileNum");
	}
	/**
	 * Reuses writeLang, so when writeClientSoftInfo runs, Lang appears both here and under Mobile.
	 */
	private void writeClient() throws IOException {
		serializer.startTag(null, "Client");
		writeLang();

		writeSubCoopId();
		writeServerIp();
		serializer.endTag(null, "Client");
	}
	private void writeServerIp() throws IOException {
		serializer.startTag(null, "ServerIP");
		serializer.text(unsetValue() + "");
		serializer.endTag(null, "ServerIP");
	}
	private void writeSubCoopId() throws IOException {
		serializer.startTag(null, "SubCoopID");
		serializer.text(unsetValue() + "");
		serializer.endTag(null, "SubCoopID");
	}
	private void writeSysPlat() throws IOException {
		serializer.startTag(null, "SysPlat");
		// Writes a ClientOS tag with the numeric text "1", while writeClientOs writes the same tag
		// name with "Android"; which form appears depends on the block being built.
		writeClientOsCode();
		writeEditionId();
		writeFirmwareVer();
		writeBasebandVer();
		writeKernelVer();
		writeBuildNumber();
		serializer.endTag(null, "SysPlat");
	}
	private void writeBuildNumber() throws IOException {
		serializer.startTag(null, "BuildNumber");
		serializer.text(DevicePaths.buildDisplay + "");
		serializer.endTag(null, "BuildNumber");
	}
	private void writeKernelVer() throws IOException {
		serializer.startTag(null, "KernelVer");
		serializer.text(DeviceUtil.getKernelVersion() + "");
		serializer.endTag(null, "KernelVer");
	}
	private void writeBasebandVer() throws IOException {
		serializer.startTag(null, "BasebandVer");
		serializer.text(DeviceUtil.getBasebandVersion() + "");
		serializer.endTag(null, "BasebandVer");
	}
	private void writeFirmwareVer() throws IOException {
		serializer.startTag(null, "FirmwareVer");
		// FirmwareVer repeats DevicePaths.osVersion, the same value that OSVersion carries.
		serializer.text(DevicePaths.osVersion + "");
		serializer.endTag(null, "FirmwareVer");
	}
	private void writeEditionId() throws IOException {
		serializer.startTag(null, "EditionID");
		// Uses the same version-code call as ClientBuildNum in writeClientVersionInfo, so both
		// tags carry the same number.
		serializer.text(CommonUtil.getVersionCode(context,Context.class) + "");
		serializer.endTag(null, "EditionID");
	}
	private void writeTenantId() throws IOException {
		serializer.startTag(null, "TenantID");
		serializer.text(tenantId() + "");
		serializer.endTag(null, "TenantID");
	}
	private void writeSdCardInfo() throws IOException {
		// Order is available, then total, then ID; when no card is mounted, all three elements are
		// written empty.
		writeSdAvailable();
		writeSdTotal();
		writeSdId();
	}
	private void writeSdId() throws IOException {
		NsLog.e(logTag, "sdTotalSize..............");
		serializer.startTag(null, "SdID");
		String sdSize = DeviceUtil.getSdTotalSize(context);
		NsLog.d(logTag, "sdTotalSize:" +sdSize);
		String sdId = "";
				// The card ID is read only while a card is mounted; otherwise SdID stays empty.
				if (DeviceUtil.isSdCardMounted(context)) {
					sdId = DeviceUtil.getSdCardId();
				}
		serializer.text(sdId + "");
		serializer.endTag(null, "SdID");
	}

	private void writeSdTotal() throws IOException {
		serializer.startTag(null, "SdTotal");
		if (!DeviceUtil.isSdCardMounted(context)) {
			serializer.text("");
		} else {
			serializer.text(DeviceUtil.getSdTotalSize(context)+"");
		}
		serializer.endTag(null, "SdTotal");
	}

	private void writeSdAvailable() throws IOException {
		serializer.startTag(null, "SdAvailable");
		if (!DeviceUtil.isSdCardMounted(context)) {
			serializer.text("");
		} else {
			
			serializer.text(DeviceUtil.getSdAvailableSize(context)+"");
		}
		serializer.endTag(null, "SdAvailable");
	}

	private void writeRoaming() throws IOException {
		serializer.startTag(null, "Roaming");
		// Roaming is the snapshot's dataRoaming value in string form, so it depends on loadSimInfo
		// having run.
		serializer.text(simInfo.dataRoaming + "");
		serializer.endTag(null, "Roaming");
	}

	private void writeBattery() throws IOException {
		serializer.startTag(null, "Battery");

		writeBatteryLevel();

		writeBatteryState();

		serializer.endTag(null, "Battery");
	}

	private void writeBatteryState() throws IOException {
		serializer.startTag(null, "BatteryState");
		serializer.text(DeviceUtil.getBatteryState(context) + "");
		serializer.endTag(null, "BatteryState");
	}

	private void writeBatteryLevel() throws IOException {
		serializer.startTag(null, "BatteryLevel");
		serializer.text(DeviceUtil.getBatteryLevel(context) + "");
		serializer.endTag(null, "BatteryLevel");
	}

	private void writeJailed() throws IOException {
		serializer.startTag(null, "Jailed");
		// The root check result is written in the string form of whatever DeviceUtil.isRooted
		// returns.
		serializer.text(DeviceUtil.isRooted() + "");
		serializer.endTag(null, "Jailed");
	}

    private void writeEncryptionStatus() throws IOException {
        int status = DeviceUtil.getEncryptionStatus(this.context);
        // Only the listed status codes count and give "1"; any other code, for example 1, gives
        // "0".
        boolean enctpytionStatus = status == 2 || status == 3 || status == 4 || status == 5 || status == 0 || status == -1;
        serializer.startTag(null, "EncryptionStatus");
        serializer.text((enctpytionStatus ? 1 : 0) + "");
        serializer.endTag(null, "EncryptionStatus");
    }

	/**
	 * MobileInfo -> UsageStats: 1 = usage access granted, 0 = not granted.
	 */
	private void writeUsageStats() throws IOException {
        serializer.startTag(null, "UsageStats");
        if (UsageStatsUtils.hasUsageAccess(context)) {
            serializer.text("1");
        } else {
            serializer.text("0");
        }
        serializer.endTag(null, "UsageStats");
	}

	/**
	 * Returns one map per not-yet-uploaded daily traffic row, plus up to two summary entries, each
	 * with Date, WifiTolKB and CeluarTolKB. As a side effect, every row it read is flagged in the
	 * provider so that later calls skip it.
	 */
	private List<Map<String, String>> collectNetTraffic() {
		String startTrafficDate = null;
		List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
		List<Integer> ids = new ArrayList<Integer>();
		ContentResolver cr = context.getContentResolver();
		// Only rows with UPLOADED=0 are selected, earliest DATE first, so the first row read
		// supplies the oldest unsent date that anchors the week and month summaries below.
		Cursor c = cr.query(ProviderUris.trafficDailyUri, 
				 new String[] { "_id", "DATE", "TIME","MOBILE_TRAFFIC", "WIFI_TRAFFIC" },
				 "UPLOADED=?", new String[] { "0" }, "DATE asc");
		
		// A null cursor yields an empty list, and no rows are marked afterwards because ids stays
		// empty.
		if (null != c) {
			while (c.moveToNext()) {
				ids.add(c.getInt(0));
				String date = c.getString(1);
				if(null == startTrafficDate){
					startTrafficDate = date;
				}
				String time = c.getString(2);
				long trafficCel = c.getLong(3);
				long trafficWifi = c.getLong(4);
				// On API 23 and up, the row dated today gets live figures from TrafficStatsUtil
				// for midnight to now, replacing the counts stored for that row.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && date.equals(com.zenraria.emm.support.util.DateUtil.currentDate())){
					String startTime = date + " 00:00:00";
					long start = com.zenraria.emm.support.util.DateUtil.parseDateTime(startTime);
					long end = System.currentTimeMillis();
					trafficWifi = TrafficStatsUtil.queryWifiBytes(start,end);
					trafficCel = TrafficStatsUtil.queryMobileBytes(start, end);
				}
				Map<String,String> map = new HashMap<String, String>();
				map.put("Date", date+" "+time);
				// Byte counts become whole kilobytes by integer division: 1536 bytes gives "1",
				// and 1023 bytes gives "0".
				map.put("WifiTolKB", trafficWifi / 1024 + "");
				map.put("CeluarTolKB", trafficCel / 1024 + "");
				datas.add(map);
			}
			c.close();
		}
		
		// Summary entries are added only on API 23 and up, and only when at least one row was
		// read, since startTrafficDate is set from the first row.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && null != startTrafficDate){
			//获取本月第一天
			String currentMonthStart = TrafficRecorder.getMonthStartDate();
			long trafficCel,trafficWifi;
			long start,end;
			
			String startDateOfDbStorageDate = startTrafficDate + " 00:00:00";
			long startBySecondTime = com.zenraria.emm.support.util.DateUtil.parseDateTime(startDateOfDbStorageDate);
			String currentWeekStart = DateUtil.getWeekStart(startTrafficDate);
			// The week entry spans from the week start of the oldest date up to that date's
			// midnight and is stamped with the week start at 23:59:00. It is added only when
			// DateUtil.isDateAfter(week start, month start) holds.
			if(currentWeekStart != null && DateUtil.isDateAfter(currentWeekStart, currentMonthStart) ){
				String weekStart = currentWeekStart+" 00:00:00";
				start = com.zenraria.emm.support.util.DateUtil.parseDateTime(weekStart);
				end = startBySecondTime;
				trafficWifi = TrafficStatsUtil.queryWifiBytes(start,end);
				trafficCel = TrafficStatsUtil.queryMobileBytes(start, end);
				Map<String,String> map = new HashMap<String, String>();
				map.put("Date", currentWeekStart+" 23:59:00");
				map.put("WifiTolKB", trafficWifi / 1024 + "");
				map.put("CeluarTolKB", trafficCel / 1024 + "");
				datas.add(map);
			}
			
			// The month entry spans from the month start up to the week start of the oldest date
			// and is stamped with the month start at 23:59:00. It is added only when
			// isDateAfter(oldest date, month start) holds.
			if(DateUtil.isDateAfter(startTrafficDate, currentMonthStart) ){
				String startMonth = currentMonthStart+" 00:00:00";
				start = com.zenraria.emm.support.util.DateUtil.parseDateTime(startMonth);
				end = com.zenraria.emm.support.util.DateUtil.parseDateTime(currentWeekStart+" 00:00:00");
				
				trafficWifi = TrafficStatsUtil.queryWifiBytes(start,end);
				trafficCel = TrafficStatsUtil.queryMobileBytes(start, end);
				Map<String,String> map = new HashMap<String, String>();
				map.put("Date", currentMonthStart+" 23:59:00");
				map.put("WifiTolKB", trafficWifi / 1024 + "");
				map.put("CeluarTolKB", trafficCel / 1024 + "");
				datas.add(map);
			}
		}
		NsLog.d(logTag,"将流量数据置位中间状态2");
		// Each row read gets UPLOADED=2 through one update per _id, so the UPLOADED=0 filter
		// excludes it from later calls; this marking happens here, while the XML is being built.
		for (int i : ids) {

			ContentValues values = new ContentValues();
			values.put("UPLOADED", 2);
			cr.update(ProviderUris.trafficDailyUri, 
					  values, "_id =?", new String[] { i + "",});

		}

		return datas;
	}
	
	private void writeSamsungSafeFlag(DeviceControl deviceControl,String element,int i) throws IOException {
		// Writes "1" when deviceControl.isAllowed(i) is true and "0" otherwise; the pairing of
		// element name and index is fixed entirely by the caller.
		boolean isEnable = deviceControl.isAllowed(i);
		serializer.startTag(null, element);
		serializer.text(isEnable ? "1" : "0");
		serializer.endTag(null, element);
	}
	
	/**
	 * Returns every row from the local store, or null if obtaining or reading it throws; the store
	 * is closed in finally whenever it was obtained.
	 */
	private List<SortableItem> queryLocalKnoxApps() {
        FenceDao db = null;
		List<SortableItem> infos = null;
		try {
			db = SingletonProvider.getInstance(context);
			infos = db.findAll();
		} catch (Exception e) {
			// query failure is reported as null
		}finally{
			if(null != db) db.close();
		}
        return infos;
    }
	
	/**
	 * Writes one App entry from the installed-app list. IllegalArgument, IllegalState and IO
	 * failures are logged and not rethrown, so writeAppList's loop carries on with the next app.
	 */
	private void writeAppInfo(AppUsageInfo info) {
		
		try {
			serializer.startTag(null, "App");
			serializer.startTag(null, "PackageName");
			serializer.text(info.pkgName + "");
			serializer.endTag(null, "PackageName");
			serializer.startTag(null, "Name");
			serializer.text(info.displayName + "");
			serializer.endTag(null, "Name");
			serializer.startTag(null, "VersionName");
			serializer.text(info.versionName + "");
			serializer.endTag(null, "VersionName");
			serializer.startTag(null, "VersionCode");
			serializer.text(info.versionCode + "");
			serializer.endTag(null, "VersionCode");
			serializer.startTag(null, "Size");
			serializer.text(info.uid + "");
			serializer.endTag(null, "Size");
			serializer.startTag(null, "Status");// 7
			// Status is always "7", and the IsInputKnox and IsInSecureSpace flags are always "0"
			// for entries from the installed-app list.
			serializer.text("7");
			serializer.endTag(null, "Status");
			
			serializer.startTag(null, "IsInputKnox");
			serializer.text("0");
			serializer.endTag(null, "IsInputKnox");
			
			serializer.startTag(null, "FirstInstallTime");
			serializer.text(info.formatStartTime() + "");
			serializer.endTag(null, "FirstInstallTime");
			serializer.startTag(null, "LastUpdateTime");
			serializer.text(info.formatEndTime() + "");
			serializer.endTag(null, "LastUpdateTime");
			serializer.startTag(null, "developer");
			// A null iconUrl writes a single space into the developer element rather than leaving
			// it empty.
			if(null == info.iconUrl){
				serializer.text(" ");
			}else{
				serializer.text(info.iconUrl + "");
			}
			serializer.endTag(null, "developer");
			
			serializer.startTag(null, "RunningTime");
			serializer.text(info.runTime);
			serializer.endTag(null, "RunningTime");
			
			serializer.startTag(null, "PowerConsumption");
			serializer.text(info.powerConsumption);
			serializer.endTag(null, "PowerConsumption");
			
			serializer.startTag(null, "ExceptionCount");
			serializer.text(info.exceptionCount);
			serializer.endTag(null, "ExceptionCount");
			
			serializer.startTag(null, "SimSendFlow");
			serializer.text(info.mobileSend);
			serializer.endTag(null, "SimSendFlow");
			
			serializer.startTag(null, "SimRecvFlow");
			serializer.text(info.mobileReceive);
			serializer.endTag(null, "SimRecvFlow");
			
			serializer.startTag(null, "WiFiSendFlow");
			serializer.text(info.wifiSend);
			serializer.endTag(null, "WiFiSendFlow");
			
			serializer.startTag(null, "WiFiRecvFlow");
			serializer.text(info.wifiReceive);
			serializer.endTag(null, "WiFiRecvFlow");
			
			serializer.startTag(null, "IsInSecureSpace");
			serializer.text("0");
			serializer.endTag(null, "IsInSecureSpace");
			serializer.endTag(null, "App");
		} catch (IllegalArgumentException e) {
			NsLog.e(logTag, "exception:" + e);
		} catch (IllegalStateException e) {
			NsLog.e(logTag, "exception:" + e);
		} catch (IOException e) {
			NsLog.e(logTag, "exception:" + e);
		}

	}

	/**
	 * Same layout as writeAppInfo for the second app source, sized by getSize, with the
	 * IsInputKnox flag set to "1" and no time, usage or traffic fields; failures are logged and
	 * swallowed the same way.
	 */
	private void writeKnoxAppInfo(KnoxAppInfo knoxAppInfo) {

		try {
			serializer.startTag(null, "App");
			serializer.startTag(null, "PackageName");
			serializer.text(knoxAppInfo.getPkgName() + "");
			serializer.endTag(null, "PackageName");
			serializer.startTag(null, "Name");
			serializer.text(knoxAppInfo.getName() + "");
			serializer.endTag(null, "Name");
			serializer.startTag(null, "VersionName");
			serializer.text(knoxAppInfo.getVersionName() + "");
			serializer.endTag(null, "VersionName");
			serializer.startTag(null, "VersionCode");
			serializer.text(knoxAppInfo.getVersionCode() + "");
			serializer.endTag(null, "VersionCode");
			serializer.startTag(null, "Size");
			serializer.text(knoxAppInfo.getSize() + "");
			serializer.endTag(null, "Size");
			serializer.startTag(null, "Status");// 7
			serializer.text("7");
			serializer.endTag(null, "Status");

			serializer.startTag(null, "IsInputKnox");// 1
			serializer.text("1");
			serializer.endTag(null, "IsInputKnox");
			
			serializer.startTag(null, "IsInSecureSpace");
			serializer.text("0");
			serializer.endTag(null, "IsInSecureSpace");
			serializer.endTag(null, "App");
		} catch (IllegalArgumentException e) {
			NsLog.e(logTag, "exception:" + e);
		} catch (IllegalStateException e) {
			NsLog.e(logTag, "exception:" + e);
		} catch (IOException e) {
			NsLog.e(logTag, "exception:" + e);
		}
	}

	/**
	 * Prefixes the UTF-8 bytes of the XML with their encoded length.
	 *
	 * @param xml complete XML document string
	 * @return framed body bytes
	 * @throws UnsupportedEncodingException if UTF-8 is not available
	 */
	private static byte[] encodeWithLengthPrefix(String xml) throws UnsupportedEncodingException {
		// The prefix counts UTF-8 bytes, not characters: one three-byte character plus seven ASCII
		// characters is a string of length 8 but gives a prefix of 10.
		byte[] bytes = xml.getBytes("UTF-8");
		NsLog.i("Request", "Length:" + bytes.length + "");
		byte[] lengthPrefix = ByteUtil.intToBytes(bytes.length);
		for (int i = 0; i < lengthPrefix.length; i++) {
			NsLog.i("Request", "Length->byte"+i+":[" + lengthPrefix[i] + "]");
		}
		// The result is the integer encoding from ByteUtil.intToBytes followed by the XML bytes;
		// its width and byte order are whatever intToBytes produces.
		return ByteUtil.concat(ByteUtil.intToBytes(bytes.length), bytes);
	}

	/**
	 * Applies the length-prefixed byte layout to an XML string.
	 *
	 * @param xmlString XML request string
	 * @return framed bytes, or {@code null} when {@code xmlString} is empty or encoding fails
	 */
	public static byte[] toRequestBytes(String xmlString) {
		// Null or empty input returns null before encoding, and any exception during encoding also
		// returns null, so callers must check for null.
		if (TextUtils.isEmpty(xmlString)) {
			return null;
		}
		try {
			return encodeWithLengthPrefix(xmlString);
		} catch (Exception e) {
			return null;
		}
	}

	private String tenantId(){
		return ServerInfo.getTenantId();
	}
	private void writeClientOsType() throws IOException {
		serializer.startTag(null, "ClientOSType");
		serializer.text("1");
		serializer.endTag(null, "ClientOSType");
	}
	private void writeClientOs() throws IOException {
		serializer.startTag(null, "ClientOS");
		serializer.text("Android");
		serializer.endTag(null, "ClientOS");
	}
	private void writeModelType() throws IOException {
		serializer.startTag(null, "ModelType");
		// 2 when DeviceUtil.isTablet reports a tablet, otherwise 1.
		serializer.text(DeviceUtil.isTablet(context)?2+"":1+"");
		serializer.endTag(null, "ModelType");
	}
	private void writePkgName() throws IOException {
		serializer.startTag(null, "PkgName");
		// A missing key or a null value writes an empty PkgName element.
		if (null != requestData.contentValues.getAsString("PkgName")) {
			serializer.text(requestData.contentValues.getAsString("PkgName") + "");
		} else {
			serializer.text("");
		}
		serializer.endTag(null, "PkgName");
	}
	private void writeStatus() throws IOException {
		serializer.startTag(null, "Status");
		if (null != requestData.contentValues.getAsString("Status")) {
			serializer.text(requestData.contentValues.getAsString("Status") + "");
		} else {
			serializer.text("");
		}
		serializer.endTag(null, "Status");
	}

	private void writeClientVersionInfo() throws IOException {
		// ClientVersion carries the version name and ClientBuildNum the version code, both from
		// CommonUtil.
		serializer.startTag(null, "ClientVersion");
		serializer.text(CommonUtil.getVersionName(context));
		serializer.endTag(null, "ClientVersion");
		serializer.startTag(null, "ClientBuildNum");
		serializer.text(CommonUtil.getVersionCode(context, Context.class) + "");
		serializer.endTag(null, "ClientBuildNum");
	}

	/**
	 * Sets the FunctionCode for this request. writeDeviceUpdate() adds
	 * extra tags for some function codes.
	 *
	 * @param functionCode function code of the request
	 */
	public void setFunctionCode(int functionCode) {
		this.functionCode = functionCode;
	}

	/**
	 * Loads the SIM snapshot, using the default info when the device util asks for it.
	 */
	public void loadSimInfo() {
		// When DeviceUtil.shouldUseDefaultSimInfo is true, the snapshot comes from
		// SimCardAllMobileNetworkInfo.defaultInfo and getSimCardInfo is not called.
		if (DeviceUtil.shouldUseDefaultSimInfo()) {
			simInfo = SimCardAllMobileNetworkInfo.defaultInfo();
		} else {
			simInfo = DeviceUtil.getSimCardInfo(context);
		}
	}

	public void writeMobileIdInfo() throws IOException {
		// Refreshes the snapshot first because writeImsi, further down, reads it.
		loadSimInfo();
		serializer.startTag(null, "MobileIDInfo");
		writeClientOsType();
		writeClientOs();
		writeModelType();
		writeModel();
		writeOsVersion();
		writeJailed();
		writeRamTotal();
		writeRamAvailable();
		writeRomAvailable();
		writeRomTotal();
		writeCameraInfo();
		writeImei();
		writeWifiMac();
		writeImsi();
		writeSn();
		writeClientIp();
		writeSdId();
		writeBattery();
		writeSpecialTypeFlag();
		EmmInternal.isPoliceIndustry();
		writeSsaid();
		serializer.endTag(null, "MobileIDInfo");
	}

	public void writeMobileInfo() throws IOException {
		serializer.startTag(null, "MobileInfo");
		// The snapshot is loaded after the open tag but before writeMcnc and writeRoaming, which
		// read it.
		loadSimInfo();
		writeMcnc();
		writeRoaming();
		writeModel();
		writeMaker();
		writeCpuInfo();
		writeRamTotal();
		writeRamAvailable();
		writeRomAvailable();
		writeRomTotal();
		writeSdCardInfo();
		writeCameraInfo();
		writeBluetoothInfo();
		writeWifiMac();
		writeEcid();
		writeBtMac();
		writeBootUp();
		writeSpecialTypeFlag();
		writeBattery();
		writeUsageStats();
		writeEncryptionStatus();
		EmmInternal.isPoliceIndustry();
		serializer.endTag(null, "MobileInfo");
	}

	void writeClientOsCode() throws IOException {
		serializer.startTag(null, "ClientOS");
		serializer.text("1");
		serializer.endTag(null, "ClientOS");
	}

	/**
	 * writeMobile reads simInfo for MobileNum, but this method does not load it, so loadSimInfo or
	 * a block that loads it must run first; writeDeviceUpdate does this before calling here for
	 * functionCode 3102.
	 */
	public void writeClientSoftInfo() throws IOException {
		serializer.startTag(null, "ClientSoftInfo");
		writeMobile();
		writeClient();
		writeSysPlat();
		serializer.endTag(null, "ClientSoftInfo");
	}

	public void writeClientIdInfo() throws IOException {
		serializer.startTag(null, "ClientIDInfo");
		// AuthType must be present: ContentValues.getAsInteger returns null for a missing or
		// unconvertible key, and intValue on null throws NullPointerException.
		int authType = requestData.contentValues.getAsInteger("AuthType").intValue();
		// Types 1 and 3 both write AuthType and IdToken; every other type writes the user name and
		// password keys instead. A missing string value becomes the text "null" through the + ""
		// concatenation.
		if (authType == 1) {
			serializer.startTag(null, "AuthType");
			serializer.text(authType + "");
			serializer.endTag(null, "AuthType");
			serializer.startTag(null, "IdToken");
			serializer.text(requestData.contentValues.getAsString("IdToken") + "");
			serializer.endTag(null, "IdToken");
		} else if (authType == 3) {
			serializer.startTag(null, "AuthType");
			serializer.text(authType + "");
			serializer.endTag(null, "AuthType");
			serializer.startTag(null, "IdToken");
			serializer.text(requestData.contentValues.getAsString("IdToken") + "");
			serializer.endTag(null, "IdToken");
		} else {
			serializer.startTag(null, "UserName");
			serializer.text(requestData.contentValues.getAsString("user_name_key") + "");
			serializer.endTag(null, "UserName");
			serializer.startTag(null, "UserPassword");
			serializer.text(requestData.contentValues.getAsString("user_password_key") + "");
			serializer.endTag(null, "UserPassword");
		}
		serializer.startTag(null, "EMMClientId");
		// EMMClientId always comes from ServerInfo.getHostId, whatever the auth type.
		serializer.text(ServerInfo.getHostId());
		serializer.endTag(null, "EMMClientId");
		serializer.endTag(null, "ClientIDInfo");
	}

	public void writeOperId() throws IOException {
		writeOperId(false);
	}

	/*
	 * The request builders open their body with the OperID block under these names; each one
	 * writes exactly what writeOperId writes (tenant, ClientUID from user_id or user_umid,
	 * UEM_Version, ProtocolVersion, FlowNum, Timezone, Result and the client version).
	 */
	public void writeHeader() throws IOException {
		writeOperId();
	}

	public void writeRequestHeader() throws IOException {
		writeOperId();
	}

	public void writeCommonHeader() throws IOException {
		writeOperId();
	}

	public void writeCommonFields() throws IOException {
		writeOperId();
	}

	public void writeCommonInfo() throws IOException {
		writeOperId();
	}

	public void appendRequestInfo() throws IOException {
		writeOperId();
	}

	public void writeRequestFields() throws IOException {
		writeOperId();
	}

	/** A push-content fetch (3333) names the push by the flow number inside OperID. */
	public void writePushContent() throws IOException {
		writeOperId();
	}

	public void writeOperIdBody(boolean flag) throws IOException {
		writeOperId(flag);
	}

	public void writeOperIdV2() throws IOException {
		writeOperIdV2(false);
	}

	public void writeOperIdV2(boolean flag) throws IOException {
		serializer.startTag(null, "OperID");
		writeTenantId();
		serializer.startTag(null, "ClientUID");
		// ClientUID comes from UserInfo2 rather than the request values; when it is null or empty,
		// the element is left with no text.
		String clientUid = UserInfo2.getUserId();
		if (!TextUtils.isEmpty(clientUid)) {
			serializer.text(clientUid);
		}
		NsLog.d(logTag, "addOperIDV2 ClientUID=" + clientUid);
		serializer.endTag(null, "ClientUID");
		serializer.startTag(null, "FlowNum");
		if (requestData.contentValues.containsKey("flow_num_key")) {
			serializer.text(requestData.contentValues.getAsString("flow_num_key") + "");
		} else {
			serializer.text("");
		}
		serializer.endTag(null, "FlowNum");
		serializer.startTag(null, "Timezone");
		serializer.text(unsetValue() + "");
		serializer.endTag(null, "Timezone");
		serializer.startTag(null, "Result");
		serializer.text(unsetValue() + "");
		serializer.endTag(null, "Result");
		writeClientVersionInfo();
		serializer.endTag(null, "OperID");
	}

	public void writeOperId(boolean flag) throws IOException {
		serializer.startTag(null, "OperID");
		writeTenantId();
		serializer.startTag(null, "ClientUID");
		// user_id wins over user_umid when both keys are present; with neither, ClientUID is
		// empty.
		if (requestData.contentValues.containsKey("user_id")) {
			serializer.text(requestData.contentValues.getAsString("user_id"));
			NsLog.d(logTag, "addOperID ClientUID:" + requestData.contentValues.getAsString("user_id"));
		} else if (requestData.contentValues.containsKey("user_umid")) {
			serializer.text(requestData.contentValues.getAsString("user_umid"));
			NsLog.d(logTag, "addOperID ClientUID:" + requestData.contentValues.getAsString("user_umid"));
		} else {
			NsLog.d(logTag, "addOperID ClientUID: ");
			serializer.text("");
		}
		serializer.endTag(null, "ClientUID");
		serializer.startTag(null, "UEM_Version");
		// UEM_Version and ProtocolVersion each write their key's value when present and empty text
		// otherwise.
		if (requestData.contentValues.containsKey("ding_guard_version")) {
			serializer.text(requestData.contentValues.getAsString("ding_guard_version"));
		} else {
			serializer.text("");
		}
		serializer.endTag(null, "UEM_Version");
		serializer.startTag(null, "ProtocolVersion");
		if (requestData.contentValues.containsKey("protocol_version")) {
			serializer.text(requestData.contentValues.getAsString("protocol_version"));
		} else {
			serializer.text("");
		}
		serializer.endTag(null, "ProtocolVersion");
		serializer.startTag(null, "FlowNum");
		if (requestData.contentValues.containsKey("flow_num_key")) {
			serializer.text(requestData.contentValues.getAsString("flow_num_key") + "");
		} else {
			serializer.text("");
		}
		serializer.endTag(null, "FlowNum");
		serializer.startTag(null, "Timezone");
		serializer.text(unsetValue() + "");
		serializer.endTag(null, "Timezone");
		serializer.startTag(null, "Result");
		serializer.text(unsetValue() + "");
		serializer.endTag(null, "Result");
		writeClientVersionInfo();
		serializer.endTag(null, "OperID");
	}

	public void writeAppInfoRequest() throws IOException {
		// Each optional child is written only when its key is present, and a CateId also brings an
		// OSVersion element ahead of it. Integer-valued keys go through getAsInteger, so a stored
		// value that cannot be converted is written as "null".
		serializer.startTag(null, "AppInfo");
		writeClientOsCode();
		ContentValues values = requestData.contentValues;
		if (values.containsKey("Class")) {
			serializer.startTag(null, "Class");
			serializer.text(values.getAsString("Class") + "");
			serializer.endTag(null, "Class");
		}
		if (values.containsKey("CateId")) {
			writeOsVersion();
			serializer.startTag(null, "CateId");
			serializer.text(values.getAsString("CateId") + "");
			serializer.endTag(null, "CateId");
		}
		if (values.containsKey("SearchWord")) {
			serializer.startTag(null, "SearchWord");
			serializer.text(values.getAsString("SearchWord") + "");
			serializer.endTag(null, "SearchWord");
		}
		if (values.containsKey("AppUUIDs")) {
			serializer.startTag(null, "AppUUIDs");
			serializer.text(values.getAsString("AppUUIDs") + "");
			serializer.endTag(null, "AppUUIDs");
		}
		if (values.containsKey("StartIdx")) {
			serializer.startTag(null, "StartIdx");
			serializer.text(values.getAsInteger("StartIdx") + "");
			serializer.endTag(null, "StartIdx");
		}
		if (values.containsKey("RowNum")) {
			serializer.startTag(null, "RowNum");
			serializer.text(values.getAsInteger("RowNum") + "");
			serializer.endTag(null, "RowNum");
		}
		if (values.containsKey("AppId")) {
			serializer.startTag(null, "AppId");
			serializer.text(values.getAsInteger("AppId") + "");
			serializer.endTag(null, "AppId");
		}
		if (values.containsKey("Status")) {
			serializer.startTag(null, "Status");
			serializer.text(values.getAsInteger("Status") + "");
			serializer.endTag(null, "Status");
		}
		if (values.containsKey("Filter")) {
			serializer.startTag(null, "Filter");
			serializer.text(values.getAsInteger("Filter") + "");
			serializer.endTag(null, "Filter");
		}
		serializer.endTag(null, "AppInfo");
	}

	public void writeDeviceLocation() throws IOException {
		// Longitude, Latitude and Location use + "", so an absent key is written as the text
		// "null"; FlowNum is empty when flow_num_key is absent.
		serializer.startTag(null, "DeviceLocation");
		serializer.startTag(null, "Longitude");
		serializer.text(requestData.contentValues.getAsString("longitude_key") + "");
		serializer.text("");
		serializer.endTag(null, "Longitude");
		serializer.startTag(null, "Latitude");
		serializer.text(requestData.contentValues.getAsString("latitude_key") + "");
		serializer.endTag(null, "Latitude");
		serializer.startTag(null, "LocatedTime");
		serializer.text(requestData.contentValues.getAsString("location_last_time"));
		serializer.endTag(null, "LocatedTime");
		serializer.startTag(null, "Location");
		serializer.text(requestData.contentValues.getAsString("location_last_addr") + "");
		serializer.endTag(null, "Location");
		serializer.startTag(null, "FlowNum");
		if (requestData.contentValues.containsKey("flow_num_key")) {
			serializer.text(requestData.contentValues.getAsString("flow_num_key") + "");
		} else {
			serializer.text("");
		}
		serializer.endTag(null, "FlowNum");
		serializer.endTag(null, "DeviceLocation");
	}

	public void writeDeviceAdmin() throws IOException {
		serializer.startTag(null, "DeviceAdmin");
		serializer.startTag(null, "Status");
		serializer.text(requestData.contentValues.getAsString("Status") + "");
		serializer.endTag(null, "Status");
		serializer.endTag(null, "DeviceAdmin");
	}

	@SuppressLint("NewApi")
	public void writeDeviceUpdate() throws IOException {
		// Contents depend on the request keys and functionCode: the presence of a key, not its
		// value, gates each optional group, and some tags are written on every call.
		serializer.startTag(null, "DeviceUpdate");
		ContentValues values = requestData.contentValues;
		// Loaded up front because writeImsi, writeRoaming and, for 3102, writeMcnc read the
		// snapshot.
		loadSimInfo();
		if (values.containsKey("Battery")) {
			writeBattery();
		}
		// For functionCode 3004 only, traffic is collected here, which also flags the collected
		// provider rows as UPLOADED=2.
		if (functionCode == 3004) {
			writeNetTrafficList(values);
		}
		if (values.containsKey("longitude_key")) {
			writeDeviceLocation();
		}
		if (values.containsKey("Jailed")) {
			writeJailed();
		}
		if (values.containsKey("BootUp")) {
			writeBootUp();
		}
		writeUsageStats();
		// The ClientIP key alone gates a whole group: IP, IMSI, SimChanged, SD card, roaming, a
		// placeholder SignalStrength and encryption status.
		if (values.containsKey("ClientIP")) {
			writeClientIp();
			writeImsi();
			writeSimChanged(values);
			writeSdCardInfo();
			writeRoaming();
			serializer.startTag(null, "SignalStrength");
			serializer.text(unsetValue() + "");
			serializer.endTag(null, "SignalStrength");
			writeEncryptionStatus();
		}
		writeOsVersion();
		writeSpecialTypeFlag();
		// The block is opened before the try and closed after the catch, so it is always a closed
		// element: it stays empty when support is missing, and keeps any flags already written if
		// a call throws.
		if (DeviceUtil.isSamsungDevice(context)) {
			serializer.startTag(null, "SamsungSafe");
			try {
				if (EmmCore.isSamsungSafeSupported()) {
					DeviceControl deviceControl = EmmCore.getInstance().getDeviceControl();
					writeSamsungSafeFlag(deviceControl, "Bluetooth", 2);
					writeSamsungSafeFlag(deviceControl, "Camera", 4);
					writeSamsungSafeFlag(deviceControl, "MicroPhone", 5);
					writeSamsungSafeFlag(deviceControl, "Wifi", 3);
					writeSamsungSafeFlag(deviceControl, "NFC", 6);
					writeSamsungSafeFlag(deviceControl, "SDCard", 1);
					writeSamsungSafeFlag(deviceControl, "GPS", 7);
					writeSamsungSafeFlag(deviceControl, "Roaming", 10);
				}
			} catch (Exception e) {
				NsLog.d("Request:SAMSUNG SAFE SUPPORT ERROR", e.toString());
			}
			serializer.endTag(null, "SamsungSafe");
		}
		writeClientOsType();
		writeClientOs();
		writeModelType();
		// For functionCode 3102, the full hardware profile and the whole ClientSoftInfo block are
		// appended inside DeviceUpdate.
		if (functionCode == 3102) {
			writeModel();
			writeMaker();
			writeCpuInfo();
			writeRamTotal();
			writeRamAvailable();
			writeRomTotal();
			writeRomAvailable();
			writeCameraInfo();
			writeBluetoothInfo();
			writeWifiMac();
			writeEcid();
			writeBtMac();
			writeBootUp();
			writeMcnc();
			writeClientSoftInfo();
			EmmInternal.isPoliceIndustry();
		}
		serializer.endTag(null, "DeviceUpdate");
	}

	public void writeNetTrafficList(ContentValues values) throws IOException {
		serializer.startTag(null, "NetTrafficList");
		// Each collected map becomes one NetTraffic entry in list order: stored rows oldest first,
		// followed by the week and then the month summary.
		for (Map<String, String> map : collectNetTraffic()) {
			serializer.startTag(null, "NetTraffic");
			serializer.startTag(null, "Date");
			serializer.text(map.get("Date"));
			serializer.endTag(null, "Date");
			serializer.startTag(null, "WifiTolKB");
			serializer.text(map.get("WifiTolKB"));
			serializer.endTag(null, "WifiTolKB");
			serializer.startTag(null, "CeluarTolKB");
			serializer.text(map.get("CeluarTolKB"));
			serializer.endTag(null, "CeluarTolKB");
			serializer.endTag(null, "NetTraffic");
		}
		serializer.endTag(null, "NetTrafficList");
	}

	public void writePush() throws IOException {
		serializer.startTag(null, "Push");
		serializer.startTag(null, "cmd");
		// cmd and Result go through getAsInteger + "", so an absent or unconvertible value is
		// written as "null".
		serializer.text(requestData.contentValues.getAsInteger("cmd") + "");
		serializer.endTag(null, "cmd");
		serializer.startTag(null, "FlowNum");
		serializer.text(requestData.contentValues.getAsString("FlowNum") + "");
		serializer.endTag(null, "FlowNum");
		serializer.startTag(null, "Result");
		serializer.text(requestData.contentValues.getAsInteger("Result") + "");
		serializer.endTag(null, "Result");
		serializer.endTag(null, "Push");
	}

	public void writeOnNetStraCircle() throws IOException {
		serializer.startTag(null, "OnNetStraCircle");
		serializer.startTag(null, "Version");
		// A null or absent OnNetStraCircle value gives an empty Version element.
		if (requestData.contentValues.getAsString("OnNetStraCircle") != null) {
			serializer.text(requestData.contentValues.getAsString("OnNetStraCircle") + "");
		} else {
			serializer.text("");
		}
		serializer.endTag(null, "Version");
		serializer.endTag(null, "OnNetStraCircle");
	}

	public void writeNetRequest() throws IOException {
		serializer.startTag(null, "NetRequest");
		serializer.startTag(null, "CircleOpero");
		if (requestData.contentValues.getAsString("circle_opero_key") != null) {
			serializer.text(requestData.contentValues.getAsString("circle_opero_key") + "");
		} else {
			serializer.text("");
		}
		serializer.endTag(null, "CircleOpero");
		serializer.startTag(null, "AppliStra");
		if (requestData.contentValues.getAsString("appli_stra_key") != null) {
			serializer.text(requestData.contentValues.getAsString("appli_stra_key") + "");
		} else {
			serializer.text("");
		}
		serializer.endTag(null, "AppliStra");
		serializer.startTag(null, "BackupStra");
		if (requestData.contentValues.getAsString("backup_stra_key") != null) {
			serializer.text(requestData.contentValues.getAsString("backup_stra_key") + "");
		} else {
			serializer.text("");
		}
		serializer.endTag(null, "BackupStra");
		serializer.endTag(null, "NetRequest");
	}

	public void writeAppliWarn() throws IOException {
		serializer.startTag(null, "AppliWarn");
		// The list is raw, and each item is cast to AppWarning; an item of another type throws
		// ClassCastException. A null or empty list writes an empty AppliWarn element.
		List warnings = requestData.appWarnings;
		if (warnings != null && warnings.size() > 0) {
			int i = 0;
			while (i < warnings.size()) {
				AppWarning warning = (AppWarning) warnings.get(i);
				serializer.startTag(null, "Item");
				// ++i both advances the loop and numbers the items from 1: the first warning gets
				// ID "1", and the third gets "3".
				serializer.attribute(null, "ID", ++i + "");
				serializer.startTag(null, "StraName");
				serializer.text(warning.straName + "");
				serializer.endTag(null, "StraName");
				serializer.startTag(null, "FiveItem");
				serializer.startTag(null, "StraName");
				serializer.text(warning.itemStraName + "");
				serializer.endTag(null, "StraName");
				serializer.startTag(null, "Name");
				serializer.text(warning.name + "");
				serializer.endTag(null, "Name");
				serializer.startTag(null, "VersionCode");
				serializer.text(warning.versionCode + "");
				serializer.endTag(null, "VersionCode");
				serializer.startTag(null, "VersionName");
				serializer.text(warning.versionName + "");
				serializer.endTag(null, "VersionName");
				serializer.startTag(null, "PublicKey");
				serializer.text(warning.publicKey + "");
				serializer.endTag(null, "PublicKey");
				serializer.endTag(null, "FiveItem");
				serializer.startTag(null, "BehaviorTime");
				serializer.text(warning.behaviorTime + "");
				serializer.endTag(null, "BehaviorTime");
				serializer.startTag(null, "Level");
				serializer.text(warning.level + "");
				serializer.endTag(null, "Level");
				serializer.startTag(null, "Class");
				serializer.text(warning.warnClass + "");
				serializer.endTag(null, "Class");
				serializer.startTag(null, "Index");
				serializer.text(warning.index + "");
				serializer.endTag(null, "Index");
				serializer.startTag(null, "StraResult");
				serializer.text(warning.straResult + "");
				serializer.endTag(null, "StraResult");
				serializer.endTag(null, "Item");
			}
		}
		serializer.endTag(null, "AppliWarn");
	}

	public void writeAppList() throws IOException {
		// Three sources: the installed list built by RequestBuilder.scanUemPackages from the
		// non-system packages, the apps in the Knox container from KnoxManager, and the local
		// store rows read by queryLocalKnoxApps.
		List appList = RequestBuilder.scanUemPackages(context, SystemAppsUtil.getNonSystemPackages(context));
		List knoxApps = KnoxManager.getKnoxAppList();
		List<SortableItem> localKnoxApps = queryLocalKnoxApps();
		int pkgCount = 0;
		if (appList != null) {
			pkgCount = appList.size();
		}
		int knoxAppCount = 0;
		if (knoxApps != null) {
			knoxAppCount = knoxApps.size();
		}
		NsLog.d("Request", "pkgCount:" + pkgCount + "***knoxAppCount:" + knoxAppCount);
		// TotalCount adds both list sizes before any filtering: 40 installed apps and 3
		// second-source apps give "43", even if only one of the three matches a local row.
		int totalCount = pkgCount + knoxAppCount;
		serializer.startTag(null, "AppList");
		serializer.attribute(null, "TotalCount", totalCount + "");
		if (appList != null) {
			for (AppUsageInfo info : (List<AppUsageInfo>) appList) {
				if (info != null) {
					writeAppInfo(info);
				}
			}
		}
		// Second-source entries need both lists. An app is written once for every local row with
		// the same package name, so duplicate rows write it repeatedly, while a null item is
		// skipped.
		if (knoxApps != null && localKnoxApps != null) {
			for (KnoxAppInfo knoxAppInfo : (List<KnoxAppInfo>) knoxApps) {
				if (knoxAppInfo != null) {
					NsLog.d("Request", "knoxAppInfo:" + knoxAppInfo.toString());
					for (SortableItem localItem : localKnoxApps) {
						NsLog.d("Request", "localKnoxAppInfos:" + localItem.toString());
						if (localItem.getTitle().equals(knoxAppInfo.getPkgName())) {
							writeKnoxAppInfo(knoxAppInfo);
						}
					}
				}
			}
		}
		serializer.endTag(null, "AppList");
	}

	/** Placeholder value for tags whose data is not collected. */
	public String unsetValue()
	{
		// SmsCenter, ServerIP, SubCoopID, Timezone, Result and SignalStrength all take this value,
		// so overriding it in a subclass changes every one of them.
		return "-1";
	}

	/**
	 * Must come before any block writer: it writes the UTF-8 document start and opens Request, the
	 * root element every block nests in.
	 */
	public void beginDocument() throws IOException {
		serializer.startDocument("UTF-8", null);
		serializer.startTag(null, "Request");
	}
	/**
	 * endDocument closes any tags still open and flushes the serializer into writer, so
	 * getXmlString called earlier may miss buffered text.
	 */
	public void endDocument() throws IOException {
		serializer.endTag(null, "Request");
		serializer.endDocument();
	}

	// ---------------------------------------------------------------
	// Subclass hook: builds the complete request XML
	// ---------------------------------------------------------------
	abstract protected String buildBody();

	/**
	 * Only reads writer; it does not call buildBody or close the document.
	 */
	public String getXmlString() {
		return writer.toString();
	}

	/**
	 * The request XML for the debug log, with the user password masked; null stays null.
	 */
	static String maskPassword(String xml) {
		return xml == null ? null : xml.replaceAll("<UserPassword>[^<]*</UserPassword>", "<UserPassword>***</UserPassword>");
	}

	/**
	 * Returns completed request as framed byte array, or {@code null} on encoding error.
	 */
	public byte[] getRequestBytes() {
		try {
			// buildBody must produce the whole XML. A null result returns null, and only the
			// encoding exception is caught, so runtime exceptions from buildBody reach the caller.
			String xml = buildBody();
			NsLog.d(logTag, "requestXML is:" + maskPassword(xml));
			if(null == xml){
				return null;
			}
			return encodeWithLengthPrefix(xml);
		} catch (UnsupportedEncodingException e) {
			NsLog.e(logTag, "exception:" + e);
			return null;
		}
	}

	/**
	 * Write a single XML element whose text is pulled from the values, or empty text.
	 */
	protected void writeValueOrEmpty(ContentValues values, String key) throws IOException {
		serializer.startTag(null, key);
		// The element is written empty when the key is absent or its value is null, so it never
		// carries the text "null".
		if (values.containsKey(key) && values.getAsString(key) != null) {
			serializer.text(values.getAsString(key));
		} else {
			serializer.text("");
		}
		serializer.endTag(null, key);
	}

	/**
	 * SafeContainerStatus:
	 * PkgName -> 应用包名
	 * Status  -> 状态码
	 */
	public void writeSafeContainerStatus() throws IOException {
		// Both children read requestData.contentValues; a missing or null value gives empty text.
		serializer.startTag(null, "SafeContainerStatus");
		writePkgName();
		writeStatus();
		serializer.endTag(null, "SafeContainerStatus");
	}

	/**
	 * Builds the RequestInfoModel (flow number, client version, tenant, function code, device and login ids).
	 */
	public RequestInfoModel buildRequestInfo() {
		RequestInfoModel model = new RequestInfoModel();
		String flowNum = "";
		// flowNum stays empty when flow_num_key is absent; otherwise it is the value's string
		// form.
		if (requestData.contentValues.containsKey("flow_num_key")) {
			flowNum = requestData.contentValues.getAsString("flow_num_key") + "";
		}
		model.flowNum = flowNum;
		model.clientVersion = CommonUtil.getVersionName(context);
		// clientVersionNum is the installed package's version code via AppUtil, while
		// clientVersion comes from CommonUtil.
		model.clientVersionNum = AppUtil.getInstalledAppVersionCode(context, context.getPackageName());
		model.tenant_id = ServerInfo.getTenantId();
		// This is 0, the int default, unless setFunctionCode ran beforehand.
		model.functionCode = functionCode;
		// platform is always 1 for requests built here.
		model.platform = 1;
		model.udid = EmmSDK.getDeviceInfoManager().getUdid();
		model.loginId = UserInfo2.getUserName();
		return model;
	}

}
