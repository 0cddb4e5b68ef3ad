/*
 * Records device traffic counters as dated events and daily totals in content provider tables, and
 * also tracks per-app and per-network byte counts. saveTrafficEvent stores counter snapshots
 * tagged with a PushType code. queryTraffic walks those events backwards from a starting record
 * and sums the deltas that calcTrafficDelta picks for each pair of event types. checkDayChange and
 * getMonthTraffic turn those sums into rows of the daily table, which cleanOldRecords trims to
 * about a month and, while unsent rows remain, passes on to ExecOperatorOrder. The network-state
 * methods keep baselines and running totals in TrafficInfo2, so a snapshot has to be taken at each
 * network change for the bytes since the last one to be credited to the right network.
 */
package app.emm;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zenraria.emm.support.util.DateUtil;
import com.zenraria.emm.support.util.NetworkUtil;
import com.zenraria.emm.support.util.SystemAppsUtil;
import com.zenraria.emmsdk.base.spInfo.TrafficInfo2;
import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.component.traffic.model.AppTraffic;
import com.zenraria.emmsdk.component.traffic.model.TrafficData;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 流量记录类
 *
 * 保存最近一个月的流量数据
 */
public class TrafficRecorder {

    private static final String TAG = "nordelin.dc";

    /**
     * 保存例如：关机流量、开机流量、注册流量事件数据
     *
     * @return 新插入记录的ID，失败返回-1
     */
    public static final long saveTrafficEvent(Context context,int event) {
        // Stays -1 when the provider returns no URI or any step throws, so callers cannot tell
        // those two cases apart.
        long id = -1;
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            // DATE and TIME are stored as separate yyyy-MM-dd and HH:mm:ss strings. readRecord
            // joins them with a space and parses them with one pattern, so both formats must stay
            // in step with that pattern.
            values.put("DATE", getTodayDate());
            values.put("TIME", getCurrentTime());
            values.put("MOBILE_TRAFFIC", getMobileTraffic());
            // The WIFI_TRAFFIC column receives getTotalTraffic, which is all bytes counted by
            // TrafficStats minus the mobile figure, not a Wi-Fi-only counter.
            values.put("WIFI_TRAFFIC", getTotalTraffic());
            values.put("EVENT", event);
            Uri uri = resolver.insert(ProviderUris.trafficEventUri, values);

            if (uri != null) {
                id = ContentUris.parseId(uri);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while saveTrafficEvent:" + Log.getStackTraceString(e));
        }
        return id;
    }

    /**
     * 日期改变时，保存数据
     */
    public static final void checkDayChange(Context context) {
        //确保最后一条记录是开机
        recordStartupIfNeeded(context);

        String currentDate = getTodayDate();
        // hasDayChangeEvent also answers true when the activation date is unknown or is today. In
        // those cases no DAY_CHANGE row is written and no daily row for yesterday is produced.
        boolean dateChanged = !hasDayChangeEvent(context, currentDate);
        if (dateChanged) {
            NsLog.d(TAG, "\u65e5\u671f\u6539\u53d8\uff0c\u4fdd\u5b58\u4e8b\u4ef6");
            // The DAY_CHANGE row is saved before saveYesterdayTraffic because queryTraffic with
            // day 1 starts from today's first event row. That row is this one, or a STARTUP row
            // just added, and it holds the counters at the moment the day rolled over.
            saveTrafficEvent(context,PushType.DAY_CHANGE.getCode());
            /**将昨日的结果做一个日结数据保存起来，以便量数据累加*/
            saveYesterdayTraffic(context);
        }
    }

    /**
     * 确保开关机记录匹配
     */
    private static final void recordStartupIfNeeded(Context context) {
        // Passing -1 makes queryRecordBefore return the row with the highest _id, which is the
        // newest event.
        TrafficRecord lastRecord = queryRecordBefore(context, -1);
        if (lastRecord != null) {
            // A trailing SHUTDOWN means this code runs after a shutdown that has no matching
            // STARTUP row, so one is added. Without it, the next DAY_CHANGE would follow a
            // SHUTDOWN directly and fall into the special branch of calcTrafficDelta.
            if (lastRecord.event == PushType.SHUTDOWN.getCode()) {
                NsLog.d(TAG, "\u6700\u540e\u4e00\u6761\u6570\u636e\u4e3a\u5173\u673a\uff0c\u6ca1\u6709\u5f00\u673a\u8bb0\u5f55\uff0c\u589e\u52a0\u4e00\u6761\u5f00\u673a\u8bb0\u5f55");
                TrafficRecorder.saveTrafficEvent(context,PushType.STARTUP.getCode());
            }
        }
    }

    /**
     * 查询日期改变事件是否存在；查不到激活时间或当日激活时也返回true
     */
    private static final boolean hasDayChangeEvent(Context context, String currentDate) {
        String activationDate = getActivationDate(context);
        if (TextUtils.isEmpty(activationDate)) {
            NsLog.e(TAG, "\u67e5\u4e0d\u5230\u6fc0\u6d3b\u65f6\u95f4\uff0c\u65e0\u6cd5\u8ba1\u7b97");
            return true;
        }
        // Plain string equality is used, so both dates must come from the same yyyy-MM-dd format.
        if (activationDate.equals(currentDate)) {
            NsLog.d(TAG, "\u6fc0\u6d3b\u5f53\u65e5\uff0c\u4e0d\u4fdd\u5b58\u65e5\u671f\u6539\u53d8\u4e8b\u4ef6");
            return true;
        }

        boolean exist = false;
        ContentResolver resolver = context.getContentResolver();
        // Any count above zero counts as present, so duplicate DAY_CHANGE rows for a date do not
        // change the answer.
        Cursor cursor = resolver.query(ProviderUris.trafficEventUri, null, "DATE=? and EVENT =?", new String[]{currentDate, PushType.DAY_CHANGE.getCode() + ""}, null);

        // A null cursor leaves exist false, which the caller reads as a day change, and it then
        // writes a new DAY_CHANGE row.
        if (cursor != null) {
            exist = cursor.getCount() > 0;
            cursor.close();
        }

        return exist;
    }

    /**
     * 读取数据库，获取激活时间
     */
    private static final String getActivationDate(Context context) {
        String date = null;
        ContentResolver resolver = context.getContentResolver();
        // No sort order is given, so when several REGISTER rows exist, the provider's first row
        // supplies the activation date.
        Cursor cursor = resolver.query(ProviderUris.trafficEventUri, new String[]{"DATE"}, "EVENT=? ", new String[]{PushType.REGISTER.getCode() + ""}, null);
        if (cursor != null) {
            // When no REGISTER row exists this returns null, which hasDayChangeEvent catches
            // through TextUtils.isEmpty.
            if (cursor.moveToFirst()) {
                date = cursor.getString(0);
            }
            cursor.close();
        }

        return date;
    }

    /**
     * 保存昨日流量
     *
     * 步骤：
     *
     * 1.昨日数据已上传则不再计算
     *
     * 2.查询昨日流量，将结果覆盖保存到日结果表中，并清理过期数据
     */
    public static final void saveYesterdayTraffic(Context context) {
        String yesterdayDate = getYesterdayDate();
        boolean exist = false;

        ContentResolver resolver = context.getContentResolver();
        // Only a row for yesterday already marked UPLOADED=1 blocks the work. An unsent row is
        // recalculated and replaced.
        Cursor cursor = resolver.query(ProviderUris.trafficDailyUri, new String[]{"_id"}, "DATE =? and UPLOADED =?", new String[]{yesterdayDate, "1"}, null);
        if (cursor != null) {
            exist = cursor.getCount() > 0;
            cursor.close();
        }
        if (exist) {
            NsLog.d(TAG, "\u6628\u65e5\u6570\u636e\u5df2\u4e0a\u4f20\uff0c\u4e0d\u518d\u91cd\u65b0\u8ba1\u7b97");
            return;
        }

        //查询昨日流量
        TrafficData data = queryTraffic(context, 1);

        ContentValues values = new ContentValues();
        values.put("DATE", yesterdayDate);
        // The fixed time marks the row as an end-of-day figure. The lookups in this class match
        // only on DATE.
        values.put("TIME", "23:59:00");
        values.put("MOBILE_TRAFFIC", data.mobileTraffic);
        values.put("WIFI_TRAFFIC", data.wifiTraffic);
        values.put("UPLOADED", 0);
        // Deleting every row for the date before inserting keeps one daily row per date, so
        // getMonthTraffic's sum counts yesterday once.
        context.getContentResolver().delete(ProviderUris.trafficDailyUri,"DATE =?",new String[]{yesterdayDate});
        context.getContentResolver().insert(ProviderUris.trafficDailyUri, values);

        // cleanOldRecords will then find this row with UPLOADED=0 and start an upload whenever the
        // insert succeeded.
        cleanOldRecords(context);
    }

    /**
     * 查询指定日期的流量
     * @param day 0：返回当日流量；1：返回昨日流量
     */
    public static final TrafficData queryTraffic(Context context, int day) {

        long mobileTraffic = 0;
        long wifiTraffic = 0;

        TrafficRecord startRecord = null;
        // Day 0 starts from a live snapshot with id -1, so the first queryRecordBefore call
        // returns the newest stored event. Day 1 starts from today's first stored event and works
        // back through yesterday.
        if (day == 0) {
            NsLog.d(TAG, "\u67e5\u8be2\u5f53\u65e5\u6d41\u91cf");
            startRecord = buildCurrentRecord(context);
        } else {
            NsLog.d(TAG, "\u67e5\u8be2\u6628\u65e5\u6d41\u91cf");
            startRecord = queryTodayFirstRecord(context);
        }
        // For day 1 this happens when today has no event row yet or its first row fails to parse.
        if (startRecord == null) {
            NsLog.e(TAG, "\u67e5\u8be2\u4e0d\u5230\u77eb\u6b63\u6570\u636e\uff0c\u8fd4\u56de0");
            return new TrafficData(0, 0);
        }
        TrafficRecord endRecord = null;
        TrafficData data = null;

        // currentDate stays fixed at the starting record's time for the whole walk. Only the pair
        // of records moves back.
        Date currentDate = startRecord.date;
        // Each pass pairs the current record with the row just before it by _id, adds their delta
        // and steps back. The loop ends at the oldest row, at a row outside the day window, or at
        // a pair calcTrafficDelta rejects. Example for day 0 with today's rows DAY_CHANGE(50),
        // SHUTDOWN(80), STARTUP(10) and a live value of 60: the deltas are 60-10=50, then 10, then
        // 80-50=30. The next pair reaches a row from an earlier day and stops, giving 90.
        while ((endRecord = queryRecordBefore(context, startRecord.id)) != null
                && (data = calcTrafficBetween(startRecord, endRecord, currentDate, day)) != null) {
            mobileTraffic += data.mobileTraffic;
            wifiTraffic += data.wifiTraffic;
            startRecord = endRecord;
        }

        return new TrafficData(mobileTraffic, wifiTraffic);
    }

    /**
     * 计算两条记录之间的流量，超出日期范围时返回null
     * @param startRecord 起始记录
     * @param endRecord 结束记录
     * @param currentDate 起始记录的时间
     * @param day 0：返回当日流量；1：返回昨日流量
     */
    private static final TrafficData calcTrafficBetween(TrafficRecord startRecord, TrafficRecord endRecord, Date currentDate, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endRecord.date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The end record's date is cut to midnight and moved forward by day days, so day 1 widens
        // the window by one day.
        calendar.add(Calendar.DAY_OF_MONTH, day);

        Calendar calendarCurrent = Calendar.getInstance();
        calendarCurrent.setTime(currentDate);
        calendarCurrent.set(Calendar.HOUR_OF_DAY, 0);
        calendarCurrent.set(Calendar.SECOND, 0);
        calendarCurrent.set(Calendar.MILLISECOND, 0);
        calendarCurrent.set(Calendar.MINUTE, 0);

        //退出当前循环
        if (calendarCurrent.compareTo(calendar) > 0) {
            NsLog.d(TAG, "\u65e5\u671f\u8303\u56f4\u4e0d\u6b63\u786e\uff0c\u9000\u51fa\u8ba1\u7b97");
            return null;
        }

        return calcTrafficDelta(startRecord, endRecord);
    }

    /**
     * 按事件类型计算两条记录之间的流量值
     */
    private static final TrafficData calcTrafficDelta(TrafficRecord start, TrafficRecord end) {
        // Event -1 marks the live snapshot from buildCurrentRecord.
        if (start.event == -1 || start.event == PushType.DAY_CHANGE.getCode()) {
            if (end.event == PushType.REGISTER.getCode() || end.event == PushType.DAY_CHANGE.getCode() || end.event == PushType.STARTUP.getCode()) {
                // Both snapshots come from the same uptime, so the difference of their counters is
                // the traffic between them.
                return new TrafficData(start.mobileTraffic - end.mobileTraffic, start.wifiTraffic - end.wifiTraffic);
            } else if (end.event == PushType.SHUTDOWN.getCode()) {
                NsLog.d(TAG, "\u5173\u673a\u540e\u7684\u65e5\u671f\u6539\u53d8\uff0c\u5f02\u5e38\u903b\u8f91\u7279\u6b8a\u5904\u7406");
                // TrafficStats counters restart at boot, so after a shutdown the newer snapshot's
                // own values are taken as the whole amount.
                return new TrafficData(start.mobileTraffic, start.wifiTraffic);
            }

        } else if (start.event == PushType.STARTUP.getCode()) {
            if (end.event == PushType.SHUTDOWN.getCode()) {
                // A STARTUP start always yields its own values, since its counters begin at boot.
                // Any other earlier event is only logged.
                return new TrafficData(start.mobileTraffic, start.wifiTraffic);
            } else {
                NsLog.d(TAG, "\u5f00\u673a\u524d\u72b6\u6001\u4e0d\u6b63\u786e\uff1a" + end.event + "\uff0c\u5f02\u5e38\u903b\u8f91\u7279\u6b8a\u5904\u7406");
                return new TrafficData(start.mobileTraffic, start.wifiTraffic);
            }
        } else if (start.event == PushType.SHUTDOWN.getCode()) {
            if (end.event == PushType.SHUTDOWN.getCode()) {
                // Two shutdowns in a row also take the newer snapshot's values alone.
                return new TrafficData(start.mobileTraffic, start.wifiTraffic);
            } else {
                return new TrafficData(start.mobileTraffic - end.mobileTraffic, start.wifiTraffic - end.wifiTraffic);
            }

        } else if (start.event == PushType.REGISTER.getCode()) {
            // A REGISTER start returns null, which ends the walk in queryTraffic, so nothing older
            // than the registration snapshot is counted.
            return null;
        }


        // Any event pair not handled above also returns null and stops the walk.
        return null;
    }

    /**
     * 查找当天的第一条记录
     */
    private static final TrafficRecord queryTodayFirstRecord(Context context) {

        TrafficRecord record = null;
        String currentDate = getTodayDate();//今日日期
        ContentResolver resolver = context.getContentResolver();
        // Ascending _id makes moveToFirst pick the earliest inserted row dated today. Insertion
        // order, not TIME, decides which row that is.
        Cursor cursor = resolver.query(ProviderUris.trafficEventUri,
                new String[]{"_id", "EVENT", "DATE","TIME","MOBILE_TRAFFIC","WIFI_TRAFFIC"},
                "DATE =?",
                new String[]{currentDate},
                "_id asc ");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                record = readRecord(cursor);
            }
            cursor.close();
        }
        return record;
    }

    /**
     * 返回ID之前的一条记录；ID为-1时返回最后一条记录
     */
    private static final TrafficRecord queryRecordBefore(Context context, int id) {
        TrafficRecord record = null;

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        if (id == -1) {
            cursor = resolver.query(ProviderUris.trafficEventUri,
                    new String[]{"_id", "EVENT", "DATE","TIME","MOBILE_TRAFFIC","WIFI_TRAFFIC"},
                    null,
                    null,
                    "_id desc ");
        } else {
            // "_id <" combined with descending order returns the nearest older row.
            cursor = resolver.query(ProviderUris.trafficEventUri,
                    new String[]{"_id", "EVENT", "DATE","TIME","MOBILE_TRAFFIC","WIFI_TRAFFIC"},
                    "_id <? ",
                    new String[]{id + ""},
                    "_id desc ");
        }

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                record = readRecord(cursor);
            }
            cursor.close();
        }
        return record;
    }

    private static final TrafficRecord readRecord(Cursor cursor) {
        TrafficRecord record = null;

        // The column indexes assume the projection order _id, EVENT, DATE, TIME, MOBILE_TRAFFIC,
        // WIFI_TRAFFIC used by both event queries.
        int id = cursor.getInt(0);
        int event = cursor.getInt(1);
        String dateString = cursor.getString(2);
        String timeString = cursor.getString(3);

        long mobile = cursor.getLong(4);
        long wifi = cursor.getLong(5);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            // On a parse failure the record stays null, so callers treat the row as missing and
            // queryTraffic stops its walk there.
            date = format.parse(dateString + " " + timeString);
            record = new TrafficRecord(id, event, date, mobile, wifi);
        } catch (ParseException e) {
            NsLog.e(TAG, "exception:" + e);
        }
        return record;
    }

    /**
     * 用当前流量数据及时间，生成一条最新的流量数据
     */
    private static final TrafficRecord buildCurrentRecord(Context context) {
        // An id of -1 makes queryRecordBefore start from the newest row. An event of -1 selects
        // the first branch of calcTrafficDelta.
        return new TrafficRecord(-1, -1, new Date(), getMobileTraffic(), getTotalTraffic());
    }

    /**
     * 清理结果表与流量表中一个月前的流量数据，并在有未上传数据时触发上传
     */
    public static final void cleanOldRecords(Context context) {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient here. In January the month becomes December of the previous year,
        // and a day past the end of a shorter month rolls forward, so the 31st after a 30-day
        // month gives the 1st of the current month.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
        Date date = calendar.getTime();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // yyyy-MM-dd strings sort in date order, so "DATE<?" removes rows strictly older than the
        // cutoff from both tables.
        String deleteDate = format.format(date);

        context.getContentResolver().delete(ProviderUris.trafficDailyUri, "DATE<? ", new String[]{deleteDate});
        context.getContentResolver().delete(ProviderUris.trafficEventUri, "DATE<? ", new String[]{deleteDate});

        //上传
        String currentDate = format.format(Calendar.getInstance().getTime());

        ContentResolver resolver = context.getContentResolver();
        // Any unsent daily row dated up to today triggers a single request. The rows themselves
        // are not read or marked here.
        Cursor cursor = resolver.query(ProviderUris.trafficDailyUri, null,
                "DATE<=? and UPLOADED =?",
                new String[]{currentDate, "0"},
                null
        );
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                RequestData requestData = new RequestData();
                // The request parameters are filled by RequestBuilder and passed with action code
                // 3004 to ExecOperatorOrder.
                requestData = RequestBuilder.fillParams(context, new NextActionInfo(), requestData);

                ExecOperatorOrder.execute(context, new NextActionInfo(3004), requestData);
            }
            cursor.close();
        }
    }

    /**
     * 查询一个自然月的流量
     */
    public static final TrafficData getMonthTraffic(Context context) {
        //先检查日期变化
        checkDayChange(context);
        // checkDayChange runs first so that yesterday's daily row exists before the sum.
        TrafficData md = new TrafficData(0, 0);
        ContentResolver resolver = context.getContentResolver();


        // The range runs from the month start through yesterday and leaves out today. Today's live
        // figure is added from queryTraffic(day 0) and then stored, so it is never counted twice.
        // On the first day of a month the start is later than yesterday and no rows match.
        Cursor cursor = resolver.query(ProviderUris.trafficDailyUri, new String[]{"sum(MOBILE_TRAFFIC)", "sum(WIFI_TRAFFIC)"},
                "DATE >=? and DATE <=?",
                new String[]{getMonthStartDate(), getYesterdayDate()},
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                long sum1 = cursor.getLong(0);
                long sum2 = cursor.getLong(1);
                md.mobileTraffic = sum1;
                md.wifiTraffic = sum2;
            }
            cursor.close();
        }
        //将当日流量单独计算并累加上去
        TrafficData dayData = queryTraffic(context, 0);
        md.mobileTraffic += dayData.mobileTraffic;
        md.wifiTraffic += dayData.wifiTraffic;

        //保存当日流量到日结果表

        ContentValues values = new ContentValues();
        // The delete and later range queries match this DATE as text, so it must use the same
        // yyyy-MM-dd form as getTodayDate.
        String currentDate = DateUtil.currentDate();
        values.put("DATE", currentDate);
        values.put("TIME", DateUtil.formatTimeOfDay(System.currentTimeMillis()));
        values.put("MOBILE_TRAFFIC", dayData.mobileTraffic);
        values.put("WIFI_TRAFFIC", dayData.wifiTraffic);
        values.put("UPLOADED", 0);
        // Replacing today's row on each call keeps one row per date, holding the latest figure.
        context.getContentResolver().delete(ProviderUris.trafficDailyUri, "DATE =?", new String[]{currentDate});
        context.getContentResolver().insert(ProviderUris.trafficDailyUri, values);

        // Today's row was just inserted with UPLOADED 0, so cleanOldRecords finds it and starts an
        // upload on every call where the insert went through.
        cleanOldRecords(context);

        return md;
    }

    /**
     * 返回当前日期（yyyy-MM-dd）
     */
    private static final String getTodayDate() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(date);
    }

    /**
     * 返回当前月的起始日期
     */
    public static final String getMonthStartDate() {
        Calendar calendar = Calendar.getInstance();
        // Only the day is set to 1. The time of day is left as is, because only the formatted date
        // is returned.
        calendar.set(Calendar.DATE, 1);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(calendar.getTime());
    }

    /**
     * 返回昨日日期(yyyy-MM-dd)
     */
    private static final String getYesterdayDate() {
        Calendar calendar = Calendar.getInstance();
        // Adding -1 day carries across month and year boundaries.
        calendar.add(Calendar.DATE, -1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(calendar.getTime());
    }

    /**
     * 返回当前时间(HH:mm:ss)
     */
    private static final String getCurrentTime() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return format.format(date);
    }

    /**
     * 获取非移动网络流量（总流量减去移动流量）
     */
    public static final long getTotalTraffic() {
        // For example, received 700 plus sent 300 with mobile 400 gives 600.
        return getTotalRxBytes() + getTotalTxBytes() - getMobileTraffic();
    }

    public static final long getMobileTraffic() {

        // Below M it adds the mobile receive and send counters counted since boot. From M on it
        // asks TrafficStatsUtil for mobile bytes between today's midnight and now.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return (getMobileRxBytes() + getMobileTxBytes());
        }else {
            return TrafficStatsUtil.queryMobileBytes(getTodayStartMillis(), getNowMillis());
        }
    }

    /**
     * 获取总接受字节数
     */
    private static final long getTotalRxBytes() {
        // UNSUPPORTED is mapped to 0 so that it cannot enter the sums.
        return TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes());
    }

    /**
     * 总发送字节数
     */
    private static final long getTotalTxBytes() {
        return TrafficStats.getTotalTxBytes() == TrafficStats.UNSUPPORTED ? 0 : TrafficStats.getTotalTxBytes();
    }

    /**
     * 获取通过Mobile连接收到的字节总数，不包含WiFi
     */
    private static final long getMobileRxBytes() {
        return TrafficStats.getMobileRxBytes() == TrafficStats.UNSUPPORTED ? 0 : TrafficStats.getMobileRxBytes();
    }

    /**
     * 移动数据的发送字节数
     */
    private static final long getMobileTxBytes() {
        return TrafficStats.getMobileRxBytes() == TrafficStats.UNSUPPORTED ? 0 : TrafficStats.getMobileTxBytes();
    }

    /**
     * 获取某个UID的接收流量
     */
    private static final long getUidRxBytes(int uid) {
        // An unsupported UID counter counts as 0.
        long rx = TrafficStats.getUidRxBytes(uid);
        rx = rx == TrafficStats.UNSUPPORTED ? 0 : rx;
        return rx;
    }

    /**
     * 获取某个UID的发送流量
     */
    private static final long getUidTxBytes(int uid) {
        long tx = TrafficStats.getUidTxBytes(uid);
        tx = tx == TrafficStats.UNSUPPORTED ? 0 : tx;
        return tx;
    }

    /**
     * 获取某个UID的流量（接收和发送两方面之和）
     */
    private static final long getUidTraffic(int uid) {
        return getUidRxBytes(uid) + getUidTxBytes(uid);
    }

    /**
     * 按应用统计流量：用当前UID流量减去数据库中记录的上次流量，
     * 按网络类型累加到移动或WiFi流量中；没有该应用的记录时新增一条。
     *
     * @param net 2:移动网络 1:WIFI 其他:只更新上次流量
     */
    public static void updateAppTraffic(Context context, int net) {

        // Any exception ends the whole loop silently, so the packages after a failing one are not
        // updated on that call.
        try {
            List<PackageInfo> applist = SystemAppsUtil.getNonSystemPackages(context);
            for (PackageInfo packageInfo : applist) {

                // The per-UID counters sum receive and send bytes. The stored LAST_TRAFFIC is the
                // baseline that this value is compared with.
                long traffic = getUidTraffic(packageInfo.applicationInfo.uid);

                String endtime = DateUtil.currentDateTime();

                Cursor cursor = context.getContentResolver().query(ProviderUris.trafficUri,
                        new String[]{"LAST_TRAFFIC",
                                "MOBILE_TRAFFIC",
                                "WIFI_TRAFFIC"},
                        "PACKAGE_NAME=?",
                        new String[]{packageInfo.packageName},
                        null);
                // 已有该应用的流量记录，更新记录
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    long lasttraffic = cursor.getLong(0);
                    // Example: LAST_TRAFFIC 1000, current 1500 and stored MOBILE 200 with net 2
                    // give MOBILE 700 and a new LAST_TRAFFIC of 1500.
                    long traffic_diff = traffic - lasttraffic;
                    ContentValues values = new ContentValues();
                    // For any net other than 1 or 2, only LAST_TRAFFIC and END_TIME move. That
                    // rebases the counter without crediting the bytes to either network.
                    if (2 == net)
                        values.put("MOBILE_TRAFFIC", traffic_diff + cursor.getLong(1));

                    else if (1 == net)
                        values.put("WIFI_TRAFFIC", traffic_diff + cursor.getLong(2));
                    values.put("LAST_TRAFFIC", traffic);
                    values.put("END_TIME", endtime);
                    context.getContentResolver().update(ProviderUris.trafficUri, values,
                            "PACKAGE_NAME=?", new String[]{packageInfo.packageName});
                    cursor.close();
                } else {
                    // 没有该应用的流量记录，新增记录
                    ContentValues values = new ContentValues();
                    // A first sighting only sets the baseline, so bytes used before it are never
                    // credited.
                    values.put("PACKAGE_NAME", packageInfo.packageName);
                    values.put("LAST_TRAFFIC", traffic);
                    values.put("MOBILE_TRAFFIC", 0L);
                    values.put("WIFI_TRAFFIC", 0L);
                    values.put("START_TIME", endtime);
                    values.put("END_TIME", endtime);
                    context.getContentResolver().insert(ProviderUris.trafficUri, values);
                    if (cursor != null)
                        cursor.close();
                }
            }
        } catch (Exception ex) {
            // 忽略异常
        }
    }


    /**
     * 从数据库中读取所有的数据
     */
    public static List<AppTraffic> getAppTrafficList(Context context) {
        Cursor cursor = context.getContentResolver().query(ProviderUris.trafficUri,
                new String[]{"PACKAGE_NAME",
                        "MOBILE_TRAFFIC",
                        "WIFI_TRAFFIC",
                        "END_TIME"}, null, null, null);

        // A null cursor gives null, while a table with no rows gives an empty list.
        if (cursor == null)
            return null;
        List<AppTraffic> appList = new ArrayList<>();
        PackageManager pm = context.getPackageManager();

        while (cursor.moveToNext()) {
            ApplicationInfo ai = null;
            AppTraffic traffic = new AppTraffic();
            traffic.apppackage = cursor.getString(0);
            // The MOBILE_TRAFFIC column is read into sim1num.
            traffic.sim1num = cursor.getLong(1);
            traffic.wifinum = cursor.getLong(2);
            traffic.endtime = cursor.getString(3);
            try {
                ai = pm.getApplicationInfo(traffic.apppackage, 0);
            } catch (PackageManager.NameNotFoundException e) {
                NsLog.d(TAG, "NameNotFoundException");
            }

            // When the package is no longer installed, its package name stands in for the label.
            traffic.appname = (ai != null) ? pm.getApplicationLabel(ai).toString() : traffic.apppackage;
            appList.add(traffic);
        }
        cursor.close();

        return appList;
    }

    /**
     * 更新手机的联网状态：联网--->未联网 或者 未联网--->联网（ wifi/3G）
     */
    public static void updateNetworkState(Context context) {
        // The stored codes are 0 for mobile, 1 for Wi-Fi and -1 for none. saveTrafficSnapshot and
        // updateAppTraffic expect 2 for mobile, hence the mapping below.
        int lastNetType = TrafficInfo2.getLastNetType();
        int netType = -1;//没网

        //上次没网：只记录快照
        if (-1 == lastNetType) {
            // After no network, the -1 snapshot only moves the baseline, so bytes since then are
            // credited to neither network.
            saveTrafficSnapshot(context, netType);
        }
        //上次是wifi：累计wifi流量
        if (1 == lastNetType) {
            // Bytes since the last snapshot are credited to the previous network before the new
            // one is detected.
            updateAppTraffic(context, 1);
            saveTrafficSnapshot(context, 1);
        }
        //上次是Mobile：累计移动流量
        else if (0 == lastNetType) {
            updateAppTraffic(context, 2);
            saveTrafficSnapshot(context, 2);
        }

        //没有网络
        if (!NetworkUtil.isConnectNet(context)) {
            // When connected through neither mobile nor Wi-Fi, netType stays -1.
            netType = -1;
        }
        //有网:「移动数据」网络
        else if (NetworkUtil.isMobileNetworkAvailable(context)) {
            netType = 0;
        }
        //有网:「WIFI上网」网络
        else if (NetworkUtil.isWifiNetworkAvailable(context)) {
            netType = 1;
        }


        //记录当前手机网络状态
        TrafficInfo2.setLastNetType(netType);
    }


    /**
     * 重置所有应用的上次流量记录
     */
    public static void resetLastTraffic(Context context) {
        Cursor cursor = context.getContentResolver().query(ProviderUris.trafficUri,
                new String[]{"PACKAGE_NAME"},
                null,
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String packageName = cursor.getString(0);
                ContentValues values = new ContentValues();
                // After this, the next updateAppTraffic counts each app's full UID counter as new
                // traffic.
                values.put("LAST_TRAFFIC", 0L);
                context.getContentResolver().update(ProviderUris.trafficUri, values,
                        "PACKAGE_NAME=?",
                        new String[]{packageName});
            }
            cursor.close();
        }
    }

    /**
     * 清除应用流量统计数据
     */
    public static void clearAppTraffic(Context context) {
        // All per-app rows are removed. The next updateAppTraffic re-creates them with fresh
        // baselines.
        context.getContentResolver().delete(ProviderUris.trafficUri, null, null);
    }


    /**
     * 保存快照数据
     *
     * @param netType 网络制式
     *                2:移动网络
     *                1:WIFI
     *                其他:只更新快照
     */
    public static void saveTrafficSnapshot(Context context, int netType) {
        // 计算本次数据
        long current_data_total = getTotalRxBytes() + getTotalTxBytes();

        // Example: a last total of 5000, a current total of 8000 and a stored mobile figure of
        // 1000 give mobile 4000 and a new baseline of 8000. Any other netType only rebases.
        if (2 == netType) {
            //本次移动数据 = 本次快照 - 上次快照 + 上次「移动数据」
            TrafficInfo2.setDeviceMobileData(
                    (current_data_total - TrafficInfo2.getLastDataTotal())
                            + TrafficInfo2.getDeviceMobileData());

        } else if (1 == netType) {
            //本次WiFi数据 = 本次快照 - 上次快照 + 上次「WiFi上网」
            TrafficInfo2.setDeviceWifiData(
                    (current_data_total - TrafficInfo2.getLastDataTotal())
                            + TrafficInfo2.getDeviceWifiData());
        }

        // 本次总流量快照保存到本地。
        TrafficInfo2.setLastDataTotal(current_data_total);
    }

    /**
     * 重置本地快照
     */
    public static void resetTotalBaseline() {
        // With a zero baseline, the next snapshot for network 1 or 2 adds the whole total counted
        // since boot.
        TrafficInfo2.setLastDataTotal(0);
    }

    /**
     * 月份切换，重置本地快照
     */
    public static void resetAllBaselines() {
        // Clears the baseline and both network totals, so counting starts over from the next
        // snapshot.
        TrafficInfo2.setLastDataTotal(0);
        TrafficInfo2.setDeviceMobileData(0);
        TrafficInfo2.setDeviceWifiData(0);
    }

    /**
     * 记录当前手机网络状态
     */
    public static void saveNetworkType(Context context) {
        int netType;
        // Mobile is checked before Wi-Fi, and no separate connectivity check is made, unlike
        // updateNetworkState.
        if (NetworkUtil.isMobileNetworkAvailable(context)) {
            netType = 0;
        } else if (NetworkUtil.isWifiNetworkAvailable(context)) {
            netType = 1;
        } else {
            netType = -1;
        }
        TrafficInfo2.setLastNetType(netType);
    }

    /**
     * 移动网络连接时累计移动流量
     */
    public static synchronized void onMobileConnected(Context context) {

        // The method is synchronized on the class, so concurrent calls take snapshots one at a
        // time.
        int lastNetType = TrafficInfo2.getLastNetType();
        //上次网络是wifi
        if (1 == lastNetType) {
            // When the last network was Wi-Fi, it returns without a snapshot and without changing
            // the stored type.
            return;
        }

        if (-1 == lastNetType) {
            if (NetworkUtil.isMobileConnected(context)) {
                TrafficInfo2.setLastNetType(0);
            }
        }

        // The snapshot is credited to mobile even when the stored type stays -1 because
        // isMobileConnected was false.
        saveTrafficSnapshot(context, 2);
    }

    /**
     * 获取当前月份的开始时间戳
     */
    public static long getMonthStartMillis() {
        Calendar cal = Calendar.getInstance();
        // getMinimum for DAY_OF_MONTH is 1, so this is midnight on the first of the month.
        cal.set(Calendar.DAY_OF_MONTH, cal.getMinimum(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTimeInMillis();
    }

    /**
     * Returns the same value as getMonthStartMillis.
     */
    public static long getCurrentMonthStart() {
        return getMonthStartMillis();
    }

    /**
     * 获取今天的开始时间戳
     */
    public static long getTodayStartMillis() {
        // Today's local midnight in milliseconds. getMobileTraffic uses it as the start of its
        // query window.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * 获取当前时间戳
     *
     * @return 当前时间戳
     */
    public static long getNowMillis() {
        return System.currentTimeMillis();
    }


    /**
     * 转换时间格式（yyyyMM）
     */
    public static String formatYearMonth(final long millis) {
        // The output has the form yyyyMM, the same form isMonthChanged parses back.
        return android.text.format.DateFormat.format("yyyyMM", millis).toString();
    }

    /**
     * 检查月份是否变化，如果变化做相关处理
     */
    public static void checkMonthChange(Context context) {
        // isMonthChanged already writes the new cache date when it returns true. The write below
        // sets the same month again.
        boolean isSet = isMonthChanged();
        //月份改变，需要清空流量数据
        if (isSet) {

            // Below M, all per-app rows and baselines are cleared. Then updateAppTraffic(-1)
            // inserts each app with its current counter as the baseline, and the -1 snapshot sets
            // the total baseline, so the new month counts only from now.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                clearAppTraffic(context);
                resetAllBaselines();
                updateAppTraffic(context, -1);
                saveTrafficSnapshot(context, -1);
            }else {
                // 重置 本月移动数据
                TrafficInfo2.setDeviceMobileData(0);
            }

            // 更新缓存日期
            TrafficInfo2.setCacheDate(formatYearMonth(System.currentTimeMillis()));
        }
    }

    /**
     * 判断月份是否发生变化
     *
     * @return 如果发生了变化返回{@code true}，反之{@code false}
     */
    private static boolean isMonthChanged() {
        String cacheDate = TrafficInfo2.getCacheDate();

        Calendar targetCal = Calendar.getInstance();
        Calendar nowCal = Calendar.getInstance();

        String monthFormat = "yyyyMM";

        boolean isAlt = false;

        // 缓存为空则针对月份初始化某一天的日期
        if (TextUtils.isEmpty(cacheDate)) {
            // With no cached date, a stored month from TrafficInfo2 is used, or the current month
            // index when that is not positive.
            int month = TrafficInfo2.getMonth();
            if (month <= 0) {
                month = nowCal.get(Calendar.MONTH);
            }
            targetCal = getCalendarForDay(month);
        } else {
            targetCal.setTimeInMillis(DateUtil.parseDateTime(cacheDate, monthFormat));
        }

        int targetYear = targetCal.get(Calendar.YEAR);
        int targetMonth = targetCal.get(Calendar.MONTH);

        int nowYear = nowCal.get(Calendar.YEAR);
        int nowMonth = nowCal.get(Calendar.MONTH);

        // 当前年份比缓存年份小
        if (nowYear < targetYear) {
            return isAlt;
        }

        // 判断是否在同年的同一个月
        if (nowYear == targetYear && targetMonth >= nowMonth) {
            return isAlt;
        }

        // 到这里说明月份发生了变化
        isAlt = true;
        // 更新缓存数据
        TrafficInfo2.setCacheDate(formatYearMonth(nowCal.getTimeInMillis()));
        return isAlt;
    }

    private static Calendar getCalendarForDay(final int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, Math.max(month, 1));
        return cal;
    }

    /**
     * 流量记录类
     */
    private static final class TrafficRecord {

        /**
         * id and event are -1 for the live snapshot that buildCurrentRecord builds.
         */
        int id = 0;
        int event = 0;
        Date date = null;
        long mobileTraffic = 0;
        long wifiTraffic = 0;

        /**
         * Each instance creates its own formatter, used only by toString.
         */
        private DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        public TrafficRecord(int id, int event, Date date, long mobileTraffic, long wifiTraffic) {
            this.id = id;
            this.date = date;
            this.mobileTraffic = mobileTraffic;
            this.wifiTraffic = wifiTraffic;
            this.event = event;
        }

        @Override
        public String toString() {
            return format.format(date) + "," + event + "," + mobileTraffic + "," + wifiTraffic;
        }
    }
}
