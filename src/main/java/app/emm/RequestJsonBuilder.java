/*
 * Assembles the JSON body of a client request. A subclass supplies the body through
 * buildRequestBody, and fillCommonFields writes shared fields into the public requestJson object.
 * Those fields take credentials and tokens from the RequestData contentValues map and device
 * identifiers from the device helpers. putParam copies a value under a new key and writes an empty
 * string when the key is absent. getRequestJson calls the subclass and turns an empty body into
 * null.
 */
package app.emm;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.spInfo.ServerInfo;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.consts.DevicePaths;
import com.zenraria.emmsdk.consts.NsLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装 RequestJson json数据的格式
 */
public abstract class RequestJsonBuilder {
    /**
     * 请求json数据中 存放于 contentValues
     */
    protected final RequestData params;
    /**
     * Public and mutable. fillCommonFields and putDeviceInfo add keys to it, and a subclass can
     * read it when it builds its body.
     */
    public JSONObject requestJson;

    private final Context context;

    private int cmd;

    public RequestJsonBuilder(Context context, RequestData params){
        this.params = params;
        this.context = context;
        // Created empty once per builder, so every field written by fillCommonFields builds up on
        // this one object.
        requestJson = new JSONObject();
    }

    /**
     * 存放请求参数
     * @param key 参数的key
     * @param paramName 参数的新的key
     */
    private void putParam(String key,String paramName) throws JSONException {
        // A missing key still yields the field, with "" as its value. For example, without
        // "IdToken" the output still holds "idToken":"".
        if(params.contentValues.containsKey(key)){
            requestJson.put(paramName,params.contentValues.get(key));
        }else{
            requestJson.put(paramName,"");
        }
    }

    private void putDeviceInfo() {
        JSONObject object = new JSONObject();
        try{
            object.put("bluetoothMac","");
            object.put("clientBuildNum",CommonUtil.getVersionName(context));
            object.put("clientVersion",CommonUtil.getVersionCode(context, Context.class)+"");
            object.put("deviceName","");//手机设备名
            object.put("deviceType",0); //设备类型
            //umid
            object.put("deviceUuid",params.contentValues.get("user_umid"));
            object.put("iccId","");
            object.put("iccId2","");
            object.put("idfa","");
            object.put("imei",DeviceUtil.getImei(context)+"");
            object.put("imsi",DeviceUtil.getImsi(context)+"");
            // imsi and imsi2 both come from the same getImsi call.
            object.put("imsi2",DeviceUtil.getImsi(context)+"");
            // 设置越狱
            object.put("jailbreak",0);
            object.put("model",DevicePaths.model+"");//手机型号
            object.put("os","Android");
            object.put("osType","1");
            object.put("osVersion",DevicePaths.osVersion);//手机版本
            object.put("sdSerialNum","");
            object.put("serialNum","");
            object.put("specialTypeFlag",DeviceUtil.getSpecialTypeFlag(context)+"");
            object.put("ssAid","");
            object.put("uemVersion", "100191230");
            object.put("wifiMac",DeviceUtil.getWifiMac(context)+"");
            // The device object is attached only after every field is set, so any JSONException
            // drops it whole.
            requestJson.put("device",object);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public void setCmd(int cmd){
        this.cmd = cmd;
    }

    /**
     * 由子类实现，根据不同的cmd来构造相应的请求包中的json
     */
    protected abstract String buildRequestBody();



    /**
     * 返回构造完成的RequestJson
     */
    public String getRequestJson() {
        // The body is rebuilt by the subclass on every call; nothing is cached here.
        String bodyJson = buildRequestBody();
        // 请求体含有密码等敏感字段，只记录长度
        NsLog.d("RequestJson","setRequestJson is:"+(bodyJson == null ? 0 : bodyJson.length()));
        // Both a null and an empty body come back as null, so callers test only one case.
        if(!TextUtils.isEmpty(bodyJson)) {
            return bodyJson;
        }else{
            return null;
        }
    }

    /**
     * Fields are written in place on requestJson, so a subclass sees them only if this runs before
     * its body is built. A JSONException stops at the failing put and leaves the earlier fields in
     * place.
     */
    public void fillCommonFields() {
        try{
            requestJson.put("clientBuildNum",CommonUtil.getVersionName(context));
            requestJson.put("clientVersion",CommonUtil.getVersionCode(context, Context.class)+"");
            putDeviceInfo();

            // 流水号
            requestJson.put("flowNum","");
            putParam("AuthType","grantType");
            putParam("IdToken","idToken");
            putParam("user_password_key","password");
            requestJson.put("refreshToken","");
            requestJson.put("scope","");
            requestJson.put("PkgName",context.getPackageName());
            requestJson.put("state","");
            requestJson.put("EMMClientId","");
            requestJson.put("accountType",3);

            String tenantId;

            // The tenant id is read once into tenantId, so the empty check and the put use the
            // same value.
            if(!TextUtils.isEmpty(tenantId = ServerInfo.getTenantId())){
                requestJson.put("tenantId",tenantId);
            }else {
                requestJson.put("tenantId","");
            }

            requestJson.put("uemVersion", "100191230");
            putParam("user_name_key","username");
        }catch(JSONException e){
            e.printStackTrace();
        }
    }
}
