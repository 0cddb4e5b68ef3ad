/*
 * Reads app foreground and background events for the last thirty minutes from the system
 * usage-stats service and adds each app's label and version from PackageManager. A lazily created
 * singleton holds the context taken from EmmCore, and every method uses it. Uploading is driven
 * through AlarmScheduler under the key user_action_upload, and submitPendingRequest hands a
 * UserActionUploadTask to OperatorThread.
 */
package app.emm;

import android.annotation.TargetApi;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.service.AlarmScheduler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppUsageMonitor {

    private static final String LOG_TAG = "l4";
    /**
     * Created on the first getInstance call; the context it keeps is whatever EmmCore returns at
     * that moment.
     */
    private static AppUsageMonitor instance;
    private Context context = null;

    public class UsageRecord {
        public String appName; // 应用名
        public String packageName; // 包名
        public String versionName;
        public int versionCode;
        public int eventType; // 1:上前台, 0:退后台
        public String timestamp; // 毫秒数
    }

    private AppUsageMonitor() {
        context = EmmCore.getContext();
    }

    /**
     * 获取实例
     */
    public static AppUsageMonitor getInstance() {
        if (null == instance) {
            instance = new AppUsageMonitor();
        }
        return instance;
    }

    /**
     * 格式化时间
     *
     * @param timestamp :毫秒数
     * @return 格式化后时间
     */
    public static String formatTimestamp(long timestamp) {
        Date date = new Date(timestamp);
        // A new SimpleDateFormat is made for each call and follows the device's default locale and
        // time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Fills appName, versionName and versionCode in place. If the package lookup fails they keep
     * their defaults (null and 0), and the caller still keeps the record. The label is stored
     * URL-encoded in UTF-8, so a space becomes +.
     */
    private void fillAppVersionInfo(UsageRecord record) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packInfo = pm.getPackageInfo(record.packageName, 0);
            ApplicationInfo appInfo = pm.getApplicationInfo(record.packageName,
                    PackageManager.GET_META_DATA);
            // set version info
            record.versionName = packInfo.versionName;
            record.versionCode = packInfo.versionCode;
            record.appName = URLEncoder.encode(pm.getApplicationLabel(appInfo).toString(),
                    "UTF-8");

            NsLog.d(LOG_TAG, "===setVersionInfo=="
                    + "app name==" + record.appName
                    + "==version name==" + packInfo.versionName
                    + "==version code==" + packInfo.versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            NsLog.e(LOG_TAG, "ser version info error:" + e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the user_action_upload timer, passing 2 to restartTimer.
     */
    public void uploadUserActionUrgent() {
        AlarmScheduler.getInstance()
                .restartTimer(context, "user_action_upload", 2);
    }

    /**
     * Only stops the user_action_upload timer; nothing is sent from here.
     */
    public void uploadUserAction() {
        AlarmScheduler.getInstance()
                .cancel(context, "user_action_upload");
    }

    /**
     * API:21 使用
     */
    @TargetApi(21)
    public List<UsageRecord> getRecentUsageEvents() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) context
                .getSystemService("usagestats");
        long endTime = System.currentTimeMillis();
        // The window is 30 * 60 * 1000 = 1,800,000 ms, ending now.
        long beginTime = endTime - 30 * 60 * 1000; // 30分钟
        // Returns null, not an empty list, when the usage-stats service is unavailable, so callers
        // must check for null.
        if (null != usageStatsManager) {
            List<UsageRecord> records = new ArrayList<>();
            UsageEvents usageEvents = usageStatsManager.queryEvents(beginTime, endTime);
            while (usageEvents.hasNextEvent()) {
                // A fresh Event is allocated on each pass because getNextEvent fills the object it
                // is given.
                UsageEvents.Event event = new UsageEvents.Event();
                usageEvents.getNextEvent(event);
                UsageRecord record = new UsageRecord();
                record.packageName = event.getPackageName();
                record.timestamp = event.getTimeStamp() + "";
                record.eventType = event.getEventType();
                // Background events (type 2) are rewritten to 0 to match the record's 1/0
                // convention; every other type is kept as it is.
                if (record.eventType == 2) {
                    record.eventType = 0;
                }
                // Package info is looked up once per event, so an app that appears in several
                // events is queried several times.
                fillAppVersionInfo(record);

                NsLog.d(LOG_TAG, "===pkg==" + record.packageName
                        + "==event type==" + record.eventType
                        + "===event time==" + formatTimestamp(event.getTimeStamp()));
                NsLog.d(LOG_TAG,
                        "---------------------------------------------------------------------------------------------");

                records.add(record);
            }
            return records;
        }
        return null;
    }

    /**
     * 提交用户操作请求
     */
    public void submitPendingRequest() {
        UserActionUploadTask task = new UserActionUploadTask(context);
        OperatorThread.post(task);
    }
}
