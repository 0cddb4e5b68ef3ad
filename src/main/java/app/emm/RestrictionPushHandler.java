package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.MdmRestrictionModel;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.consts.NsLog;

public class RestrictionPushHandler extends PushProcessor {

    public RestrictionPushHandler(Context context) {
        super(context);
    }

    @Override
    public int process(PushModel pm) {
        NsLog.d(tag, "下发限制策略cmd=124");
        MdmRestrictionParser processor = new MdmRestrictionParser();
        MdmRestrictionModel mdmRestrictionModel = processor.parseMdmRestriction(pm.getMdmPolicyCnt());
        NsLog.d(tag, "get mdmRestrictionModel push info:" + mdmRestrictionModel);
        DevActivateHandler handler = new DevActivateHandler(context);
        handler.applyRestriction(mdmRestrictionModel);
        return 1;
    }

}
