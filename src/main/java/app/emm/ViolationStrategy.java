/*
 * Violation handler variant that does no preparation and never reports a violation. It only
 * forwards its context, violation model and strategy list to ViolationHandler2.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.ProcessStrategyModel;
import com.zenraria.emmsdk.base.model.ViolationModel;

import java.util.List;

public class ViolationStrategy extends ViolationHandler2 {
    public ViolationStrategy(Context context, ViolationModel violationModel,
                             List<ProcessStrategyModel> list) {
        super(context, violationModel, list);
    }

    @Override
    public void prepare() {
    }

    @Override
    public boolean isViolation() {
        return false;
    }
}
