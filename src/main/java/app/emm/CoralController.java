/*
 * Process-wide static store of sandbox device-policy switches that other code reads through the
 * getters. Every setter logs the change. The camera and mic setters also pass the new state to
 * native code through H, and the network setter re-runs HookNetworkUtil. The share-cut value is
 * resolved from two fields, with the local clipboard policy taking precedence.
 */
package app.emm;

import com.zenraria.sandbox.jni.HookNetworkUtil;
import com.zenraria.sandboxImpl.jni.H;

import java.util.List;

public class CoralController {
    /**
     * Every capability flag starts enabled and network restriction starts off, so features are
     * allowed until a setter turns them off.
     */
    private static boolean isCameraEnabled = true;
    private static boolean isMicEnabled = true;
    private static boolean isNfcEnabled = true;
    private static boolean isBluetoothEnabled = true;
    /**
     * Holds only 0 or 2 once it has been set through setShareCut.
     */
    private static int shareCutPolicy = 2;
    /**
     * Overrides shareCutPolicy when it is 1 or 2. Any other value defers to shareCutPolicy.
     */
    private static int localClipboardPolicy = 0;
    private static boolean isWifiEnabled = true;
    private static boolean isGpsEnabled = true;
    private static boolean isUsbEnabled = true;
    private static boolean isScreenshotEnabled = true;
    private static boolean isRecordEnabled = true;
    private static boolean isPrintEnabled = true;
    private static boolean isCopyEnabled = true;
    private static boolean isCallPrintEnabled = true;
    private static boolean isNetworkRestricted = false;
    private static int sandboxMode = 1;
    private static String statusText = "";
    /**
     * Starts null, and getBlockedList returns it as is.
     */
    private static List<String> blockedList;



    /**
     * Example: with localClipboardPolicy 1 the result is 0 whatever shareCutPolicy holds. With
     * localClipboardPolicy 0 and shareCutPolicy 2 the result is 2.
     */
    public static int getShareCutPolicy() {
       if (localClipboardPolicy == 1){
           return 0;
       }else if (localClipboardPolicy ==2){
           return 2;
       }
       return shareCutPolicy;
    }

    public static void setShareCut(int shareCut) {
        SecureLog.info("CoralController", "setShareCut: "+shareCut);
        // Any value other than 2 collapses to 0, so 1 or -1 both store 0.
        CoralController.shareCutPolicy = shareCut == 2 ? 2 : 0;
        SecureLog.info("CoralController", "new setShareCut: "+shareCutPolicy);
    }

    public static void setLocalClipboardPolicy(int localClipboardPolicy) {
        SecureLog.info("CoralController", "setLocalClipboardPolicy: "+localClipboardPolicy);
        // Stored without checks; getShareCutPolicy treats only 1 and 2 as overrides.
        CoralController.localClipboardPolicy = localClipboardPolicy;
    }

    public static boolean isCameraEnabled() {
        return isCameraEnabled;
    }

    public static void setEnableCamera(boolean cameraEnabled) {
        SecureLog.debug("CoralController", "setEnableCamera: "+cameraEnabled);
        isCameraEnabled = cameraEnabled;
        // The native side receives 1 or 0, and it is called after the Java flag changes so both
        // hold the same state.
        H.JniEnableCamera(isCameraEnabled? 1 :0);
    }

    public static void setEnableMic(boolean micEnabled) {
        SecureLog.debug("CoralController", "setEnableMic: "+micEnabled);
        CoralController.isMicEnabled = micEnabled;
        // The mic state goes to native code the same way, right after the field is updated.
        H.JniEnableMic(isMicEnabled? 1 :0);
    }


    public static boolean isMicEnabled() {
        return isMicEnabled;
    }

    public static boolean isBluetoothEnabled() {
        return isBluetoothEnabled;
    }

    public static void setEnableBluetooth(boolean bluetoothEnabled) {
        SecureLog.debug("CoralController", "setEnableBluetooth: "+bluetoothEnabled);
        // Only the Java flag changes; nothing native is called for Bluetooth.
        isBluetoothEnabled = bluetoothEnabled;
    }

    public static boolean isNfcEnabled() {
        return isNfcEnabled;
    }

    public static boolean isWifiEnabled() {
        return isWifiEnabled;
    }


    public static boolean isGpsEnabled() {
        return isGpsEnabled;
    }



    public static boolean isUsbEnabled() {
        return isUsbEnabled;
    }




    public static boolean isScreenshotEnabled() {
        return isScreenshotEnabled;
    }


    public static boolean isRecordEnabled() {
        return isRecordEnabled;
    }



    public static boolean isPrintEnabled() {
        return isPrintEnabled;
    }


    public static boolean isCopyEnabled() {
        return isCopyEnabled;
    }


    public static boolean isCallPrintEnabled() {
        return isCallPrintEnabled;
    }

    public static void setEnableCallPrint(boolean callPrintEnabled) {
        SecureLog.debug("CoralController", "setEnableCallPrint: "+callPrintEnabled);
        CoralController.isCallPrintEnabled = callPrintEnabled;
    }

    public static boolean isNetworkRestricted() {
        return isNetworkRestricted;
    }

    public static void setRestrictNetwork(boolean restrictNetwork) {
        SecureLog.debug("CoralController", "setRestrictNetwork: "+restrictNetwork);
        CoralController.isNetworkRestricted = restrictNetwork;
        // Hooking runs after the new flag is stored.
        HookNetworkUtil.hookNetwork();
    }


    public static int getSandboxMode() {
        return sandboxMode;
    }



    public static String getStatusText() {
        return statusText;
    }



    public static List<String> getBlockedList() {
        return blockedList;
    }

}
