/*
 * Holds one set of container policy values: mostly int switches (the field comments use 1 to allow
 * and 0 to forbid, and several fields start at -1 until set), a few booleans, and string lists.
 * Most getters and setters only read or write a field. List setters and getters share list
 * references with the caller, so later changes on either side show through. The only logic is in
 * the keyword lists: setKeywordsList strips a leading flag element, which can switch off blocking
 * for either the container list or the SMS list. The one-argument and no-argument forms always act
 * on the container list.
 */
package com.zenraria.emmsdk.component.safecontainer.model;

import java.util.ArrayList;
import java.util.List;

public class SafeWrapConfig {
	/**
	 * Starts at -1 until a setter runs; toString reports it together with enableFileShare.
	 */
	private int enablePastLevelCode = -1;

	/**
	 * The default of 2 equals TYPE_FILE_SHARE_SYSTEM_LEVEL.
	 */
	private int enableFileShare = 2;

	/**
	 * Starts at -1, like enablePastLevelCode, until a setter runs.
	 */
	private int enableCapture = -1;

	private int enableCamera = 1;

	private int enableMicroPhone = 1;// 安全容器内录音权限，
	
	private int enableWifiControl=-1;//wifi控制，允许还是禁止
	
	/**
	 * Starts at -1 until setWifiConf is called.
	 */
	private int wifiConf=-1;
	
	/**
	 * The same list object is handed out by the getter and replaced, not copied, by the setter.
	 */
	private ArrayList<String> appWhiteList = new ArrayList<String>();
	
	private ArrayList<String> wifiSsidList= new ArrayList<String>();
	
	private ArrayList<String> wifiMacList= new ArrayList<String>();
	
	/**
	 * Both blocking flags start true, and only setKeywordsList changes them. It can only set them
	 * to false, so once cleared a flag stays false for the life of this object.
	 */
	private boolean smsBlockKeyWords = true;

	private boolean blockKeywords = true;

	/**
	 * Starts empty and is replaced by the caller's list, minus its first element, in
	 * setKeywordsList.
	 */
	private List<String> keywordsList = new ArrayList<String>();
	private List<String> smsKeywordsList = new ArrayList<String>();// 短信关键字列表
	
	private boolean enableQqNearby = true;
	
	private boolean enableQqNearbyTroops = true;
	
	private boolean enableMmBottle = true;
	
	private boolean enableMmShake = true;
	
	private boolean enableMmNearby = true;
	
	private int enableReadCallRecord = 1; 
	
	private int enableCallPrint = 1;
	
	private int enableReadContacts = 1;
	
	private int enableReadMobile = 1;
	
	private int enableReadSms = 1;
	
	private int enableSelfStarting = 1;
	
	private int enableSendSms = 1;
	
	private int enableClearDataOnQuit = 1;
	
	private int enableObtainPosition = 1;
	
	private String watermarkContent="";
	
	private int enableCall = 1;//1,允许拨打电话，0,禁止拨打电话

	private int enableBluetooth = 1; // 1,允许使用蓝牙功能,0,禁止蓝牙功能
	private int enableMediaStore = 1; // 1,允许使用媒体库功能,0,禁止媒体库功能

	public static final int TYPE_CUT_APP_LEVEL = 0;
	public static final int TYPE_CUT_CONTAINER_LEVEL = 1;
	public static final int TYPE_CUT_SYSTEM_LEVEL = 2;
	
	public static final int TYPE_WIFI_ONLY = 1;
	public static final int TYPE_WIFI_WITH_SSID = 2;
	public static final int TYPE_MOBILE_DATA_ONLY = 3;
	public static final int TYPE_NETWORK_DISABLE = 4;


	public static final int TYPE_FILE_SHARE_DISABLE_LEVEL = 0;// 禁用文件共享
	public static final int TYPE_FILE_SHARE_CONTAINER_LEVEL = 1;// 安全容器内文件共享
	public static final int TYPE_FILE_SHARE_SYSTEM_LEVEL = 2;// 全系统文件共享


	
	/**
	 * Stores the caller's list itself, so the caller's later additions or removals change this
	 * config too.
	 */
	public void setAppWhiteList(ArrayList<String> appWhiteList){
		this.appWhiteList = appWhiteList;
	}
	
	public ArrayList<String> getAppWhiteList(){
		return this.appWhiteList;
	}

	public  void setWifiMacList(ArrayList<String> wifiMacList){
		this.wifiMacList = wifiMacList;
	}

	public  void setWifiSsidList(ArrayList<String> wifiSsidList){
		this.wifiSsidList = wifiSsidList;
	}
	
	public  ArrayList<String> getWifiMacList(){
		return this.wifiMacList;
	}

	public  ArrayList<String> getWifiSsidList(){
		return this.wifiSsidList;
	}
	public int getEnableCamera() {
		return enableCamera;
	}

	public void setEnableCamera(int enableCamera) {
		this.enableCamera = enableCamera;
	}
	
	public int getEnableCapture() {
		return this.enableCapture;
	}

	public void setEnableCapture(int enableCapture) {
		this.enableCapture = enableCapture;
	}

	public int getEnableFileShare() {
		return enableFileShare;
	}

	public void setEnableFileShare(int enableFileShare) {
		this.enableFileShare = enableFileShare;
	}
	

	public int getEnableMicroPhone() {
		return enableMicroPhone;
	}

	public void setEnableMicroPhone(int enableMicroPhone) {
		this.enableMicroPhone = enableMicroPhone;
	}
	
	public void setEnablePastLevelCode(int enablePastLevelCode) 
	{
		this.enablePastLevelCode = enablePastLevelCode;
	}
	
	public int getEnablePastLevelCode()
	{
		return this.enablePastLevelCode;
	}
	
	public int getWifiConf() {
		return wifiConf;
	}
	
	public void setEnableWifiControl(int enableWifiControl){
		this.enableWifiControl = enableWifiControl;
	}

	public void setWifiConf(int wifiConf) {
		this.wifiConf = wifiConf;
	}
	
	public int getEnableWifiControl()
	{
		return this.enableWifiControl;
	}
	
	/**
	 * The no-argument form reads the container flag, not the SMS one.
	 */
	public boolean isBlockKeywords() {
		return isBlockKeywords(false);
	}

	public boolean isBlockKeywords(boolean sms) {
		return sms ? this.smsBlockKeyWords : this.blockKeywords;
	}
	
	public List<String> getKeywordsList() {
		return getKeywordsList(false);
	}
	
	/**
	 * Returns the stored list itself, so a caller that edits it changes the config.
	 */
	public List<String> getKeywordsList(boolean sms) {
		return sms ? this.smsKeywordsList : this.keywordsList;
	}

	/**
	 * Targets the container list; pass true to the two-argument form to set the SMS list instead.
	 */
	public void setKeywordsList(List<String> keywords) {
		setKeywordsList(keywords, false);
	}
	/**
	 * Only the paste-level and file-share fields are printed; other settings do not appear.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("enablePastLevelCode:" + enablePastLevelCode + ",enableFileShare:" + enableFileShare );
		return sb.toString();
	}
	/*
	 * sms   false--容器内关键字列表     true--短信关键字列表
	 * 列表首元素为标志位：为1时保持拦截，否则关闭拦截；标志位取出后从列表中移除
	 * */
	public void setKeywordsList(List<String> keywords, boolean sms) {
		
		// An empty list changes nothing: both the flag and the stored list keep their old values.
		if(keywords.isEmpty()){
			return;
		}
		
		// Integer.valueOf throws NumberFormatException if the first element is not an integer; the
		// throw happens before any field is touched. Example: ["0","a","b"] clears the flag and
		// stores ["a","b"], while ["1","a"] leaves the flag as it was and stores ["a"].
		int flag = (Integer.valueOf(keywords.get(0))).intValue();
		
		if (1 != flag) {
			if (sms) {
				this.smsBlockKeyWords = false;
			} else {
				this.blockKeywords = false;
			}
		}
		// The caller's list is changed in place and then stored. A list that cannot be modified
		// makes remove throw UnsupportedOperationException, and in that case neither list field is
		// replaced.
		keywords.remove(0);
		if (sms) {
			this.smsKeywordsList = keywords;
		} else {
			this.keywordsList = keywords;
		}
	}

	/**
	 * These five booleans start true and change only through their setters.
	 */
	public void setEnableMmBottle(boolean enableMmBottle) {
		this.enableMmBottle = enableMmBottle;
	}
	public void setEnableMmNearby(boolean enableMmNearby) {
		this.enableMmNearby = enableMmNearby;
	}
	public void setEnableMmShake(boolean enableMmShake) {
		this.enableMmShake = enableMmShake;
	}
	public void setEnableQqNearby(boolean enableQqNearby) {
		this.enableQqNearby = enableQqNearby;
	}
	public void setEnableQqNearbyTroops(boolean enableQqNearbyTroops) {
		this.enableQqNearbyTroops = enableQqNearbyTroops;
	}

	public boolean getEnableMmBottle() {
		return enableMmBottle;
	}
	public boolean getEnableMmNearby() {
		return enableMmNearby;
	}
	public boolean getEnableMmShake() {
		return enableMmShake;
	}
	public boolean getEnableQqNearby() {
		return enableQqNearby;
	}
	public boolean getEnableQqNearbyTroops() {
		return enableQqNearbyTroops;
	}

	public int getEnableCall() {
		return enableCall;
	}

	public void setEnableCall(int enableCall) {
		this.enableCall = enableCall;
	}

	public int getEnableBluetooth() {
		return enableBluetooth;
	}

	public void setEnableBluetooth(int enableBluetooth) {
		this.enableBluetooth = enableBluetooth;
	}

	public int getEnableMediaStore() {
		return enableMediaStore;
	}

	public void setEnableMediaStore(int enableMediaStore) {
		this.enableMediaStore = enableMediaStore;
	}

	public int getEnableReadCallRecord() {
		return enableReadCallRecord;
	}

	public void setEnableReadCallRecord(int enableReadCallRecord) {
		this.enableReadCallRecord = enableReadCallRecord;
	}

	public int getEnableCallPrint() {
		return enableCallPrint;
	}

	public void setEnableCallPrint(int enableCallPrint) {
		this.enableCallPrint = enableCallPrint;
	}

	public int getEnableReadContacts() {
		return enableReadContacts;
	}

	public void setEnableReadContacts(int enableReadContacts) {
		this.enableReadContacts = enableReadContacts;
	}

	public int getEnableReadMobile() {
		return enableReadMobile;
	}

	public void setEnableReadMobile(int enableReadMobile) {
		this.enableReadMobile = enableReadMobile;
	}

	public int getEnableReadSms() {
		return enableReadSms;
	}


	public void setEnableReadSms(int enableReadSms) {
		this.enableReadSms = enableReadSms;
	}

	public int getEnableSelfStarting() {
		return enableSelfStarting;
	}

	public void setEnableSelfStarting(int enableSelfStarting) {
		this.enableSelfStarting = enableSelfStarting;
	}

	public int getEnableSendSms() {
		return enableSendSms;
	}

	public void setEnableSendSms(int enableSendSms) {
		this.enableSendSms = enableSendSms;
	}
	
	/**
	 * Defaults to 1, like the other int switches below it.
	 */
	public void setEnableClearDataOnQuit(int enableClearDataOnQuit){
		this.enableClearDataOnQuit = enableClearDataOnQuit;
	}
	
	public int getEnableClearDataOnQuit(){
		return this.enableClearDataOnQuit;
	}
	
	public int getEnableObtainPosition() {
		return enableObtainPosition;
	}

	public void setEnableObtainPosition(int enableObtainPosition) {
		this.enableObtainPosition = enableObtainPosition;
	}
	
	/**
	 * Returns whatever the setter last stored, including null if null was passed.
	 */
	public String getWatermarkContent(){
		return this.watermarkContent;
	}
	public void setWatermarkContent(String watermarkContent){
		this.watermarkContent = watermarkContent;
	}
}
