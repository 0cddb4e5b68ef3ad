/*
 * A plain mutable holder for one set of command and policy values: an int array of command codes,
 * a flow number and a command number, many count, header and configuration fields, and a few typed
 * lists. Every accessor reads or writes exactly one field, with no parsing, validation, copying or
 * side effects. Values therefore keep whatever format their writer gave them, and calls can come
 * in any order. String and object fields start null and allowApp starts at 0. The lists and
 * webClipsContent start empty, so their getters return non-null until a setter is handed null.
 */
package com.zenraria.emmsdk.base.model;

import com.zenraria.emmsdk.api.model.WebApp;
import com.zenraria.emmsdk.component.net.response.info.HuaWeiApn;
import com.zenraria.emmsdk.component.net.response.info.HuaWeiMailConfig;

import java.util.ArrayList;
import java.util.List;

public class PushModel {

	/*cmd array*/
	private int [] cmdArray;
	/**
	 * Both numbers are held as text, and nothing here checks that they are numeric, so any string,
	 * including null or an empty one, is stored and returned unchanged.
	 */
	private String flownum;
	private String cmdnum;
	/**
	 * Each field ending in Cnt keeps a count as a string, so a reader has to parse it; one that
	 * was never set reads back as null, not as "0".
	 */
	private String apsCnt;
	private String deviceViolationCnt;
	/**
	 * Header fields stand beside their matching Cnt fields (device and app violations here,
	 * sensitive words and forbidden URLs further down), but nothing links them, so setting a count
	 * leaves its header as it was and vice versa.
	 */
	private String deviceViolationHeader;
	private String appViolationCnt;
	private String appViolationHeader;
	private String memCnt;
	private String passwordCnt;
	private String restrictionCnt;
	private String encryptionCnt;
	private String wifiCnt;
	private String vpnCnt;
	private String apnCnt;
	private String certCnt;
	private String sensitiveWordsCnt;
	private String mdmPolicyCnt;
	private String shareForbidUrlsCnt;
	private String id;
	private String del;
	private String policyType;
	/**
	 * Flag-like values such as formatSDcard, isRemovable, del and delFolder are strings rather
	 * than booleans, so whoever writes them decides their true/false encoding.
	 */
	private String formatSDcard;
	private String name;
	private String desc;
	private String isRemovable;
	private String removaPwd;
	private String type;
	private String violation;
	private String delFolder;
	private String touchDown;
	private String appConfigList;
	private String hotspot;
	private String policyCnt;
	private String knoxCnt;
	private String manager;
	private String launcher;
	private String timeFence;
	private String geoFence;
	private String mixFence;
	private String updateConfig;
	private String uploadLogConfig;
	private String backgroundImages;
	
	//enterprise websites
	private List<WebApp> webClips = new ArrayList<WebApp>();
	/**
	 * Starts as an empty string, so getWebClipsContent returns "" on a fresh model; only an
	 * explicit setWebClipsContent(null) makes it null.
	 */
	private String webClipsContent = "";
	
	/**
	 * Read through getSwitchTdDualContainerContent but written through setSwitchTdDualContainer;
	 * the accessor names match neither each other nor the field, so search for both when tracing
	 * this value.
	 */
	private String mSwitchTdDualContainer;
	
	//敏感词策略
	private String keywords;
	private String sensitiveWordsHeader;
	
	//禁止访问的URL策略
	private String shareForbidUrlsHeader;
	/**
	 * 	允许安装的应用：1表示在白名单
	 */
	private int allowApp;
	/**允许安装的应用列表*/
	private List<String> installWhiteList = new ArrayList<String>();
	/**禁止后台kill的应用列表*/
	private List<String> forbidKillWhiteList = new ArrayList<String>();
	/**禁止卸载的应用列表*/
	private List<String> forbidUninstallWhiteList = new ArrayList<String>();
	/**允许上网组件的应用列表*/
	private List<String> netWhiteList = new ArrayList<String>();
	
	/**华为蓝牙白名单策略*/
	private String huaweiBluetoothWhiteListConfig;
	/*******华为邮件服务器配置********/
	private HuaWeiMailConfig huaWeiMailConfig;
	
	/*******华为APN********/
	private List<HuaWeiApn> huaWeiApnList = new ArrayList<HuaWeiApn>();
	/**
	 * Reached only through getNetAccessControlPolicy and setNetAccessControlPolicy; no accessor
	 * carries this field's own name.
	 */
	private String webAccessControl;
	
	/**Wifi AP白名单配置**/
	private String wifiApWhitelistConfig;
	
	/**
	 * Written through setMessage, whose parameter is called msgContent; the text is stored exactly
	 * as given.
	 */
	private String message;
	private String contacts;
	/**
	 * Like the other switches, these two are strings; an unset one reads as null, which callers
	 * must tell apart from any explicit off value.
	 */
	private String enableContacts;
	private String enableCallRecord;
	/**
	 * Google Android 应用权限管理配置
	 */
	private String runTimePermissionTypeConfig;
	
	/**
	 * Google Android自动更新
	 */
	private String autoUpdateTypeConfig;
	
	private String installDelayDaysTypeConfig;
	private String startMinutesTypeConfig;
	private String endMinutesTypeConfig;
	//出入校门名单
	private String entranceGuardList;
	//通讯录通话记录黑名单
	private String contactWhiteList;
	//定制化webView
	private String jailCustomDesktopConfig;
	/**
	 * 自起动白名单配置
	 */
	private String startUpPackage;
	private String lockUser;
	/**
	 * 用户休假策略
	 */
	private String userVacation;
	
	/**
	 * 应用隔离-网络访问白名单配置
	 */
	private String netWorkAccessWhiteList;
	
	/**
	 * 关于设备注册管控策略
	 */
	private String deviceLimit;
	/**
	 * 关于设备反注册管控策略
	 */
	private String deviceErase;
	
	/**
	 * 关于设备遗失管控策略
	 */
	private String deviceLost;
	
	/**
	 * 关于ssl证书配置策略
	 */
	private String sslCertConfig;

	/**
	 * 更新违规策略
	 */
	private String updateViolation;
	
	public String getDeviceLost() {
		return deviceLost;
	}

	public void setDeviceLost(String deviceLost) {
		this.deviceLost = deviceLost;
	}

	public String getSslCertConfig() {
		return sslCertConfig;
	}

	public void setSslCertConfig(String sslCertConfig) {
		this.sslCertConfig = sslCertConfig;
	}

	public String getUpdateViolation() {
		return updateViolation;
	}

	public void setUpdateViolation(String updateViolation) {
		this.updateViolation = updateViolation;
	}

	/**
	 * Declared among the accessors rather than with the other fields; its placement changes
	 * nothing, and it starts null like them.
	 */
	private String bluetoothConfig;

	public String getBluetoothConfig() {
		return bluetoothConfig;
	}

	public void setBluetoothConfig(String bluetoothConfig) {
		this.bluetoothConfig = bluetoothConfig;
	}

	private String applicationConfig;

	public String getApplicationConfig() {
		return applicationConfig;
	}

	public void setApplicationConfig(String applicationConfig) {
		this.applicationConfig = applicationConfig;
	}

	/**
	 * 应用隔离-网络访问白名单配置
	 */
	
	public String getNetWorkAccessWhiteList() {
		return netWorkAccessWhiteList;
	}

	public void setNetWorkAccessWhiteList(String netWorkAccessWhiteList) {
		this.netWorkAccessWhiteList = netWorkAccessWhiteList;
	}

	public String getUploadLogConfig() {
		return uploadLogConfig;
	}

	public void setUploadLogConfig(String uploadLogConfig) {
		this.uploadLogConfig = uploadLogConfig;
	}

	/**
	 * Returns the stored array itself, not a copy, so writing into the result changes this model;
	 * the result is null until setCmdArray runs.
	 */
	public int[] getCmdArray() {
		return cmdArray;
	}

	/**
	 * Keeps the caller's array reference, so the caller's later writes to that array also show
	 * through getCmdArray; null is accepted.
	 */
	public void setCmdArray(int[] cmdArray) {
		this.cmdArray = cmdArray;
	}

	public String getFlownum() {
		return flownum;
	}

	public void setFlownum(String flownum) {
		this.flownum = flownum;
	}

	public String getCmdnum() {
		return cmdnum;
	}

	public void setCmdnum(String cmdnum) {
		this.cmdnum = cmdnum;
	}

	public String getApsCnt() {
		return apsCnt;
	}

	public void setApsCnt(String apsCnt) {
		this.apsCnt = apsCnt;
	}

	public String getDeviceViolationHeader() {
		return deviceViolationHeader;
	}

	public void setDeviceViolationHeader(String deviceViolationHeader) {
		this.deviceViolationHeader = deviceViolationHeader;
	}
	/**
	 * Setters and getters in this group come in mixed order, but each pair still touches only its
	 * own field.
	 */
	public String getAppViolationCnt() {
		return appViolationCnt;
	}
	public void setAppViolationCnt(String appViolationCnt) {
		this.appViolationCnt = appViolationCnt;
	}
	public void setAppViolationHeader(String appViolationHeader) {
		this.appViolationHeader = appViolationHeader;
	}
	public String getAppViolationHeader() {
		return appViolationHeader;
	}
	public String getDeviceViolationCnt() {
		return deviceViolationCnt;
	}

	public void setDeviceViolationCnt(String deviceViolationCnt) {
		this.deviceViolationCnt = deviceViolationCnt;
	}

	/**
	 * A reader that needs the sensitive-word count must parse this string, so a malformed value
	 * only fails there, not when it is set.
	 */
	public String getSensitiveWordsCnt() {
		return sensitiveWordsCnt;
	}

	public void setSensitiveWordsCnt(String sensitiveWordsCnt) {
		this.sensitiveWordsCnt = sensitiveWordsCnt;
	}

	public String getMdmPolicyCnt() {
		return mdmPolicyCnt;
	}

	public void setMdmPolicyCnt(String mdmPolicyCnt) {
		this.mdmPolicyCnt = mdmPolicyCnt;
	}

	public String getShareForbidUrlsCnt() {
		return shareForbidUrlsCnt;
	}

	public void setShareForbidUrlsHeader(String shareForbidUrlsHeader) {
		this.shareForbidUrlsHeader = shareForbidUrlsHeader;
	}

	public String getShareForbidUrlsHeader() {
		return shareForbidUrlsHeader;
	}

	public void setShareForbidUrlsCnt(String shareForbidUrlsCnt) {
		this.shareForbidUrlsCnt = shareForbidUrlsCnt;
	}

	public String getSensitiveWordsHeader() {
		return sensitiveWordsHeader;
	}

	public void setSensitiveWordsHeader(String sensitiveWordsHeader) {
		this.sensitiveWordsHeader = sensitiveWordsHeader;
	}

	public String getPasswordCnt() {
		return passwordCnt;
	}

	public void setPasswordCnt(String passwordCnt) {
		this.passwordCnt = passwordCnt;
	}

	public String getRestrictionCnt() {
		return restrictionCnt;
	}

	public void setRestrictionCnt(String restrictionCnt) {
		this.restrictionCnt = restrictionCnt;
	}

	public String getEncryptionCnt() {
		return encryptionCnt;
	}

	public void setEncryptionCnt(String encryptionCnt) {
		this.encryptionCnt = encryptionCnt;
	}

	public String getWifiCnt() {
		return wifiCnt;
	}

	public void setWifiCnt(String wifiCnt) {
		this.wifiCnt = wifiCnt;
	}

	public String getVpnCnt() {
		return vpnCnt;
	}

	public void setVpnCnt(String vpnCnt) {
		this.vpnCnt = vpnCnt;
	}

	public String getApnCnt() {
		return apnCnt;
	}

	public void setApnCnt(String apnCnt) {
		this.apnCnt = apnCnt;
	}

	/**
	 * id is a plain string with no uniqueness check, so two models may hold the same id.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDel() {
		return del;
	}

	public void setDel(String del) {
		this.del = del;
	}

	/**
	 * policyType and type are separate strings, and setting one never changes the other.
	 */
	public String getPolicyType() {
		return policyType;
	}

	public void setPolicyType(String policyType) {
		this.policyType = policyType;
	}

	public String getFormatSDcard() {
		return formatSDcard;
	}

	public void setFormatSDcard(String formatSDcard) {
		this.formatSDcard = formatSDcard;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIsRemovable() {
		return isRemovable;
	}

	public void setIsRemovable(String isRemovable) {
		this.isRemovable = isRemovable;
	}

	
	public String getRemovaPwd() {
		return removaPwd;
	}

	public void setRemovaPwd(String removaPwd) {
		this.removaPwd = removaPwd;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCertCnt() {
		return certCnt;
	}

	public void setCertCnt(String certCnt) {
		this.certCnt = certCnt;
	}

	public String getMemCnt() {
		return memCnt;
	}

	public void setMemCnt(String memCnt) {
		this.memCnt = memCnt;
	}

	/**
	 * Kept apart from deviceViolationCnt and appViolationCnt; setting it updates neither count.
	 */
	public String getViolation() {
		return violation;
	}

	public void setViolation(String violation) {
		this.violation= violation;
	}

	public String getDelFolder() {
		return delFolder;
	}

	public void setDelFolder(String delFolder) {
		this.delFolder= delFolder;
	}

	public String getTouchDown() {
		return touchDown;
	}

	public void setTouchDown(String touchDown) {
		this.touchDown = touchDown;
	}

	public String getLauncher() {
		return launcher;
	}

	public void setLauncher(String launcher) {
		this.launcher = launcher;
	}

	public String getAppConfigList() {
		return appConfigList;
	}

	public void setAppConfigList(String appConfigList) {
		this.appConfigList = appConfigList;
	}

	
	public String getPolicyCnt() {
		return policyCnt;
	}

	public void setPolicyCnt(String policyCnt) {
		this.policyCnt = policyCnt;
	}

	public String getKnoxCnt() {
		return knoxCnt;
	}

	public void setKnoxCnt(String knoxCnt) {
		this.knoxCnt = knoxCnt;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	/**
	 * The three fence fields are independent strings: setting a time fence leaves geoFence and
	 * mixFence untouched, and nothing here checks their format.
	 */
	public void setTimeFence(String timeFence) {
		this.timeFence = timeFence;
	}

	public String getTimeFence() {
		return timeFence;
	}

	public void setGeoFence(String geoFence) {
		this.geoFence = geoFence;
	}

	public String getGeoFence() {
		return geoFence;
	}

	public void setMixFence(String mixFence) {
		this.mixFence = mixFence;
	}

	public String getMixFence() {
		return mixFence;
	}

	public void setUpdateConfig(String updateConfig) {
		this.updateConfig = updateConfig;
	}

	public String getUpdateConfig() {
		return updateConfig;
	}
	
	public String getHotspot() {
		return hotspot;
	}
	
	public void setHotspot(String hotspot) {
		this.hotspot = hotspot;
	}

	/**
	 * Returns the live list, which starts as an empty ArrayList, so a caller may add WebApp
	 * entries in place without calling setWebClips.
	 */
	public List<WebApp> getWebClips() {
		return webClips;
	}

	/**
	 * Replaces the list reference outright and drops the old list; passing null makes getWebClips
	 * return null from then on.
	 */
	public void setWebClips(List<WebApp> webClips) {
		this.webClips = webClips;
	}
	
	public String getWebClipsContent() {
		return webClipsContent;
	}

	public void setWebClipsContent(String webClipsContent) {
		this.webClipsContent = webClipsContent;
	}

	public String getSwitchTdDualContainerContent() {
		return mSwitchTdDualContainer;
	}

	public void setSwitchTdDualContainer(String sContainer) {
		this.mSwitchTdDualContainer = sContainer;
	}
	
	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	
	/**
	 * Returns 0 when setAllowApp was never called, which differs from the whitelist value 1 named
	 * in the field comment.
	 */
	public int getAllowApp() {
		return allowApp;
	}

	public void setAllowApp(int allowApp) {
		this.allowApp = allowApp;
	}

	/**
	 * Returns the live list, so package names added to it become part of this model; a fresh model
	 * gives an empty list rather than null.
	 */
	public List<String> getInstallWhiteList() {
		return installWhiteList;
	}

	/**
	 * Stores the given reference as is, so after setInstallWhiteList(null), getInstallWhiteList
	 * returns null and the empty-list default is gone.
	 */
	public void setInstallWhiteList(List<String> installWhiteList) {
		this.installWhiteList = installWhiteList;
	}

	/**
	 * The same live-list rule applies as for the install whitelist: changes made through the
	 * returned list stay in this model.
	 */
	public List<String> getForbidKillWhiteList() {
		return forbidKillWhiteList;
	}

	public void setForbidKillWhiteList(List<String> forbidKillWhiteList) {
		this.forbidKillWhiteList = forbidKillWhiteList;
	}

	public List<String> getForbidUninstallWhiteList() {
		return forbidUninstallWhiteList;
	}

	/**
	 * Any list may be passed, including one shared with another model; since no copy is made, both
	 * models then see the same entries.
	 */
	public void setForbidUninstallWhiteList(List<String> forbidUninstallWhiteList) {
		this.forbidUninstallWhiteList = forbidUninstallWhiteList;
	}

	/**
	 * Starts empty like the other package-name lists, so callers can iterate it without a null
	 * check until a setter passes null.
	 */
	public List<String> getNetWhiteList() {
		return netWhiteList;
	}

	public void setNetWhiteList(List<String> netWhiteList) {
		this.netWhiteList = netWhiteList;
	}

	
	
	/**
	 * The setter spells Huawei while the getter spells HuaWei, but both use the single
	 * huaweiBluetoothWhiteListConfig field.
	 */
	public void setHuaweiBluetoothWhiteListConfig(String huaweiBluetoothWhiteListConfig) {
		this.huaweiBluetoothWhiteListConfig = huaweiBluetoothWhiteListConfig;
	}

	public String getHuaWeiBluetoothWhiteListConfig() {
		return huaweiBluetoothWhiteListConfig;
	}
	
	/**
	 * A live list of HuaWeiApn entries that is empty on a fresh model; setHuaWeiApnList swaps the
	 * reference without copying.
	 */
	public List<HuaWeiApn> getHuaWeiApnList() {
		return huaWeiApnList;
	}

	public void setHuaWeiApnList(List<HuaWeiApn> huaWeiApnList) {
		this.huaWeiApnList = huaWeiApnList;
	}

	public String getNetAccessControlPolicy() {
		return webAccessControl;
	}

	public void setNetAccessControlPolicy(String netAccessControlPolicy) {
		this.webAccessControl = netAccessControlPolicy;
	}
	
	public String getWifiApWhitelistConfig() {
		return wifiApWhitelistConfig;
	}

	public void setWifiApWhitelistConfig(String wifiApWhitelistConfig) {
		this.wifiApWhitelistConfig = wifiApWhitelistConfig;
	}
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String msgContent) {
		this.message = msgContent;
	}
	
	public String getEnableContacts() {
		return enableContacts;
	}

	public void setEnableContacts(String enableContacts) {
		this.enableContacts = enableContacts;
	}
	
	public String getEnableCallRecord() {
		return enableCallRecord;
	}

	public void setEnableCallRecord(String enableCallRecord) {
		this.enableCallRecord = enableCallRecord;
	}
	
	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	/**
	 * Writes runTimePermissionTypeConfig, and the accessor names differ from the field name, so
	 * search for both.
	 */
	public void setGoogleAndroidAppPrivilege(String runTimePermissionTypeConfig) {
		this.runTimePermissionTypeConfig = runTimePermissionTypeConfig;
	}

	public String getGoogleAndroidAppPrivilege() {
		return runTimePermissionTypeConfig;
	}

	/**
	 * Writes autoUpdateTypeConfig, which getGoogleAndroidUpdate reads back.
	 */
	public void setGoogleAndroidUpdate(String autoUpdateTypeConfig) {
		this.autoUpdateTypeConfig = autoUpdateTypeConfig;
	}

	public String getGoogleAndroidUpdate() {
		return autoUpdateTypeConfig;
	}
	
	public String getEntranceGuardList(){
		return entranceGuardList;
	}
	
	public void setEntranceGuardList(String entranceGuardList){
		this.entranceGuardList = entranceGuardList;
	}
	
	public String getJailCustomDesktopConfig() {
		return jailCustomDesktopConfig;
	}

	public void setJailCustomDesktopConfig(String jailCustomDesktopConfig) {
		this.jailCustomDesktopConfig = jailCustomDesktopConfig;
	}
	public String getContactWhiteList() {
		return contactWhiteList;
	}

	public void setContactWhiteList(String contactWhiteList) {
		this.contactWhiteList = contactWhiteList;
	}

	public String getStartUpPackage() {
		return startUpPackage;
	}

	public void setStartUpPackage(String startUpPackage) {
		this.startUpPackage = startUpPackage;
	}
	
	public String getLockUser() {
		return lockUser;
	}

	public void setLockUser(String lockUser) {
		this.lockUser = lockUser;
	}
	
	/**
	 * Returns null until a mail config is set, because unlike the lists this field has no default
	 * object.
	 */
	public HuaWeiMailConfig getHuaWeiMailConfig() {
		return huaWeiMailConfig;
	}

	public void setHuaWeiMailConfig(HuaWeiMailConfig huaWeiMailConfig) {
		this.huaWeiMailConfig = huaWeiMailConfig;
	}
	/**
	 * operType and path, like bluetoothConfig and applicationConfig above, are declared in the
	 * middle of the accessors and start null.
	 */
	private String operType;
	
	private String path;
	
	public String getBackgroundImages() {
		return backgroundImages;
	}

	public void setBackgroundImages(String backgroundImages) {
		this.backgroundImages = backgroundImages;
	}

	public String getOperType() {
		return operType;
	}

	public void setOperType(String operType) {
		this.operType = operType;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
	public String getUserVacation(){
		return userVacation;
	}
	public void setUserVacation(String userVacation){
		this.userVacation = userVacation;
	}

	/**
	 * deviceErase and deviceLimit, like deviceLost above, are stored unchanged, and no accessor
	 * here relates one to another.
	 */
	public String getDeviceErase() {
		return deviceErase;
	}

	public void setDeviceErase(String deviceErase) {
		this.deviceErase = deviceErase;
	}

	public String getDeviceLimit() {
		return deviceLimit;
	}

	public void setDeviceLimit(String deviceLimit) {
		this.deviceLimit = deviceLimit;
	}
}
