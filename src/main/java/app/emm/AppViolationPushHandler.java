/*
 * Turns a pushed compliance-policy command into a violation model and passes it to a notifier
 * built on the processor's context.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.AppDeviceViolationModel;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.consts.NsLog;

public class AppViolationPushHandler extends PushProcessor {
    @Override
    public int process(PushModel pushModel) {
        NsLog.d(tag, "[NPLY] 下发合规策略cmd=121");
        AppViolationParser parser = new AppViolationParser();
        AppDeviceViolationModel model = parser.parseViolation(pushModel.getAppViolationCnt(), pushModel.getAppViolationHeader());
        NsLog.d(tag, "[NPLY] get AppDeviceViolationModel push info:" + model);
        AppViolationNotifier p = new AppViolationNotifier(context);
        boolean b = p.handleViolation(model);
        // The notifier's boolean becomes the processor's int result: 1 when handleViolation
        // returns true, 0 otherwise.
        return b ? 1 : 0;
    }

    public AppViolationPushHandler(Context context) {
        super(context);
    }

}
