/*
 * Turns a pushed sensitive-words policy into a model and hands it to SensitiveWordsProcessor,
 * returning 1 when that processor reports success and 0 otherwise.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.model.SensitiveWordsModel;
import com.zenraria.emmsdk.consts.NsLog;

public class SensitiveWordsPolicy extends PushProcessor {

    public SensitiveWordsPolicy(Context context) {
        super(context);
    }

    @Override
    public int process(PushModel model) {
        NsLog.d(tag, "下发合规策略cmd=122");
        SensitiveWordsParser sensitiveWordsParser = new SensitiveWordsParser();
        // Both the content and the header from the push feed the parser. A new parser and
        // processor are made on every call, so no state carries over between pushes.
        SensitiveWordsModel sensitiveWordsModel = sensitiveWordsParser.parseSensitiveWords(model.getSensitiveWordsCnt(), model.getSensitiveWordsHeader());
        NsLog.d(tag, "get sensitiveWords push info:" + sensitiveWordsModel);
        SensitiveWordsProcessor sensitiveWordsProcessor = new SensitiveWordsProcessor(context);
        return sensitiveWordsProcessor.processModel(sensitiveWordsModel) ? 1 : 0;
    }
}
