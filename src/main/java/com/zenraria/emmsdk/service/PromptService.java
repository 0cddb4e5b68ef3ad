/*
 * Shows repeating warnings about location and camera use, driven by two Timers. Callers set the
 * static mode before starting the service; onStartCommand reads it and starts or stops the
 * location timer, the camera timer, or both. Each timer task checks device state every ten seconds
 * and, when its condition holds, posts a toast through the main-thread handler and shows a
 * notification. A camera availability callback registered in onCreate and the camera task both
 * write the shared cameraInUse flag. onDestroy stops both timers and unregisters the callback.
 */
package com.zenraria.emmsdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.base.util.DeviceUtil;
import com.zenraria.emmsdk.component.mam.util.NotifyUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.Timer;
import java.util.TimerTask;

import app.emm.DeviceAdminHelper;

public class PromptService extends Service {
    /**
     * Read only when a start command arrives, so changing it has no effect until the service is
     * started again; values outside 1 to 6 do nothing.
     */
    public static int mode = 1;//1开始定位提示，2结束定位提示，3开始摄像头提示，4结束摄像头提示，5开始都提示，6结束都提示
    LocationManager locationManager;
    private boolean cameraInUse;
    private boolean cameraTimerStarted = false;
    private boolean locationTimerStarted = false;
    private CameraManager cameraManager;
    private CameraManager.AvailabilityCallback cameraCallback;
    private android.os.Handler mainHandler;


    /**
     * Initial timers and tasks. The stop methods cancel and null them and the start methods
     * recreate them, because a cancelled Timer or TimerTask cannot be scheduled again.
     */
    Timer locationTimer = new Timer();
    Timer cameraTimer = new Timer();
    TimerTask locationTask = new LocationCheckTask();
    TimerTask cameraTask = new CameraCheckTask();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Must exist before registerCameraCallback, which passes it as the callback handler; the
        // timer tasks also use it to reach the UI thread for toasts.
        mainHandler = new android.os.Handler(Looper.getMainLooper());
        registerCameraCallback();
    }

    /**
     * 开启摄像头使用提示定时器
     */
    private void startCameraPrompt() {
        // The started flag turns repeat start commands into no-ops, so schedule is never called
        // twice on the same timer. The first check runs after 1 s, then every 10 s.
        if (!cameraTimerStarted) {
            NsLog.d("PromptService", "开启摄像头提示定时器");
            if (cameraTimer == null) {
                cameraTimer = new Timer();
            }
            if (cameraTask == null) {
                cameraTask = new CameraCheckTask();
            }
            cameraTimer.schedule(cameraTask, 1000, 10 * 1000);
            cameraTimerStarted = true;
        }
    }

    /**
     * 开启定位使用提示定时器
     */
    private void startLocationPrompt() {
        if (!locationTimerStarted) {
            NsLog.d("PromptService", "开启定位提示定时器");
            if (locationTimer == null) {
                locationTimer = new Timer();
            }
            if (locationTask == null) {
                locationTask = new LocationCheckTask();
            }
            locationTimer.schedule(locationTask, 1000, 10 * 1000);
            locationTimerStarted = true;

        }
    }

    /**
     * 关闭摄像头提示定时器
     */
    private void stopCameraPrompt() {
        // Clearing the flag lets a later start command rebuild the timer and task and schedule
        // them from scratch.
        cameraTimerStarted = false;

        if (cameraTimer != null) {
            cameraTimer.cancel();
            cameraTimer = null;
        }

        if (cameraTask != null) {
            cameraTask.cancel();
            cameraTask = null;
        }

    }

    /**
     * 关闭定位使用提示定时器
     */
    private void stopLocationPrompt() {
        locationTimerStarted = false;

        if (locationTimer != null) {
            locationTimer.cancel();
            locationTimer = null;
        }

        if (locationTask != null) {
            locationTask.cancel();
            locationTask = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        if (intent != null) {
            NsLog.e("PromptService", "prompt---" + mode + "--flag--" + flag + "---startId--" + startId + "--intent--" + intent);
            switch (mode) {
                case 1:
                    startLocationPrompt();
                    break;
                case 2:
                    stopLocationPrompt();
                    break;
                case 3:
                    startCameraPrompt();
                    break;
                case 4:
                    stopCameraPrompt();
                    break;
                case 5:
                    startLocationPrompt();
                    startCameraPrompt();
                    break;
                case 6:
                    stopLocationPrompt();
                    stopCameraPrompt();
                    break;
                default:
                    break;
            }
        }
        // Not sticky, so the system does not recreate the service after killing it unless new
        // start commands are pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cancelling the timers stops further task runs after destroy, and unregistering drops the
        // callback that refers to this service.
        stopCameraPrompt();
        stopLocationPrompt();
        unregisterCameraCallback();
        super.onDestroy();
    }


    class CameraCheckTask extends TimerTask {
        PromptService service = PromptService.this;

        @Override
        public void run() {
            // Runs on the Timer thread. A policy-disabled camera skips the check entirely and
            // leaves cameraInUse unchanged.
            boolean bol = DeviceAdminHelper.getInstance(service).isCameraDisabled();
            if (bol) {
                NsLog.d("PromptService", "摄像头不能使用，不弹出提示");
                return;
            }
            String cameraInfo = DeviceUtil.getCameraInfo(service);
            // no camera info means the camera is taken by someone else
            boolean inUse = cameraInfo == null || cameraInfo.length() == 0;
            cameraInUse = inUse;

            if (inUse) {
                try {
                    // This holds up the Timer's single thread for 2 s. The toast is posted to
                    // mainHandler because a toast needs a thread with a looper, which this thread
                    // lacks.
                    Thread.sleep(2 * 1000);
                } catch (Exception e) {
                    NsLog.d("PromptService", e.getMessage());
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(
                                service.getApplicationContext(),
                                service.getString(R.string.zenraria_prompt_camera), Toast.LENGTH_SHORT).show();
                    }
                });
                NotifyUtil.showCommonNotification(service,
                        service.getString(R.string.zenraria_prompt_camera), 8);
                NsLog.d("PromptService", "您正在使用摄像头，请注意安全保密");
            } else {
                NsLog.d("PromptService", "获取到摄像头信息，不用弹出提示");
            }
        }
    }

    class LocationCheckTask extends TimerTask {
        PromptService service = PromptService.this;

        @Override
        public void run() {
            boolean isNetProviderOpen = false;
            // The network provider counts as on only when it is enabled and the device model
            // matches neither listed model string. Either provider being on triggers the warning.
            if (service.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    && !"vivo X9".equalsIgnoreCase(DeviceUtil.getDeviceModel()) && !"vivo X9Plus".equalsIgnoreCase(DeviceUtil.getDeviceModel()))
                isNetProviderOpen = true;

            boolean isGpsOpen = service.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            NsLog.d("PromptService", "isNetProviderOpen :" + isNetProviderOpen + "isGpsOpen: " + isGpsOpen);
            if (isNetProviderOpen || isGpsOpen) {
                // The toast goes through the main-thread handler, while the notification is shown
                // directly from the timer thread.
                service.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(
                                service.getApplicationContext(),
                                service.getString(R.string.zenraria_prompt_location), Toast.LENGTH_SHORT).show();
                        NsLog.d("PromptService", "您正在使用定位功能，为了保证安全请关闭手机定位服务功能");
                    }
                });
                NotifyUtil.showCommonNotification(service,
                        service.getString(R.string.zenraria_prompt_location), 7);
            }
        }
    }

    private void registerCameraCallback() {
        // The availability callback API needs Lollipop or later; on older devices cameraInUse is
        // set only by CameraCheckTask.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cameraCallback = new CameraManager.AvailabilityCallback() {
                @Override
                public void onCameraAvailable(@NonNull String cameraId) {
                    // Callbacks arrive on mainHandler for each camera id, so with several cameras
                    // the flag reflects whichever id reported last.
                    cameraInUse = false;
                    NsLog.d("PromptService", " camera is not in use");
                }

                @Override
                public void onCameraUnavailable(@NonNull String cameraId) {
                    cameraInUse = true;
                    NsLog.d("PromptService", " camera is in use");
                }
            };
            cameraManager = (CameraManager) getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
            cameraManager.registerAvailabilityCallback(cameraCallback, mainHandler);
        }
    }

    private void unregisterCameraCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The null checks cover devices below Lollipop and a destroy that runs when
            // registration did not complete.
            if (cameraCallback != null && cameraManager != null) {
                cameraManager.unregisterAvailabilityCallback(cameraCallback);
            }
        }
    }
}
