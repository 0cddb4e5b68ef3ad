/*
 * Handles the user lock push (60). A lockUser value of "1" locks the signed-in user out: the
 * logged-in flag is cleared and both the host's user-locked listener (UserManager) and the UI
 * callback are told, the latter with the push message as the text to show. "0" leaves the user
 * signed in. A push without a lockUser value of either kind fails.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.api.EmmInternal;
import com.zenraria.emmsdk.api.UiManager;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.consts.NsLog;

/**
 * 锁定用户指令
 */
public class UserLockHandler extends PushProcessor {

    public UserLockHandler(Context context) {
        super(context);
    }

    @Override
    public int process(PushModel model) {
        String lockUser = model.getLockUser();
        NsLog.d(tag, "锁定用户cmd=60, lockUser=" + lockUser);
        if ("1".equals(lockUser)) {
            EmmInternal.lockUser();
            UiManager.onUserLocked(model.getMessage());
            result = 1;
        } else if ("0".equals(lockUser)) {
            result = 1;
        } else {
            result = 0;
        }
        return result;
    }
}
