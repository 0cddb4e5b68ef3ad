/*
 * Checks the stored device location against geo-fence policies and shows entry or exit tips.
 * onEnter loads the policies from FencePolicyStore and hands each one to processFenceConfig. On
 * the very first call it first resets every fence's user status to false. isFenceMatched remembers
 * the id of the last matched fence, and onExit passes that id to the tip. firstCheck and
 * lastFenceId are static, so all instances share them for the life of the process.
 */
package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.base.model.fence.FenceInfoModel;
import com.zenraria.emmsdk.base.model.fence.FenceModel;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.base.util.ToastUtil;
import com.zenraria.emmsdk.component.mam.util.AppUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.List;

public class FenceChecker2 extends FenceServiceBase {
	private static final String TAG = "c2";
	private static boolean firstCheck = true;
	private static int lastFenceId = 0;

	public FenceChecker2(Context context) {
		super(context);
		this.mamEnabled = true;
	}

	@Override
	public void onEnter() {
		try {
			FencePolicyStore fenceDbHandler = new FencePolicyStore();
			// firstCheck is cleared only after both loops finish. An exception leaves it true, so
			// the reset runs again on the next call.
			if (firstCheck) {
				List<FenceModel> containedFences = fenceDbHandler.getGeoFencePolicies(context);
				if (containedFences != null) {
					for (FenceModel fence : containedFences) {
						updateStatus(fence.id, false);
					}
				}
			}
			List<FenceModel> recheckFences = fenceDbHandler.getGeoFencePolicies(context);
			if (recheckFences != null) {
				for (FenceModel fence : recheckFences) {
					processFenceConfig(fence, firstCheck);
				}
			}
			firstCheck = false;
		} catch (Exception e) {
			NsLog.d(TAG, "checkFence exception," + e);
		}
	}

	@Override
	public boolean isFenceMatched(FenceModel policy) {
		double[] location = FenceHelper.getStoredLocation(context);
		// The stored array holds latitude first, then longitude. A zero in either is treated as no
		// valid fix, and the policy is reported as not matched.
		double latitude = location[0], longitude = location[1];
		if (latitude == 0 || longitude == 0) {
			NsLog.d(TAG, "\u5f53\u524d\u7ecf\u7eac\u5ea6\u6570\u636e\u4e0d\u6b63\u786e\uff0c\u5ffd\u7565");
			return false;
		}
		// geoRule is the JSON array of the policy's circles; any one holding the point matches.
		boolean status = FenceHelper.isInAnyGeoFence(policy.geoRule, longitude, latitude);
		if (status) {
			// lastFenceId is overwritten only on a match and never cleared, so it keeps the last
			// fence matched in any earlier check.
			lastFenceId = policy.id;
		}
		return status;
	}

	@Override
	public FenceInfoModel fenceInfoOf(FenceModel policy) {
		try {
			return GsonUtil.fromJson(PushJsonUtil.parseMessage(policy.fenceInfo).getGeoFence(), FenceInfoModel.class);
		} catch (Exception e) {
			NsLog.d(TAG, "checkFence exception,flowNum:,exception info:" + e);
			return null;
		}
	}

	@Override
	public void onExit() {
		boolean outRegionAndDiff = AppUtil.isOutRegionAndDiff(context);
		if (outRegionAndDiff) {
			return;
		}
		ToastUtil.showGeoFenceInTips(context, lastFenceId);
	}

	@Override
	public void onRefresh() {
		ToastUtil.showGeoFenceOutTips(context);
	}
}
