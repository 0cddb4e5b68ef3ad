/*
 * Handles a compliance push: the violation content is parsed into a list of models and passed to
 * ViolationProcessor, whose boolean outcome is returned as 1 or 0.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

public class ViolationPushHandler extends PushProcessor {


    public ViolationPushHandler(Context context) {
        super(context);
    }

    @Override
    public int process(PushModel pushContent) {
        // This local variable shadows the inherited result field, which this method leaves
        // unchanged.
        int result = 0;
        NsLog.d(tag, "下发合规策略cmd=30");
        PushViolationParser parser = new PushViolationParser();
        List modelList = parser.parseViolations(pushContent
                .getViolation());
        NsLog.d(tag, "get violation push info:" + modelList);
        ViolationProcessor processor = new ViolationProcessor(context);
        if (processor.processViolations(modelList)) {
            result = 1;
        } else {
            result = 0;
        }
        return result;
    }
}
