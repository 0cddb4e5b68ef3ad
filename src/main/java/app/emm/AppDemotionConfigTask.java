/*
 * Fetches crash-cycle configuration from the server in the background, stores it in
 * CrashCycleInfo, and then tells the caller's Handler how it went. The Handler receives a message
 * whose what is 1 after a stored result and 2 on any failure, so callers can tell the outcome by
 * those two values.
 */
package app.emm;

import android.content.Context;
import android.os.Handler;

import com.zenraria.emmsdk.base.model.ReplayInfoModel;
import com.zenraria.emmsdk.base.spInfo.CrashCycleInfo;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.Map;

/**
 * <title>应用降级管理配置项查询任务</title>
 */
public class AppDemotionConfigTask implements Runnable {
    private RequestData requestParams;
    private int requestType;
    private Context context;
    
    private Handler handler;
    
    private static final String logTag = AppDemotionConfigTask.class.getSimpleName();
    
    public AppDemotionConfigTask(Context context, int requestType, RequestData requestParams, 
    		Handler handler) {
        this.context = context;
        this.requestParams = requestParams;
        this.requestType = requestType;
        this.handler = handler;
    }

    @Override
    public void run() {
        AccountProcessor sender = new AccountProcessor(context);
        // The request is sent synchronously and outside the try, so an exception from sendCommand
        // leaves run without posting any message.
        ReplyInfo replyInfo = sender.sendCommand(requestType, requestParams, null);
        
        try {
            if (replyInfo != null) {
                ReplayInfoModel replayInfoModel = replyInfo.replayInfoModel;
                if (replayInfoModel != null && replayInfoModel.result == 1) {
                    // The data is cast unchecked to a string map, and each key is optional. For
                    // example, {"Cycle":"3"} updates only the crash cycle and keeps the other
                    // stored values.
                    Map<String, String> dataMap = (Map<String, String>) replayInfoModel.data;
                    if (dataMap != null) {
                    	if (dataMap.get("UnableStartCount") != null) {
                    		// A non-numeric value throws NumberFormatException, which is caught
                    		// below. Settings applied before it stay saved, and the handler then
                    		// receives 2.
                    		CrashCycleInfo.setUnableStartCount(Integer.valueOf(dataMap.get("UnableStartCount")));
                    	}
                    	if (dataMap.get("Cycle") != null) {
                    		CrashCycleInfo.setCrashCycle(Integer.valueOf(dataMap.get("Cycle")));
                    	}
                    	if (dataMap.get("CycleCount") != null) {
                    		CrashCycleInfo.setCrashCycleCount(Integer.valueOf(dataMap.get("CycleCount")));
                    	}

                    	if (handler != null) {
                    		// what is replayInfoModel.result, which is always 1 on this path.
                    		handler.sendMessage(handler.obtainMessage(replayInfoModel.result));
                    	}
                    	
                    	return;
                    }
                    else {
                    	NsLog.e(logTag, "get app demotion config failed");
                    }
                } else {
                	NsLog.e(logTag, "get app demotion config failed");
                }
            }
        } catch (Exception e) {
        	NsLog.e(logTag, "error msg " + e.getMessage());
        }
        
        if (handler != null) {
    		handler.sendMessage(handler.obtainMessage(2));
    	}
    }
}
