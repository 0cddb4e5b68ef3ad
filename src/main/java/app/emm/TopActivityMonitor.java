/*
 * Runs a background polling loop that watches the foreground app and pushes the user toward either
 * the reply screen or the system new-password screen. A process-wide singleton keeps the Context
 * given to attach and owns at most one MonitorThread; start replaces any running thread, and stop
 * quits that thread's Looper and joins it. The thread posts a check task on its own Handler, and
 * each check uses a shared-preferences replying flag, the device password state and the foreground
 * package to decide whether to reschedule itself and how soon.
 */
package app.emm;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenraria.emm.support.util.ProcessUtil;
import com.zenraria.emmsdk.api.EmmInternal;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.component.ui.ReplyActivity;
import com.zenraria.emmsdk.consts.NsLog;

public class TopActivityMonitor {
	private static final String TAG = "TopActivityMonitor";
	private static TopActivityMonitor instance = null;
	private MonitorThread monitorThread = null;
	private Context context = null;
	
	private TopActivityMonitor(){
	
	}
	
	/**
	 * Lazy singleton, synchronized so that two first callers cannot create two instances.
	 */
	public synchronized static TopActivityMonitor getInstance(){
		if(instance == null){
			instance = new TopActivityMonitor();
		}
		return instance;
	}

	/**
	 * Only the first non-null context is kept, and later calls are ignored.
	 */
	public synchronized void attach(Context context){
		if(this.context == null){
			this.context = context;
		}
	}

	/**
	 * Does nothing until attach has supplied a context. stop runs first so that a restart never
	 * leaves two loops polling.
	 */
	public synchronized void start(){
        NsLog.d(TAG,"run");
		if(context != null){
			if(monitorThread != null){
				NsLog.d(TAG, "mTopActivityThread is running,stop it");
				stop();
			}
			monitorThread = new MonitorThread();
			monitorThread.start();
		}
	}

	/**
	 * Blocks until the old thread's loop has exited, because stopMonitor joins that thread.
	 */
	public synchronized void stop(){
        NsLog.d(TAG,"stop");
		if(monitorThread != null){
			monitorThread.stopMonitor();
			monitorThread = null;
		}
	}
	
	class MonitorThread extends Thread{

		private DevicePolicyManager devicePolicyManager = null;
		private ActivityManager activityManager = null;

		/**
		 * initServices sets this to true, and each non-replying check overwrites it with whether
		 * the active password is sufficient.
		 */
		private boolean initialized;
		private boolean stopped;
		private Looper looper;
		private Handler handler;
		private Runnable checkTask = new Runnable() {
			@Override
			public void run() {
				try {
					NsLog.d(TAG,"start TopActivityThread");
					String topPkgName = null;
					// Only element 0, the package name, drives decisions; element 1 is only
					// logged.
					String[] topActivityInfo = ProcessUtil.getForegroundProcess(context);
					if (topActivityInfo != null && topActivityInfo.length > 0) {
						topPkgName = topActivityInfo[0];
						NsLog.d(TAG,"TOP INFO:" + topActivityInfo[0] +"*****"+ topActivityInfo[1]);
					} else {
						NsLog.d(TAG,"TOP INFO IS NULL");
					}

					boolean isReplying = SharedPreferenceUtil.getInstance().getBoolean("key_replying",false);
                    NsLog.d(TAG,"isReplying="+isReplying);

					// While replying, ReplyActivity is brought back every 100 ms whenever another
					// app is in front. The check repeats every 1000 ms when this app is in front
					// or the foreground app is unknown.
					if (isReplying) {
						if (!TextUtils.isEmpty(topPkgName)) {
							if (!topPkgName.equalsIgnoreCase(context.getPackageName())) {
								Intent intent = new Intent(context, ReplyActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
								handler.postDelayed(this, 100);
							} else {
								handler.postDelayed(this, 1000);
							}
						} else {
							handler.postDelayed(this, 1000);
						}
						return;
					} else {
						if (devicePolicyManager != null) {
							initialized = devicePolicyManager.isActivePasswordSufficient();
						}
                        NsLog.d(TAG,"isSecure="+initialized);

						// Once the password is sufficient, enforcement is called with false and
						// the task returns without reposting, so polling ends.
						if (initialized) {
							InternationalComplianceManager.getInstance().executeComplianceEnforcement(!initialized);
							return;
						}
                        NsLog.d(TAG,"topPkgName:=======" + topPkgName);

						// On this one device model, having the settings app in front ends polling
						// without reposting.
						if ("PRO 7-S".equals(Build.MODEL)) {
							if (topPkgName != null && topPkgName.contains("com.android.settings")) {
								return;
							}
						}

						// In international-industry mode the new-password screen opens whatever
						// app is in front, and the check repeats every 10 s.
						if(EmmInternal.isInternationalIndustry()){
							Intent intent = new Intent("android.app.action.SET_NEW_PASSWORD");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
							handler.postDelayed(this, 10 * 1000);
							return;
						}

						// Otherwise the password screen is launched only when settings is not
						// already in front. The check then repeats after 60 s if the foreground is
						// one launcher package matched by name, and after 100 ms for anything
						// else.
						if (topPkgName != null && !topPkgName.contains("com.android.settings")) {
							Intent intent = new Intent("android.app.action.SET_NEW_PASSWORD");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
	                        if (topPkgName.contains("com.zenraria.safelauncher")){
	                            handler.postDelayed(this, 60*1000);
	                        }else{
	                            handler.postDelayed(this, 100);
	                        }
							return;
						}

						// Reached when the foreground app is unknown or settings is showing, so
						// the check runs again in one second.
						handler.postDelayed(this, 1000);
					}
				}catch (Exception e){
                    NsLog.e(TAG,"exception:" + e);
				}
			}

		};

		private void initServices() {
			this.initialized = true;
			if (devicePolicyManager == null) {
				devicePolicyManager = (DevicePolicyManager) context
						.getSystemService(Context.DEVICE_POLICY_SERVICE);
			}
			if (activityManager == null) {
				activityManager = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
			}
		}

		@Override
		public void run() {
			// Services are fetched before Looper.prepare, and the Handler is created after it so
			// that it binds to this thread's looper. The first check runs 500 ms after start.
			initServices();
			Looper.prepare();
			synchronized (this) {
				if (stopped) {
					return;
				}
				looper = Looper.myLooper();
				handler = new Handler();
				handler.postDelayed(checkTask,500);
			}
			Looper.loop();
		}
		/**
		 * If run has not yet set looper, run sees the stopped mark and exits without looping.
		 * Otherwise it removes pending checks, quits the loop and waits for the thread to finish.
		 */
		public void stopMonitor() {
			synchronized (this) {
				stopped = true;
			}
			if (looper != null) {
				handler.removeCallbacks(checkTask);
				looper.quit();
				try {
					this.join();
				} catch (InterruptedException e) {
					NsLog.e(TAG,"exception:" + e);
				}
			}
		}
	}
}
