/*
 * Handles the pushed data-sharing restriction command. It parses the forbidden URLs from the
 * push's content and header fields into a model, hands the model to ShareUrlBroadcaster to
 * broadcast and always returns 1.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.model.ShareForbidUrlsModel;
import com.zenraria.emmsdk.consts.NsLog;

/**
 * 合规 数据外发管理命令 DEC=123,HEX=7B
 */

public class ShareForbidProcessor extends PushProcessor {

    public ShareForbidProcessor(Context context) {
        super(context);
    }

    @Override
    public int process(PushModel pushModel) {
        NsLog.d(tag, "下发合规策略cmd=123");
        ShareForbidUrlsParser parser = new ShareForbidUrlsParser();
        ShareForbidUrlsModel model = parser
                .parseForbidUrls(pushModel.getShareForbidUrlsCnt(), pushModel.getShareForbidUrlsHeader());
        NsLog.d(tag, "get ShareForbidUrlsModel push info:" + model);
        // A new broadcaster is created for each push and bound to this processor's context.
        ShareUrlBroadcaster broadcaster = new ShareUrlBroadcaster(context);
        broadcaster.broadcastShareUrls(model);
        return 1;
    }

}
