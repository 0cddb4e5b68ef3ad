/*
 * Builds the XML body of a request to the EMM server with the serializer inherited from
 * XmlRequest. setRequestXML opens the Request element, lets the subclass write its message through
 * addRequestMsg, closes the element and returns the buffered text. Subclasses assemble their
 * message from the public blocks here: addOperID for tenant, user, flow number and client version;
 * addUserInfo for credentials; and addMobileIDInfo for device identity. Each block reads device
 * data from DeviceUtil, DevicePaths and ServerInfo, and request fields from the content of the
 * request info.
 */
package com.zenraria.emmsdk.base.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.spInfo.ServerInfo;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.consts.DevicePaths;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.IOException;

import app.emm.CommonUtil;
import app.emm.XmlRequest;
import app.emm.RequestData;

public abstract class EmmRequest extends XmlRequest {
	private final static String TAG = "EmmRequest";
    /**
     * The same object passed to super, kept with its concrete type so content can be read without
     * a cast; addUserInfo reaches it through the inherited field instead.
     */
    protected RequestData emmRequestInfo;

    public EmmRequest(RequestData requestInfo, Context context) {
        super(requestInfo,context);
        emmRequestInfo = requestInfo;
    }

	/**
	 * The tenant ID is written as the first child of OperID and is read from ServerInfo each time
	 * a request is built.
	 */
	private void addTenantId() throws IOException {
		serializer.startTag(null, "TenantID");
		serializer.text(""+getTenantId());
		serializer.endTag(null, "TenantID");
	}

	private String getTenantId(){
		return ServerInfo.getTenantId();
	}
    
    private void addClientVersionName() throws IOException {
        serializer.startTag(null,"ClientVersion");
        serializer.text(CommonUtil.getVersionName(context));
        serializer.endTag(null, "ClientVersion");
    }
    
    private void addOperateSystemType() throws IOException {
        serializer.startTag(null, "ClientOSType");
        serializer.text("1");
        serializer.endTag(null, "ClientOSType");
    }
    
    private void addOperateSystemName() throws IOException {
        serializer.startTag(null, "ClientOS");
        serializer.text("Android");
        serializer.endTag(null, "ClientOS");
    }
    
    private void addModelType() throws IOException {
        serializer.startTag(null, "ModelType");
        // 2 for tablets, 1 otherwise
        serializer.text((DeviceUtil.isTablet(context) ? 2 : 1) + "");
        serializer.endTag(null, "ModelType");
    }
    
    private void addSpecialTypeFlag() throws IOException {
        serializer.startTag(null, "SpecialTypeFlag");
        serializer.text(DeviceUtil.getSpecialTypeFlag(context) + "");
        serializer.endTag(null, "SpecialTypeFlag");
    }

    private void addIp() throws IOException {
        serializer.startTag(null, "ClientIP");
        // Unlike the neighbouring helpers, this passes getIp's result directly without appending
        // an empty string, so whatever it returns goes to the serializer unchanged.
        serializer.text(DeviceUtil.getIp());
        serializer.endTag(null, "ClientIP");
    }

    private void addSerialNum() throws IOException {
        serializer.startTag(null, "SN");
        // Appending an empty string turns a null result into the literal text null, so the element
        // is never omitted; the same holds for the other helpers written this way.
        serializer.text(DeviceUtil.getSerialNum() + "");
        serializer.endTag(null, "SN");
    }
    
    private void addImsi() throws IOException {
        serializer.startTag(null, "Imsi");
        serializer.text(DeviceUtil.getImsi(context) + "");
        serializer.endTag(null, "Imsi");
    }
    
    private void addWifiMac() throws IOException {
        serializer.startTag(null, "WifiMac");
        serializer.text(DeviceUtil.getWifiMac(context) + "");
        serializer.endTag(null, "WifiMac");
    }
    
    private void addImei() throws IOException {
        serializer.startTag(null, "Imei");
        serializer.text(DeviceUtil.getImei(context) + "");
        serializer.endTag(null, "Imei");
    }
    
    private void addFirmware() throws IOException {
        serializer.startTag(null, "OSVersion");
        serializer.text(DevicePaths.osVersion + "");
        serializer.endTag(null, "OSVersion");
    }
    
    private void addModel() throws IOException {
        serializer.startTag(null, "Model");
        serializer.text(DevicePaths.model + "");
        serializer.endTag(null, "Model");
    }
    
    private void addSdcardInfo() throws IOException {
        addSdAvailableSize();
        addSdTotalSize();
        addSdId();
    }
    
    private void addSdId() throws IOException {
        serializer.startTag(null, "SdID");
        String sdTotalSize = DeviceUtil.getSdTotalSize(context);
        NsLog.d(TAG,"sdTotalSize:"+sdTotalSize);
        String sdId = "";
        // The SD card ID is looked up only when a total size is reported. With an empty or null
        // size, SdID is written empty instead of calling getSdId.
        if (!TextUtils.isEmpty(sdTotalSize)){
            sdId = DeviceUtil.getSdId();
        }
        serializer.text(sdId + "");
        serializer.endTag(null, "SdID");
    }
    
    private void addSdTotalSize() throws IOException {
        serializer.startTag(null, "SdTotal");
        serializer.text(DeviceUtil.getSdTotalSize(context) + "");
        serializer.endTag(null, "SdTotal");
    }
    
    private void addSdAvailableSize() throws IOException {
        serializer.startTag(null, "SdAvailable");
        serializer.text(DeviceUtil.getSdAvailableSize(context) + "");
        serializer.endTag(null, "SdAvailable");
    }
    
    private void addRoamingInfo() throws IOException {
        serializer.startTag(null, "Roaming");
        serializer.text(DeviceUtil.isRoaming(context) + "");
        serializer.endTag(null, "Roaming");
    }
    
    private void addBatteryInfo() throws IOException {
        serializer.startTag(null, "Battery");
        addBatteryLevel();
        addBatteryState();
        serializer.endTag(null, "Battery");
    }
    
    private void addBatteryState() throws IOException {
        serializer.startTag(null, "BatteryState");
        serializer.text(DeviceUtil.getBatteryState(context) + "");
        serializer.endTag(null, "BatteryState");
    }
    
    private void addBatteryLevel() throws IOException {
        serializer.startTag(null, "BatteryLevel");
        serializer.text(DeviceUtil.getBatteryLevel(context) + "");
        serializer.endTag(null, "BatteryLevel");
    }
    
    private void addRootInfo() throws IOException {
        serializer.startTag(null, "Jailed");
        serializer.text(DeviceUtil.isJailed() + "");
        serializer.endTag(null, "Jailed");
    }

	/**
	 * Steps must run head, message, end, because endDocument has to follow the closing Request
	 * tag.
	 */
	@Override
	protected String setRequestXML() {
		try {
			addXmlHead();
			addRequestMsg();
			addXmlEnd();
		} catch (Exception e) {
            NsLog.e(TAG,"exception:"+e);
			return null;
		}
		return requestBuffer.toString();
	}
	public abstract void addRequestMsg() throws IOException;
	
	/**
	 * Starts the document with UTF-8 encoding and a null standalone flag, then opens the root
	 * Request element that addXmlEnd closes.
	 */
	public void addXmlHead() throws IOException {
        serializer.startDocument("UTF-8", null);
        serializer.startTag(null, "Request");
	}

	public void addXmlEnd() throws IOException {
		serializer.endTag(null, "Request");
        serializer.endDocument();
	}

    /**
     * @param elementFlag when true, ClientUID is written empty
     */
    public void addOperID(boolean elementFlag) throws IOException {
        // Children are written in a fixed order: TenantID, ClientUID, FlowNum, Timezone, Result,
        // then ClientVersion.
        serializer.startTag(null, "OperID");
        addTenantId();
        // ClientUID
        serializer.startTag(null, "ClientUID");
        // ClientUID gets user_id only when the flag is false and the key is present. For example,
        // addOperID() with user_id present writes it, while addOperID(true) always writes an empty
        // element.
        if (!elementFlag&&emmRequestInfo.contentValues.containsKey("user_id")){
            serializer.text(emmRequestInfo.contentValues.getAsString("user_id"));
        }else{
            serializer.text("");
        }
        serializer.endTag(null, "ClientUID");
        // FlowNum
        serializer.startTag(null, "FlowNum");
        // A missing flow_num_key gives an empty FlowNum. A present key whose value is null is
        // written as the text null because of the appended empty string.
        if (emmRequestInfo.contentValues.containsKey("flow_num_key")){
            serializer.text(emmRequestInfo.contentValues.getAsString("flow_num_key") + "");
        }else{
            serializer.text("");
        }
        serializer.endTag(null, "FlowNum");
        // Timezone
        serializer.startTag(null, "Timezone");
        // Timezone and Result both take getUnknown, so a subclass that overrides it changes both
        // fields at once.
        serializer.text(getUnknown() + "");
        serializer.endTag(null, "Timezone");
        // Result
        serializer.startTag(null, "Result");
        serializer.text(getUnknown() + "");
        serializer.endTag(null, "Result");

        addClientVersionName();

        serializer.endTag(null, "OperID");
    }

    /**
     * Placeholder text for fields the client does not fill, always -1 unless a subclass overrides
     * this method.
     */
    public String getUnknown() {
        return "-1";
    }
    
    public void addUserInfo() throws IOException {
        serializer.startTag(null, "ClientIDInfo");
        // UserName
        serializer.startTag(null, "UserName");
        // A missing user_name_key or user_password_key yields null from getAsString, which the
        // concatenation writes as the text null rather than an empty element.
        serializer.text(((RequestData) requestInfo).contentValues.getAsString("user_name_key") + "");
        serializer.endTag(null, "UserName");
        // UserPassword
        serializer.startTag(null, "UserPassword");
        serializer.text(((RequestData) requestInfo).contentValues.getAsString("user_password_key") + "");
        serializer.endTag(null, "UserPassword");
        // EMMClientId
        serializer.startTag(null, "EMMClientId");
        serializer.text(ServerInfo.getHostId());
        serializer.endTag(null, "EMMClientId");
        serializer.endTag(null, "ClientIDInfo");
    }
    
    /**
     * Writes a fixed sequence of device identity fields inside MobileIDInfo. SdID here goes
     * through the same size check as in addSdId, so devices with no reported SD size send it
     * empty.
     */
    public void addMobileIDInfo() throws IOException {
        serializer.startTag(null, "MobileIDInfo");
        addOperateSystemType();
        addOperateSystemName();
        addModelType();
        addModel();
        addFirmware();
        addRootInfo();
        addImei();
        addWifiMac();
        addImsi();
        addSerialNum();
        addIp();
        addSdId();
        addSpecialTypeFlag();
        serializer.endTag(null, "MobileIDInfo");
    }
    
    /**
     * The default form always writes ClientUID from user_id when that key is present.
     */
    public void addOperID() throws IOException {
        addOperID(false);
    }
}
