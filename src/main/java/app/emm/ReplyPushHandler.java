/*
 * Fetches the actual push content for a flow number by sending request 3333 through
 * AccountProcessor. Each returned push string is fed back to PushCommandManager for dispatch, and
 * any next action in the reply is executed. result becomes 1 only when a push content list came
 * back; a next action alone leaves it unchanged.
 */
package app.emm;

import android.content.Context;
import android.os.Handler;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;
import com.zenraria.emmsdk.consts.NsLog;

public class ReplyPushHandler extends PushProcessor {

	public ReplyPushHandler(Context context) {
		super(context);
	}

	@Override
	public int process(PushModel data) {
		AccountProcessor processor = new AccountProcessor(this.context);
		RequestData params = createFlowRequest(data.getFlownum());
		// Passing a null Handler sends the request with no reply callbacks.
		ReplyInfo replyInfo = processor.sendRequest(3333, params, (Handler) null);
		if (replyInfo != null) {
			if (replyInfo.pushContentList != null) {
				NsLog.debugPush(tag, "实际push内容:" + replyInfo.pushContentList);
				for (String pushContent : replyInfo.pushContentList) {
					PushCommandManager.getInstance(this.context).analyzeJson(pushContent);
				}
				result = 1;
			}

			NextActionInfo nextActionInfo = replyInfo.nextActionInfo;
			if (nextActionInfo != null) {
				ExecOperatorOrder.execute(this.context, nextActionInfo);
			}
		}
		return result;
	}

}
