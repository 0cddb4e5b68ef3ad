/*
 * Contract with two int-returning operations on a PushModel, checkPush and applyPush.
 */
package app.emm;

import com.zenraria.emmsdk.base.model.PushModel;

public interface PushHandler {

	 int checkPush(PushModel model);
	 
	 int applyPush(PushModel model);
}
