/*
 * Gives the app an IDeviceOwnerInterface binder obtained through
 * DevicePolicyManager.bindDeviceAdminServiceAsUser, so device-owner and profile-owner actions can
 * be sent across users. Each public action first calls bindDeviceOwnerService, which returns the
 * binder cached by serviceConnection or otherwise requests a new bind. When no binder is cached
 * yet, the action only logs and returns without effect. Binding needs API 26 and an affiliation id
 * set beforehand through DeviceOwnerManagerImpl. getInstance resets the static retry counter, and
 * unbindDeviceOwnerService releases the same connection object used for binding.
 */
package app.emm;

import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.UserManager;
import android.widget.Toast;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.service.DeviceOwnerService;
import com.zenraria.emmsdk.service.aidl.IDeviceOwnerInterface;

public class DeviceOwnerManager2 {

    /**
     * Static bind-retry counter shared by all callers; getInstance resets it to 0 and
     * bindDeviceOwnerService stops retrying once it reaches 2.
     */
    public static int repeatCount = 0;
    private String tag = DeviceOwnerManager2.class.getSimpleName();
    private Context context;
    /**
     * Binder proxy set in onServiceConnected and cleared in onServiceDisconnected; while it is
     * null every action below is skipped.
     */
    private IDeviceOwnerInterface deviceOwnerService;
    private DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;
    private UserHandle userHandle;
    private UserManager userManager;

    private static volatile DeviceOwnerManager2 instance;

    /**
     * Held in a field so the same connection instance serves both binding and
     * unbindDeviceOwnerService.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            NsLog.d(tag, "bindDeviceAdminServiceAsUser onServiceConnected");
            deviceOwnerService = IDeviceOwnerInterface.Stub.asInterface(iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            NsLog.d(tag, "bindDeviceAdminServiceAsUser onServiceDisconnected");
            deviceOwnerService = null;
        }
    };

    @TargetApi(17)
    public DeviceOwnerManager2(Context context) {
        this.context = context;
        devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(context, AdminReceiver.class);
        userManager = (UserManager) this.context.getSystemService(Context.USER_SERVICE);
        userHandle = userManager.getUserForSerialNumber(0);
    }

    /**
     * Resets the retry counter on every call, even when the instance already exists; the context
     * is used only on the first call.
     */
    public static DeviceOwnerManager2 getInstance(Context context) {
        repeatCount = 0;
        if (instance == null) {
            synchronized (DeviceOwnerManager2.class) {
                if (instance == null) {
                    instance = new DeviceOwnerManager2(context);
                }
            }
        }
        return instance;
    }

    public IDeviceOwnerInterface bindDeviceOwnerService() {
        // bindDeviceAdminServiceAsUser exists only from API 26, so older devices always get null
        // and every action becomes a no-op.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        try {
            if (deviceOwnerService != null) {
                NsLog.d(tag, "bindDeviceOwnerService not null");
                return deviceOwnerService;
            } else {
                // The affiliation id is set first because the platform allows binding the admin
                // service across users only between affiliated users.
                DeviceOwnerManagerImpl.getInstance().setAffiliationId(context);
                Intent intent = new Intent(context, DeviceOwnerService.class);
                intent.setPackage(context.getPackageName());
                boolean result = devicePolicyManager.bindDeviceAdminServiceAsUser(adminComponent, intent, serviceConnection, Context.BIND_AUTO_CREATE, userHandle);
                NsLog.d(tag, "bindDeviceOwnerService bindDeviceAdminServiceAsUser result=" + result + "  repeatCount = " + repeatCount);

                // After a bind request this invocation returns the binder only if
                // onServiceConnected stored it during a retry wait; otherwise it returns null and
                // the binder reaches later calls once stored. Starting from 0, the call binds,
                // sleeps 500 ms and recurses twice, so up to three bind requests go out; with no
                // getInstance in between, later calls bind only once.
                if (repeatCount < 2) {
                    repeatCount++;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return bindDeviceOwnerService();
                }
                NsLog.d(tag, "bindDeviceOwnerService null bind 2 time failed ");
                return null;
            }
        } catch (Exception e) {
            NsLog.e(tag, "===bindDeviceOwnerService exception: " + e);
            return null;
        }
    }

    public void switchToDeviceOwner() {
        IDeviceOwnerInterface deviceOwnerService = bindDeviceOwnerService();
        if (deviceOwnerService == null) {
            NsLog.d(tag, "switchToDeviceOwner bindDeviceOwnerService null");
            // Only this action shows a toast when the service is missing or the call fails; the
            // others only log.
            Toast.makeText(context, R.string.zenraria_switch_failed_note, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            deviceOwnerService.switchToDeviceOwner();
        } catch (RemoteException e) {
            Toast.makeText(context, R.string.zenraria_switch_failed_note, Toast.LENGTH_LONG).show();
            NsLog.d(tag, "switchToDeviceOwner exception = " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void switchToProfileOwner() {
        IDeviceOwnerInterface deviceOwnerService = bindDeviceOwnerService();
        if (deviceOwnerService == null) {
            NsLog.d(tag, "switchToProfileOwner bindDeviceOwnerService null");
            return;
        }
        try {
            deviceOwnerService.switchToProfileOwner();
        } catch (RemoteException e) {
            NsLog.d(tag, "switchToProfileOwner exception = " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void restrictSystemUpdate(boolean isRestricted) {
        IDeviceOwnerInterface deviceOwnerService = bindDeviceOwnerService();
        if (deviceOwnerService == null) {
            NsLog.d(tag, "restrictSystemUpdate bindDeviceOwnerService null");
            return;
        }
        try {
            deviceOwnerService.restrictSystemUpdate(isRestricted);
        } catch (RemoteException e) {
            NsLog.d(tag, "restrictSystemUpdate exception = " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void restrictFactoryReset(boolean isRestricted) {
        IDeviceOwnerInterface deviceOwnerService = bindDeviceOwnerService();
        if (deviceOwnerService == null) {
            NsLog.d(tag, "restrictFactoryReset bindDeviceOwnerService null");
            return;
        }
        try {
            deviceOwnerService.restrictFactoryReset(isRestricted);
        } catch (RemoteException e) {
            NsLog.d(tag, "restrictFactoryReset exception = " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void restrictSafeMode(boolean isRestricted) {
        IDeviceOwnerInterface deviceOwnerService = bindDeviceOwnerService();
        if (deviceOwnerService == null) {
            NsLog.d(tag, "restrictSafeMode bindDeviceOwnerService null");
            return;
        }
        try {
            deviceOwnerService.restrictSafeMode(isRestricted);
        } catch (RemoteException e) {
            NsLog.d(tag, "restrictSafeMode exception = " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void wipeData(int action) {
        IDeviceOwnerInterface deviceOwnerService = bindDeviceOwnerService();
        if (deviceOwnerService == null) {
            NsLog.d(tag, "wipeData bindDeviceOwnerService null");
            return;
        }
        try {
            deviceOwnerService.wipeData(action);
        } catch (RemoteException e) {
            NsLog.d(tag, "wipeData exception = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Three results: 1 when the service reports work in a profile, 0 when it does not, and -1 when
     * the service is unreachable or the remote call fails.
     */
    public int isWorkInProfile() {
        IDeviceOwnerInterface deviceOwnerService = bindDeviceOwnerService();
        if (deviceOwnerService == null) {
            NsLog.d(tag, "isWorkInProfileByProfileOwner bindDeviceOwnerService null");
            return -1;
        }
        try {
            return deviceOwnerService.isWorkInProfile() ? 1 : 0;
        } catch (RemoteException e) {
            NsLog.d(tag, "isWorkInProfileByProfileOwner exception = " + e.getMessage());
            e.printStackTrace();
        }
        return -1;
    }

    public void restrictHotSpot(boolean isRestricted) {
        IDeviceOwnerInterface deviceOwnerService = bindDeviceOwnerService();
        if (deviceOwnerService == null) {
            NsLog.d(tag, "restrictHotSpot bindDeviceOwnerService null");
            return;
        }
        try {
            deviceOwnerService.restrictHotSpot(isRestricted);
        } catch (RemoteException e) {
            NsLog.d(tag, "restrictHotSpot exception = " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void restrictSMS(boolean isRestricted) {
        IDeviceOwnerInterface deviceOwnerService = bindDeviceOwnerService();
        if (deviceOwnerService == null) {
            NsLog.d(tag, "restrictSMS bindDeviceOwnerService null");
            return;
        }
        try {
            deviceOwnerService.restrictSMS(isRestricted);
        } catch (RemoteException e) {
            NsLog.d(tag, "restrictSMS exception = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The cached binder field is cleared here so the next action binds again.
     */
    public void unbindDeviceOwnerService() {
        context.unbindService(serviceConnection);
        deviceOwnerService = null;
    }

    public void restrictUsbTransfer(boolean isRestricted) {
        NsLog.d(tag, "restrictUsbTransfer");
        IDeviceOwnerInterface deviceOwnerService = bindDeviceOwnerService();
        if (deviceOwnerService == null) {
            NsLog.d(tag, "restrictUsbTransfer bindDeviceOwnerService null");
            return;
        }
        try {
            deviceOwnerService.restrictUsbTransfer(isRestricted);
        } catch (RemoteException e) {
            NsLog.d(tag, "restrictUsbTransfer exception = " + e.getMessage());
            e.printStackTrace();
        }
    }
}
