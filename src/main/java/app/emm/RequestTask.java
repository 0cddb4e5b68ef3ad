/*
 * Performs one client-to-server request on the thread that runs it. Before sending, handleTaskType
 * adds fresh fields to the request's ContentValues by type: the token for 3010 and strategy keys
 * for 3111. AccountProcessor.sendCommand returns the reply, and its operInfo.result code selects
 * device removal, a data wipe, or normal processing. For result 1, processReply does the per-type
 * work and dispatchReply then runs any next action and logs the lists.
 */
package app.emm;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.zenraria.emmsdk.api.model.AppCategoryInfo;
import com.zenraria.emmsdk.base.spInfo.HpnsInfo;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.component.net.response.info.AppInfo;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.component.net.response.info.UserInfo;
import com.zenraria.emmsdk.consts.Constants;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.service.MDMServiceUtil;

import java.util.List;

/**
 * 功能描述：客户端向服务器端发起的请求线程类
 */
public class RequestTask implements Runnable{
	private Context context = null;				//上下文
	private RequestData requestInfo = null;	//暂存请求数据对象参数
	/**
	 * The types handled here are 3010, 3102, 3111 and 3333; any other type is sent without extra
	 * fields or reply work.
	 */
	private int taskType = -1;					//请求类型
	private DeviceInfoSyncer clientStore = null;
	
	/**  
	*功能描述：定义一次请求任务
	* 
	*@param context 上下文对象 
	*@param type 请求类型 
	 *@param info 单次请求信息数据结构
	*/
	public RequestTask(Context context,int type, RequestData info){
		this.context = context;
		this.requestInfo = info;
		this.taskType = type;
		clientStore = DeviceInfoSyncer.getInstance(context);
	}
	
	/**  
	*功能描述：对服务器端下发的指令进行分类处理
	* 
	*@param replyInfo 服务器响应的数据内容 
	*/
	private void dispatchReply(ReplyInfo replyInfo){
		// The server's next action is executed through ExecOperatorOrder; everything after it in
		// this method only logs.
		if(replyInfo.nextActionInfo != null){
			NsLog.d("TaskDefault","nextAction ="+replyInfo.nextActionInfo.excuteFlag);
			ExecOperatorOrder.execute(context, replyInfo.nextActionInfo);
		}
		
		//打印黑白名单
		if(null != replyInfo.appListInfo){
			for(AppInfo appInfo : replyInfo.appListInfo.appInfoList){
				NsLog.i("TaskDefault",appInfo.toString());
			}
		}
		//打印应用商店分类信息
		if(null != replyInfo.appCategorieList){
			// Elements are cast unchecked to AppCategoryInfo.
			for(AppCategoryInfo appCategoryInfo : (List<AppCategoryInfo>) replyInfo.appCategorieList){
				NsLog.i("TaskDefault",appCategoryInfo.id + "," + appCategoryInfo.name);
			}
		}
		//打印终端当前的策略配置
		if(null!=replyInfo.deviceConfig)
		{
			NsLog.d("TaskDefault","deviceConfig ="+replyInfo.deviceConfig.toString());
		}
	}
	
	/**  
	*功能描述：根据请求的类型对信息进行拼装
	* 
	*  @param taskType  请求类型
	*/
	private void handleTaskType(int taskType) {
		switch (taskType) {
		case 3010:
			this.updateToken();
			break;
			
		case 3111:
			this.updateStrategyKeys();
			break;

		default:
			break;
		}
	}
	
	/**
	* 函数功能描述：在请求参数中写入上下线策略和应用策略的key
	*/
	private void updateStrategyKeys(){
		// Writes into the request's own ContentValues; the reassignment below stores the same
		// object back.
		ContentValues values = requestInfo.contentValues;
		String onnetKey = clientStore.getOnnetConfig();
		String onStrategyKey = clientStore.getConfigText();
		values.put("circle_opero_key", onnetKey); //更新上下线策略key
		values.put("appli_stra_key", onStrategyKey);	//更新应用策略key
		requestInfo.contentValues = values;
	}

	/**
	* 函数功能描述：每次请求的时候更新最新的token信息
	*/
	private void updateToken(){
		ContentValues values = requestInfo.contentValues;
		// The token is read when the request is sent rather than when the task is built, so the
		// latest value goes out.
		values.put("Token",clientStore.getToken());
		requestInfo.contentValues = values;
	}
	
	/**  
	*功能描述：请求完成以后处理响应参数
	* 
	*  @param replyInfo  请求返回结果
	*/
	private ReplyInfo processReply(int taskType,ReplyInfo replyInfo) {
		switch(taskType){
		case 3010:
			this.clientStore.resetStatus();
			break;
			
		case 3102:
			clientStore.syncAll();
			break;

			
		case 3111: // 查询策略配置
			// applyUserInfo returns early on null. The fence interval is scheduled only when user
			// info is present.
			this.applyUserInfo(replyInfo.userInfo);
			if(null != replyInfo.userInfo) {
				FenceHelper.scheduleFenceInterval(context, replyInfo.userInfo.fenceInterval);
			}
			break;
			
		case 3333: // 处理服务器返回的推送消息
			List<String> pushlist = replyInfo.pushContentList;
			// Each push message is passed in order to PushCommandManager.analyzeJson.
			if(pushlist != null && pushlist.size() > 0){
				for (String pushmsg : pushlist) {
					handlePush(pushmsg);
				}
			}
			break;
		}
		return replyInfo;
	}

	/**
	* 功能描述:处理从服务器获取到的推送消息
	*@param content -- 策略内容，json格式
	*/
	private void handlePush(String content){
		NsLog.d("TaskDefault","处理push："+content);
		PushCommandManager.getInstance(context).analyzeJson(content);
	}

	/**
	 * 功能描述:对从服务器接收的地图显示等设置进行处理
	 * @param info -- 用户信息
	*/
	private void applyUserInfo(UserInfo info){
		if(info == null){
			return;
		}
		// Both checks must pass: locationTime above Constants.MIN_LOCATION_TIME and mapViewType
		// above 0. For example, mapViewType 0 skips the config and only logs.
		if(!(info.locationTime <= Constants.MIN_LOCATION_TIME) && info.mapViewType > 0 ){
			SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance();
			sharedPreferenceUtil.init(context);
			LocationUtil.applyLocationConfig(context, sharedPreferenceUtil, info);
		}else{
			NsLog.d("TaskDefault","MapTypeError,value can not below 0," +
					"curMapType = "+info.mapViewType +
					"** OR location time error,value can not below 1," +
					"curlocInterval ="+info.locationTime);
			return;
		}
	}

	/**  
	*功能描述：分类发起与服务器端的请求处理
	*/
	@Override
	public void run() {
		ReplyInfo replyInfo = null;	//暂存服务器响应结果集
		NsLog.d("TaskDefault","mRequestInfo=" + this.requestInfo);
		AccountProcessor processor = new AccountProcessor(this.context);
		// 执行动作
		this.handleTaskType(taskType);
		replyInfo = processor.sendCommand(taskType, requestInfo,(Handler) null);
		//解析服务端返回参数，执行各种动作
		if((replyInfo != null) && (replyInfo.operInfo != null)){
			
			NsLog.d("TaskDefault","replyInfo.operInfo.result=" + replyInfo.operInfo.result);
			DeviceAdminHelper deviceAdminHelper = DeviceAdminHelper.getInstance(context);
			// Codes 91 (wiped) and 92 (retired) both remove the device and stop the MDM service,
			// 93 wipes data, and 1 is success; any other code does nothing. A null reply or
			// missing operInfo also does nothing.
			switch (replyInfo.operInfo.result) {
			case 91:
				NsLog.debugRegister("TaskDefault","网络请求返还91，代表设备已被擦除。");
				deviceAdminHelper.removeDevice(false);
				MDMServiceUtil.stopMDMService();
				break;
			case 92:
				NsLog.debugRegister("TaskDefault","网络请求返回92，代表设备已淘汰。");
				deviceAdminHelper.removeDevice(false);
				MDMServiceUtil.stopMDMService();
				break;
			case 93:
				NsLog.debugRegister("TaskDefault","网络请求返回93，代表设备被重置。");
				deviceAdminHelper.wipeData(false);
				
				break;

			case 1:
				replyInfo = this.processReply(taskType, replyInfo);
				dispatchReply(replyInfo);
				// After a successful 3010 request, the current HPNS token is recorded as uploaded.
				if (3010 == taskType) { 
					String hphToken = HpnsInfo.getHpnsToken();
					HpnsInfo.setHpnsUploadedToken(hphToken);
					NsLog.debugRegister("TaskDefault", "uploaded token:" + hphToken);
				}
				break;

			default:
				break;
			}
		}
	}
}
