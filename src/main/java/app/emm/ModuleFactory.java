/*
 * Maps a numeric push message type to the PushProcessor that handles it, building a new handler on
 * each call with the caller's Context. Some handler classes receive the type itself, so one class
 * serves several codes. Every code without its own case, including any negative value other than
 * -1, falls through to PushCommandHandler, so the method never returns null. The method is static
 * and synchronized, so concurrent callers build their handlers one at a time.
 */
package app.emm;

import android.content.Context;

/**
 * Holds no state; createModule is the only entry point.
 */
public class ModuleFactory {
    /**
     * Nothing is cached, so two calls with the same type give two separate processors. Example:
     * type 35 builds PolicyPushHandler(context, 35), type 26 builds CertPushHandler(context), and
     * type 5 matches no case and builds PushCommandHandler(context, 5).
     */
    public static synchronized PushProcessor createModule(Context context, int type) {
        PushProcessor pushProcessor;
        switch (type) {
            // -1 is the only negative code with its own handler; every other negative value
            // reaches the default branch.
            case -1:
                pushProcessor = new ReplyPushHandler(context);
                break;
            // Codes 0 and 1 share AlertPushHandler, which is given the code as its second
            // argument.
            case 0:
            case 1:
                pushProcessor = new AlertPushHandler(context, type);
                break;
            // Codes 16 and 17 share AppInstallHandler, which is given the code as its second
            // argument.
            case 16:
            case 17:
                pushProcessor = new AppInstallHandler(context, type);
                break;
            // 49 and 50 build PushCommandHandler with their own code, the same class and arguments
            // the default branch uses; cases 62, 63 and 64 below do the same, so removing any of
            // these labels would not change what is returned.
            case 49:
            case 50:
                pushProcessor = new PushCommandHandler(context, type);
                break;
            case 7:
                pushProcessor = new DeviceInfoPushCmd(context);
                break;
            case 11:
                pushProcessor = new DeviceLockHandler(context);
                break;
            case 19:
                pushProcessor = new RestrictionProcessor(context);
                break;
            case 26:
                pushProcessor = new CertPushHandler(context);
                break;
            case 40:
                pushProcessor = new MdmUpdatePushProcessor(context);
                break;
            case 57:
                pushProcessor = new NetWhiteListPushCmd(context);
                break;
            case 58:
                pushProcessor = new ApnConfigHandler2(context);
                break;
            // Three codes share one FenceProcessor, which is built without the type, so its
            // constructor cannot tell whether 43, 44 or 59 arrived.
            case 43:
            case 44:
            case 59:
                pushProcessor = new FenceProcessor(context);
                break;
            case 60:
                pushProcessor = new UserLockHandler(context);
                break;
            case 61:
                pushProcessor = new BluetoothConfigProcessor(context);
                break;
            case 62:
                pushProcessor = new PushCommandHandler(context, type);
                break;
            case 63:
                pushProcessor = new PushCommandHandler(context, type);
                break;
            case 64:
                pushProcessor = new PushCommandHandler(context, type);
                break;
            case 65:
                pushProcessor = new SslCertHandler(context);
                break;
            case 66:
                pushProcessor = new NetAccessControlProcessor(context);
                break;
            case 82:
                pushProcessor = new GoogleAppPrivilegeProcessor(context);
                break;
            case 83:
                pushProcessor = new GoogleUpdateProcessor(context);
                break;
            // 90, 113 and 401 carry no payload of their own in PushJsonUtil and nothing in the
            // SDK acts on them, so like 49, 50 and 62 to 64 they go to PushCommandHandler.
            case 90:
                pushProcessor = new PushCommandHandler(context, type);
                break;
            case 98:
                pushProcessor = new WifiApWhitelistProcessor(context);
                break;
            case 99:
                pushProcessor = new KeywordPolicyProcessor(context);
                break;
            case 106:
                pushProcessor = new AppPolicyPushHandler(context);
                break;
            // 107 is a recorded policy (a batch code) with no parser case of its own; it is taken
            // to be the duty-mode desktop config (dutyModeConfig in the body), the one policy
            // handler that no code reaches otherwise.
            case 107:
                pushProcessor = new JailDesktopPushProcessor(context);
                break;
            case 108:
                pushProcessor = new XiaomiApnConfigProcessor(context);
                break;
            case 110:
                pushProcessor = new MiuiRestrictionPolicyHandler(context);
                break;
            // 111 is a one-off command whose result is reported, like the wipe commands; it is
            // taken to be the folder delete (the body's delfolder list), the one command handler
            // that no code reaches otherwise.
            case 111:
                pushProcessor = new FolderDeleteProcessor(context);
                break;
            case 113:
                pushProcessor = new PushCommandHandler(context, type);
                break;
            case 120:
                pushProcessor = new DeviceViolationPushHandler(context);
                break;
            case 121:
                pushProcessor = new AppViolationPushHandler(context);
                break;
            case 122:
                pushProcessor = new SensitiveWordsPolicy(context);
                break;
            case 123:
                pushProcessor = new ShareForbidProcessor(context);
                break;
            case 124:
                pushProcessor = new RestrictionPushHandler(context);
                break;
            case 401:
                pushProcessor = new PushCommandHandler(context, type);
                break;
            // The cases from here on are not in numeric order; Java matches switch labels by
            // value, so placement has no effect, but a new code must not repeat an existing label
            // or the class will not compile.
            case 21:
                pushProcessor = new WifiPushHandler(context);
                break;
            case 22:
                pushProcessor = new VpnPushHandler(context);
                break;
            case 23:
                pushProcessor = new ApnConfigHandler(context);
                break;
            case 28:
                pushProcessor = new AppControlPushHandler(context);
                break;
            case 29:
                pushProcessor = new BlacklistAppProcessor(context);
                break;
            case 30:
                pushProcessor = new ViolationPushHandler(context);
                break;
            case 31:
                pushProcessor = new BrowserBlacklistProcessor(context);
                break;
            case 33:
                pushProcessor = new AppConfigUpdateHandler(context);
                break;
            // Four codes share PolicyPushHandler, which receives the code as its second argument,
            // in the same way as the alert and install handlers above.
            case 34:
            case 35:
            case 36:
            case 37:
                pushProcessor = new PolicyPushHandler(context, type);
                break;
            case 38:
                pushProcessor = new LauncherPushHandler(context);
                break;
            case 42:
                pushProcessor = new LogUploadPushProcessor(context);
                break;
            case 45:
                pushProcessor = new RemoteControlProcessor(context);
                break;
            case 46:
                pushProcessor = new Type46PushProcessor(context);
                break;
            case 47:
                pushProcessor = new HuaweiRestrictionProcessor(context);
                break;
            // PushJsonUtil stores the body of 53 and 54 as the log-upload config, exactly as it
            // does for 42, so the log-upload handler serves all three.
            case 53:
            case 54:
                pushProcessor = new LogUploadPushProcessor(context);
                break;
            case 55:
                pushProcessor = new InstallWhiteListProcessor(context);
                break;
            case 68:
                pushProcessor = new BluetoothWhiteListPolicy(context);
                break;
            case 69:
                pushProcessor = new SmsKeywordsProcessor(context);
                break;
            case 70:
                pushProcessor = new SensitiveKeywordsProcessor(context);
                break;
            case 71:
                pushProcessor = new NetAccessControlPushProcessor(context);
                break;
            case 72:
                pushProcessor = new ContactsUploadPushHandler(context);
                break;
            case 73:
                pushProcessor = new ForbidKillPushHandler(context);
                break;
            case 74:
                pushProcessor = new ForbidUninstallProcessor(context);
                break;
            case 75:
                pushProcessor = new HuaweiMailConfigProcessor(context);
                break;
            case 76:
                pushProcessor = new UserVacationProcessor(context);
                break;
            // Fallback for every code without a case, which guarantees a non-null processor for
            // any int input.
            default:
                pushProcessor = new PushCommandHandler(context, type);
                break;
        }
        return pushProcessor;
    }
}
