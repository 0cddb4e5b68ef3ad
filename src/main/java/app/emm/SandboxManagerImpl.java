/*
 * Implements ISandboxManager on the live sandbox state. Every setter logs the call and pushes the
 * value to the switch the hooks read (CoralController, ScreenshotGuard, CoralShareFilter, the
 * native bridge H), and every getter reads that switch back. So the getters report what was last
 * set, either here or by a policy from the EMM side (ConfigManager.executeConfig), and report
 * everything allowed before either.
 */
package app.emm;

import android.content.Context;

import com.zenraria.sandbox.api.ISandboxManager;
import com.zenraria.sandbox.jni.CoralShareFilter;
import com.zenraria.sandbox.jni.ScreenshotGuard;
import com.zenraria.sandboxImpl.jni.H;

import java.util.List;

public class SandboxManagerImpl implements ISandboxManager {
	private final Context context;

	public SandboxManagerImpl(Context context) {
		this.context = context;
	}

	@Override
	public void setCameraDisable(boolean disable) {
		SecureLog.info("LocalPyM", "setCameraDisable: " + disable);
		// CoralController takes an enabled flag, so the disable argument is inverted here.
		CoralController.setEnableCamera(!disable);
	}

	@Override
	public boolean cameraDisabled() {
		return !CoralController.isCameraEnabled();
	}

	@Override
	public void setMicrophoneDisable(boolean disable) {
		SecureLog.info("LocalPyM", "setMicrophoneDisable: " + disable);
		CoralController.setEnableMic(!disable);
	}

	@Override
	public boolean microphoneDisabled() {
		return !CoralController.isMicEnabled();
	}

	@Override
	public void setClipboardDisable(boolean disable) {
		SecureLog.info("LocalPyM", "setClipboardDisable: " + disable);
		// The clipboard takes a mode rather than a flag: 0 when disabled, 2 otherwise.
		CoralController.setShareCut(disable ? 0 : 2);
	}

	@Override
	public boolean clipboardDisabled() {
		return CoralController.getShareCutPolicy() != 2;
	}

	@Override
	public void setScreenDisable(boolean disable) {
		SecureLog.info("LocalPyM", "setScreenDisable: " + disable);
		// Screen capture goes through ScreenshotGuard instead of CoralController, again with the
		// flag inverted.
		ScreenshotGuard.setEnable(!disable);
	}

	@Override
	public boolean screenDisabled() {
		return !ScreenshotGuard.isEnable();
	}

	@Override
	public void setPrintDisable(boolean disable) {
		SecureLog.info("LocalPyM", "setPrintDisable: " + disable);
		CoralController.setEnableCallPrint(!disable);
	}

	@Override
	public boolean printDisabled() {
		return !CoralController.isCallPrintEnabled();
	}

	@Override
	public void setBluetoothDisable(boolean disable) {
		SecureLog.info("LocalPyM", "setBluetoothDisable: " + disable);
		CoralController.setEnableBluetooth(!disable);
	}

	@Override
	public boolean bluetoothDisabled() {
		return !CoralController.isBluetoothEnabled();
	}

	@Override
	public void setDataIsolationEnable(boolean enable) {
		SecureLog.info("LocalPyM", "setDataIsolationEnable: " + enable);
		// Unlike the other setters, this one takes an enable flag and passes it through unchanged.
		H.setRedirectPathEnable(enable);
	}

	@Override
	public boolean dataIsolationEnabled() {
		return H.isRedirectPathEnable();
	}

	@Override
	public void setShareDisable(boolean disable) {
		SecureLog.info("LocalPyM", "setShareDisable: " + disable);
		// Sharing uses the same mode values as the clipboard: 0 when disabled, 2 otherwise.
		CoralShareFilter.setEnableShare(disable ? 0 : 2);
	}

	@Override
	public boolean shareDisabled() {
		return CoralShareFilter.getShareMode(false) != 2;
	}

	@Override
	public void setShareWhitelist(List<String> list) {
		SecureLog.info("LocalPyM", "setShareWhitelist: " + list);
		// CoralShareFilter keeps the caller's list reference as is, so later changes to that list
		// show up in the filter and in shareWhitelist(). A null list clears the whitelist.
		CoralShareFilter.setServerWhitelist(list);
	}

	@Override
	public List<String> shareWhitelist() {
		return CoralShareFilter.getServerWhitelist();
	}
}
