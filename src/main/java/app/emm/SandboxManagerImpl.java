/*
 * Implements ISandboxManager by pairing each feature switch with a boolean field. Every setter
 * logs the call, records the value and pushes it to a native or switch helper, and every getter
 * returns the recorded field. The getters never query the helpers, so they report only what was
 * last set through this instance, and false before any call.
 */
package app.emm;

import android.content.Context;

import com.zenraria.sandbox.api.ISandboxManager;
import com.zenraria.sandbox.jni.CoralShareFilter;
import com.zenraria.sandbox.jni.ScreenshotGuard;
import com.zenraria.sandboxImpl.jni.H;

import java.util.ArrayList;
import java.util.List;

public class SandboxManagerImpl implements ISandboxManager {
	private final Context context;

	private boolean cameraOff = false;

	private boolean printOff = false;

	private boolean screenOff = false;

	private boolean microphoneOff = false;

	private boolean clipboardOff = false;

	private boolean bluetoothOff = false;

	private boolean dataIsolated = false;

	private boolean shareOff = false;

	private List<String> shareWhitelist = new ArrayList<String>();

	public SandboxManagerImpl(Context context) {
		this.context = context;
	}

	@Override
	public void setCameraDisable(boolean disable) {
		SecureLog.info("LocalPyM", "setCameraDisable: " + disable);
		cameraOff = disable;
		// CoralController takes an enabled flag, so the disable argument is inverted here.
		CoralController.setEnableCamera(!disable);
	}

	@Override
	public boolean cameraDisabled() {
		return cameraOff;
	}

	@Override
	public void setMicrophoneDisable(boolean disable) {
		SecureLog.info("LocalPyM", "setMicrophoneDisable: " + disable);
		microphoneOff = disable;
		CoralController.setEnableMic(!disable);
	}

	@Override
	public boolean microphoneDisabled() {
		return microphoneOff;
	}

	@Override
	public void setClipboardDisable(boolean disable) {
		SecureLog.info("LocalPyM", "setClipboardDisable: " + disable);
		clipboardOff = disable;
		// The clipboard takes a mode rather than a flag: 0 when disabled, 2 otherwise.
		CoralController.setShareCut(disable ? 0 : 2);
	}

	@Override
	public boolean clipboardDisabled() {
		return clipboardOff;
	}

	@Override
	public void setScreenDisable(boolean disable) {
		SecureLog.info("LocalPyM", "setScreenDisable: " + disable);
		screenOff = disable;
		// Screen capture goes through ScreenshotGuard instead of CoralController, again with the
		// flag inverted.
		ScreenshotGuard.setEnable(!disable);
	}

	@Override
	public boolean screenDisabled() {
		return screenOff;
	}

	@Override
	public void setPrintDisable(boolean disable) {
		SecureLog.info("LocalPyM", "setPrintDisable: " + disable);
		printOff = disable;
		CoralController.setEnableCallPrint(!disable);
	}

	@Override
	public boolean printDisabled() {
		return printOff;
	}

	@Override
	public void setBluetoothDisable(boolean disable) {
		SecureLog.info("LocalPyM", "setBluetoothDisable: " + disable);
		bluetoothOff = disable;
		CoralController.setEnableBluetooth(!disable);
	}

	@Override
	public boolean bluetoothDisabled() {
		return bluetoothOff;
	}

	@Override
	public void setDataIsolationEnable(boolean enable) {
		SecureLog.info("LocalPyM", "setDataIsolationEnable: " + enable);
		this.dataIsolated = enable;
		// Unlike the other setters, this one takes an enable flag and passes it through unchanged.
		H.setRedirectPathEnable(dataIsolated);
	}

	@Override
	public boolean dataIsolationEnabled() {
		return dataIsolated;
	}

	@Override
	public void setShareDisable(boolean disable) {
		SecureLog.info("LocalPyM", "setShareDisable: " + disable);
		this.shareOff = disable;
		// Sharing uses the same mode values as the clipboard: 0 when disabled, 2 otherwise.
		CoralShareFilter.setEnableShare(disable ? 0 : 2);
	}

	@Override
	public boolean shareDisabled() {
		return shareOff;
	}

	@Override
	public void setShareWhitelist(List<String> list) {
		SecureLog.info("LocalPyM", "setShareWhitelist: " + list);
		// The caller's list reference is stored as is, so later changes to that list show up in
		// shareWhitelist(). A null list is stored and forwarded as null.
		this.shareWhitelist = list;
		CoralShareFilter.setServerWhitelist(list);
	}

	@Override
	public List<String> shareWhitelist() {
		return shareWhitelist;
	}
}
