/*
 * Decides whether the device is inside time and geographic fence policies, reports fence enter and
 * exit events, and drives the fence polling timer and the camera and location prompts.
 * syncServerTime stores the gap between the client and server clocks, and getTimeOffset turns it
 * back into a correction that every time check adds to the local clock. Geographic checks compare
 * the last stored coordinates from LocationInfo with each fence's centre and radius. Fence rules
 * are read as JSON from the policy content provider or from FencePolicyStore. Prompt changes pass
 * through the static PromptService.mode field, so each mode is assigned before its startService
 * call.
 */
package app.emm;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenraria.emm.support.util.DateUtil;
import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.model.fence.DeviceResModel;
import com.zenraria.emmsdk.base.model.fence.FenceEvent;
import com.zenraria.emmsdk.base.model.fence.FenceInfoModel;
import com.zenraria.emmsdk.base.model.fence.FenceModel;
import com.zenraria.emmsdk.base.model.fence.GeoFenceInfoModel;
import com.zenraria.emmsdk.base.model.fence.TimeFenceInfoModel;
import com.zenraria.emmsdk.base.model.fence.TimeFenceUnitModel;
import com.zenraria.emmsdk.base.spInfo.LocationInfo;
import com.zenraria.emmsdk.base.util.GsonUtil;
import com.zenraria.emmsdk.component.net.response.info.NextActionInfo;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.consts.ProviderUris;
import com.zenraria.emmsdk.service.AlarmScheduler;
import com.zenraria.emmsdk.service.PromptService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FenceHelper {

    private static final String TAG = "v1";

    /**
     * Reads the last stored coordinates as {latitude, longitude}; a missing or unparsable value
     * stays 0.0.
     */
    public static final double[] getStoredLocation(Context context) {
        String lat = LocationInfo.getLatitude();
        String lng = LocationInfo.getLongitude();
        double latitude = 0.0;
        double longitude = 0.0;

        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            try {
                // If the latitude parses but the longitude throws, the parsed latitude is kept and
                // the longitude stays 0.0.
                latitude = LocationUtil.getDecimalFormat().parse(lat).doubleValue();
                longitude = LocationUtil.getDecimalFormat().parse(lng).doubleValue();
            } catch (Exception e) {
                NsLog.e(TAG, "exception:" + e);
                NsLog.d(TAG, "转换日期错误");
                NsLog.e(TAG, e);
            }
        } else {
            NsLog.d(TAG, "没有地理位置信息");
        }

        // Index 0 is latitude and index 1 is longitude, the reverse of the argument order
        // isInGeoFence takes.
        return new double[]{latitude, longitude};
    }

    /**
     * Description 判断是否在时间围栏内
     */
    public static boolean isInTimeFence(Context context, String strRule) {
        // True when the current server-corrected time falls inside any unit of the rule's JSON;
        // the first matching unit ends the search, and any parse failure leaves the result false.
        boolean isInRange = false;
        NsLog.d(TAG, "time fence rule:" + strRule);
        try {
            if (!TextUtils.isEmpty(strRule)) {
                TimeFenceInfoModel info = GsonUtil.fromJson(strRule, TimeFenceInfoModel.class);
                String curDate = DateUtil.formatDate(new Date().getTime() + getTimeOffset(context));
                // Units are checked only while the corrected current date lies within
                // effectiveDate and expiredDate; outside that span the result is false without
                // looking at any unit.
                if (DateUtil.isWithinRange(curDate, info.effectiveDate, info.expiredDate)) {
                    for (TimeFenceUnitModel pendInfo : info.unit) {
                        // A non-numeric type throws here, and the catch below then returns false
                        // even if an earlier unit was checked.
                        int type = Integer.parseInt(pendInfo.type);
                        Calendar currentTime = Calendar.getInstance();
                        // Adding the offset shifts the device clock onto the server clock, so the
                        // weekday and the window are judged in server time.
                        currentTime.setTimeInMillis(currentTime.getTimeInMillis() + getTimeOffset(context));
                        NsLog.i(TAG, "CC===" + currentTime.getTime());
                        // Types 1, 2 and 3 share one weekday-based check; types other than 1 to 4
                        // are skipped.
                        if (type == 1 || type == 3 ||type == 2) {
                            Calendar beginTime = Calendar.getInstance();
                            beginTime.setTime(parseTodayTime(context, pendInfo.startTime));
                            Calendar endTime = Calendar.getInstance();
                            endTime.setTime(parseTodayTime(context, pendInfo.endTime));
                            // day is a comma-separated list of numbers, each mapped by
                            // DateUtil.toWeekIndex to a value compared with Calendar.DAY_OF_WEEK;
                            // an empty or non-numeric entry throws.
                            String[] recDay = pendInfo.day.split(",");
                            List<Integer> recDayInts = new ArrayList<Integer>();
                            for (int i = 0, length = recDay.length; i < length; i++) {
                                recDayInts.add(DateUtil.toWeekIndex(Integer.valueOf(recDay[i])));
                            }
                            // 当前日期时间是否在给定的以为日期里，是一个注意点
                            if (recDayInts.contains(currentTime.get(Calendar.DAY_OF_WEEK))) {
                                // Both ends are exclusive. begin and end keep the seconds and
                                // milliseconds of the moment they are built, so at 09:00:30 with
                                // startTime 09:00 begin is about 09:00:30 as well, and only hour
                                // and minute really set the window.
                                if (beginTime.compareTo(currentTime) < 0 && currentTime.compareTo(endTime) < 0) {
                                    isInRange = true;
                                    break;
                                }
                            }
                        } else if (type == 4) {// 不重复
                            // 直接比较日期 day = YYYY-MM-DD
                            Calendar beginDateTime = Calendar.getInstance();
                            Calendar endDateTime = Calendar.getInstance();
                            // For type 4, day holds one yyyy-MM-dd date and the window is built on
                            // that date with seconds at zero, so it does not repeat.
                            beginDateTime.setTime(parseDateTime(context, pendInfo.day, pendInfo.startTime));
                            endDateTime.setTime(parseDateTime(context, pendInfo.day, pendInfo.endTime));
                            if (currentTime.compareTo(beginDateTime) > 0 && currentTime.compareTo(endDateTime) < 0) {
                                isInRange = true;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so bad rules read as outside the fence rather
            // than reaching the caller.
            NsLog.e(TAG, "exception:" + e);
        }
        return isInRange;
    }


    /**
     * 获取今天某个时间对应的Date ,时间格式HH:mm:ss
     */
    public static Date parseTodayTime(Context context, String time) {
        // Builds today's server-corrected date with the hour and minute taken from an HH:mm[:ss]
        // string; any seconds in the string are ignored.
        try {

            // An empty time returns the uncorrected device time, not a corrected one.
            if (TextUtils.isEmpty(time)) {
                return new Date();
            }

            String[] strs = time.split(":");

            int hourOfDay = 0;
            int minute = 0;
            // With fewer than two parts, hour and minute stay 0, so "9" becomes midnight of the
            // corrected day.
            if (strs != null && strs.length >= 2) {
                if (!"00".equals(strs[0])) {
                    hourOfDay = Integer.parseInt(strs[0]);
                }
                if (!"00".equals(strs[1])) {
                    minute = Integer.parseInt(strs[1]);
                }
            }

            // 从服务器获取的时间比和客户端本地时间相差的毫秒数
            long interval = getTimeOffset(context);

            Calendar todayTime = Calendar.getInstance();
            // Shifting before setting the fields makes the calendar day follow the server clock
            // when the two clocks sit on different sides of midnight.
            todayTime.setTimeInMillis(todayTime.getTimeInMillis() + interval);
            // Only hour and minute are replaced; seconds and milliseconds keep the current values.
            todayTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            todayTime.set(Calendar.MINUTE, minute);
            return todayTime.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.e(TAG, "getTimeByNow error：" + e.toString());

            return new Date();
        }
    }

    /**
     * 获取服务器时间与本机时间的时间差
     */
    public static long getTimeOffset(Context context) {

        // Returns the server-minus-client correction. Example: the client reads 10:00:05 while the
        // server sent 10:00:00, so the stored interval is "5000" and this returns -5000, and
        // adding it to the local time gives the server time.
        String interval = LocationInfo.getFenceTimeInterval();

        if (!TextUtils.isEmpty(interval)) {
            // A stored value that is not a number throws NumberFormatException to the caller.
            return 0 - Long.valueOf(interval);
        }

        return 0;
    }

    /**
     * 获取某个日期时间对应的Date ,日期格式 yyyy-MM-dd
     *
     * @param time HH:mm:ss
     */
    public static Date parseDateTime(Context context, String date, String time) {
        // Combines a yyyy-MM-dd date with an HH:mm time; unlike parseTodayTime it applies no
        // server offset.
        try {
            int hourOfDay = 0;
            int minute = 0;

            SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf = new SimpleDateFormat("kk:mm", Locale.getDefault());

            Calendar calendar = Calendar.getInstance();

            // The parsed date is local midnight, so seconds and milliseconds are zero, and an
            // empty time returns that midnight.
            calendar.setTime(sdf_date.parse(date));
            if (TextUtils.isEmpty(time)) {
                return calendar.getTime();
            }

            String[] strs = time.split(":");
            if (strs != null && strs.length >= 2) {

                if (!"00".equals(strs[0])) {
                    hourOfDay = Integer.parseInt(strs[0]);
                }
                if (!"00".equals(strs[1])) {
                    minute = Integer.parseInt(strs[1]);
                }
            }
            // A time with fewer than two parts leaves hour and minute at 0.
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            Calendar todayTime = calendar;
            todayTime.setTimeInMillis(todayTime.getTimeInMillis());
            return todayTime.getTime();
        } catch (Throwable localThrowable) {
            // ParseException is passed on to the caller without being declared
            throw sneakyThrow(localThrowable);
        }
    }

    /**
     * True when the distance from the given point to the fence centre, in metres, is strictly less
     * than the radius converted to metres; a null model returns false.
     */
    public static boolean isInGeoFence(GeoFenceInfoModel mGeoInfo, double longtitude, double latitude) {
        boolean isInRange = false;
        double range = 0.0;
        if (mGeoInfo != null) {
            // Non-numeric radius or coordinates throw NumberFormatException to the caller.
            double radius = Double.parseDouble(mGeoInfo.radius);
            double pushLongtitude = Double.parseDouble(mGeoInfo.longitude);
            double pushLatitude = Double.parseDouble(mGeoInfo.latitude);
            String pushUnit = mGeoInfo.unit;
            // Arguments go longitude first, then latitude, for both points.
            double realRange = LocationUtil.haversineDistance(longtitude, latitude, pushLongtitude, pushLatitude);
            // Only "km" (radius times 1000) and "mile" (radius times 1609) set a range; any other
            // unit, including an empty one, leaves range at 0, which no non-negative distance is
            // below. Example: radius "2" in km gives 2000 m, so a distance of 1500 m is inside.
            if (!TextUtils.isEmpty(pushUnit)) {
                if ("km".equals(pushUnit)) {//Km----->m
                    range = radius * 1000;
                } else if ("mile".equals(pushUnit)) {//英里----->m
                    range = radius * 1609;
                }
            }
            NsLog.d(TAG, "与规则中点的距离差为：" + realRange + "m,push radius:" + radius + ",push longtitude:" + pushLongtitude + ",push latitude:" + pushLatitude + ",cur longtitude:" + longtitude + ",cur latitude:" + latitude);
            if (realRange < range) {
                isInRange = true;
            }
        }
        return isInRange;
    }

    /**
     * Description 判断是否在地理围栏内,任意一个满足要求就行了
     */
    public static boolean isInAnyGeoFence(String strRule, double curLongtitude, double curLatitude) {
        // Parses strRule as a JSON array of geo fences and returns true as soon as one contains
        // the point; an empty rule, an empty list or any exception gives false.
        boolean isInFence = false;
        GeoFenceInfoModel mGeoInfo = null;
        try {
            if (!TextUtils.isEmpty(strRule)) {
                List<GeoFenceInfoModel> mGeoInfoList = GsonUtil.jsonToList(strRule, GeoFenceInfoModel[].class);
                if (mGeoInfoList != null && mGeoInfoList.size() > 0) {
                    for (GeoFenceInfoModel geoInfo : mGeoInfoList) {
                        mGeoInfo = geoInfo;
                        isInFence = isInGeoFence(mGeoInfo, curLongtitude, curLatitude);
                        if (isInFence) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }

        return isInFence;
    }

    /**
     * Description 获取当前生效的时间围栏单元，没有则返回null
     */
    private static TimeFenceUnitModel getActiveTimeUnit(Context context, TimeFenceInfoModel info) {
        // Repeats the matching rules of isInTimeFence but returns the first matching unit instead
        // of a flag.
        TimeFenceUnitModel mActiveunit = null;

        try {
            String curDate = DateUtil.formatDate(new Date().getTime() + getTimeOffset(context));
            // Outside the effective date span no unit is returned.
            if (DateUtil.isWithinRange(curDate, info.effectiveDate, info.expiredDate)) {
                for (TimeFenceUnitModel pendInfo : info.unit) {
                    int type = Integer.parseInt(pendInfo.type);
                    Calendar currentTime = Calendar.getInstance();
                    currentTime.setTimeInMillis(currentTime.getTimeInMillis() + getTimeOffset(context));
                    NsLog.i(TAG, "CC===" + currentTime.getTime());
                    if (type == 1 || type == 3||type == 2) {
                        Calendar beginTime = Calendar.getInstance();
                        beginTime.setTime(parseTodayTime(context, pendInfo.startTime));
                        Calendar endTime = Calendar.getInstance();
                        endTime.setTime(parseTodayTime(context, pendInfo.endTime));
                        String[] recDay = pendInfo.day.split(",");
                        List<Integer> recDayInts = new ArrayList<Integer>();
                        for (int i = 0, length = recDay.length; i < length; i++) {
                            recDayInts.add(DateUtil.toWeekIndex(Integer.valueOf(recDay[i])));
                        }
                        // 当前日期时间是否在给定的以为日期里，是一个注意点
                        if (recDayInts.contains(currentTime.get(Calendar.DAY_OF_WEEK))) {
                            if (beginTime.compareTo(currentTime) < 0 && currentTime.compareTo(endTime) < 0) {
                                mActiveunit = pendInfo;
                                break;
                            }
                        }
                    } else if (type == 4) {// 不重复
                        // 直接比较日期 day = YYYY-MM-DD
                        Calendar beginDateTime = Calendar.getInstance();
                        Calendar endDateTime = Calendar.getInstance();
                        beginDateTime.setTime(parseDateTime(context, pendInfo.day, pendInfo.startTime));
                        endDateTime.setTime(parseDateTime(context, pendInfo.day, pendInfo.endTime));
                        if (currentTime.compareTo(beginDateTime) > 0 && currentTime.compareTo(endDateTime) < 0) {
                            mActiveunit = pendInfo;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // only date parse failures are handled here, everything else goes to the caller
            if (!(e instanceof ParseException)) {
                throw e;
            }
            NsLog.e(TAG, "exception:" + e);
        }
        // Null when the rule has expired or no unit's window holds the current time.
        return mActiveunit;
    }

    /**
     * Builds one FenceEvent describing an enter or exit for the policy, sends it as a one-element
     * JSON list, and logs and drops any failure.
     */
    public static void uploadFenceEvent(Context context, String fenceType, String type, FenceInfoModel mFenceInfo) {
        try {

            RequestData mRequestData = new RequestData();

            FenceEvent event = new FenceEvent();
            event.policyId = mFenceInfo.policyId;
            event.fenceType = fenceType;
            event.eventType = type;

            // 将信息打包到事件中上报
            TimeFenceInfoModel timeInfo = mFenceInfo.timeFence;
            List<GeoFenceInfoModel> mGeoFenceList = mFenceInfo.geoFence;

            if (timeInfo != null) {
                event.effectiveDate = timeInfo.effectiveDate;
                event.expiredDate = timeInfo.expiredDate;
                // Window details are copied only from a unit that is active right now; with none,
                // the event carries only the date span.
                TimeFenceUnitModel activeTimeUnit = getActiveTimeUnit(context, timeInfo);
                if (activeTimeUnit != null) {
                    event.startTime = activeTimeUnit.startTime;
                    event.endTime = activeTimeUnit.endTime;
                    event.day = activeTimeUnit.day;
                    event.type = activeTimeUnit.type;
                }
            }

            // The geo part uses the stored location, not a fresh fix, so an event may describe the
            // fence around the last saved position.
            if (mGeoFenceList != null) {
                double[] locations = getStoredLocation(context);
                double curLatitude = locations[0];
                double curLongtitude = locations[1];
                for (GeoFenceInfoModel mGeoInfo : mGeoFenceList) {
                    // A null entry stops the scan, so fences after it are not checked.
                    if (mGeoInfo == null) {
                        break;
                    }
                    // The first fence holding the stored position supplies the centre, radius and
                    // unit; when none holds it those fields stay unset.
                    if (isInGeoFence(mGeoInfo, curLongtitude, curLatitude)) {
                        event.longitude = mGeoInfo.longitude;
                        event.latitude = mGeoInfo.latitude;
                        event.distance = mGeoInfo.radius;
                        event.unit = mGeoInfo.unit;
                        break;
                    }
                }
                // isGeoFenceType is set whenever the policy has a geo list, even when no fence
                // matched.
                event.isGeoFenceType = "0";
            }

            event.occurTime = DateUtil.currentDateTime();
            List<FenceEvent> eventList = new ArrayList<FenceEvent>();
            eventList.add(event);

            String secMsg = GsonUtil.toJson(eventList);
            // The JSON list travels in the request's content values under the key
            // "InOutFenceEvent".
            mRequestData.contentValues.put("InOutFenceEvent", secMsg);

            NextActionInfo info = new NextActionInfo(3017);
            ExecOperatorOrder.execute(context, info, mRequestData);
        } catch (Exception e) {
            NsLog.d(TAG, "UploadGeoFenceInOutEvent exception:" + e);
        }
    }

    public static void scheduleFenceInterval(Context context, int interval) {
        NsLog.d(TAG, "fence interval:" + interval);
        // A zero or negative interval is ignored and leaves the stored interval and timer
        // unchanged.
        if (interval <= 0)
            return;

        // If the interval equals the stored one nothing happens, so repeated pushes with the same
        // value do not restart the timer.
        int lastInterval = LocationInfo.getFenceInterval();
        // 不一样了，需要重新设置一下定时器开启最新的轮训
        if (lastInterval < 0 || lastInterval != interval) {
            NsLog.d(TAG, "启动围栏检测定时器" + interval);
            LocationInfo.setFenceInterval(interval);
            if (lastInterval != interval) {
                // The stored interval is written before the timer restarts.
                AlarmScheduler.getInstance().restartTimer(context, "geo_fence_detect", 2);
            }

            // The new interval is also passed on as a string to FenceSender with code 4.
            FenceSender.sendToSandbox(context, String.valueOf(interval), 4);
        }
    }

    /**
     * Stores client time minus server time as a string for getTimeOffset; an empty serverTime
     * leaves the old value.
     */
    public static void syncServerTime(String serverTime) {
        NsLog.d(TAG, "fence serverTime:" + serverTime);
        if (!TextUtils.isEmpty(serverTime)) {
            long serverMills = DateUtil.parseDateTime(serverTime);
            long clientMills = System.currentTimeMillis();

            LocationInfo.setFenceTimeInterval(String.valueOf(clientMills - serverMills));
        }
    }

    /**
     * Scans active policy rules, newest _id first, and returns the first whose deviceRestriction
     * has allowLockScreen "1", or null.
     */
    public static FenceInfoModel queryFenceModel(Context context, String excludePolicyId) {

        Cursor mCur = null;
        String selection = null;
        String[] selectArgs = null;

        try {
            // A non-empty excludePolicyId filters out the row whose FLOW_NUM equals it.
            if (!TextUtils.isEmpty(excludePolicyId)) {
                selection = "FLOW_NUM!=?";
                selectArgs = new String[]{excludePolicyId};
            }

            mCur = context.getContentResolver().query(ProviderUris.policyRuleUri, new String[]{"_id", "TIME_RULE", "LOC_RULE", "MIX_RULE", "DATA", "ACTIVED"}, selection, selectArgs, "_id DESC");

            if (mCur != null) {
                while (mCur.moveToNext()) {
                    // Rows whose ACTIVED is anything but 1 are skipped.
                    boolean mActived = mCur.getInt(mCur.getColumnIndex("ACTIVED")) == 1 ? true : false;
                    if (!mActived)
                        continue;

                    String mNotifyRule = mCur.getString(mCur.getColumnIndex("DATA"));
                    // When DATA wraps its content in a "body" field, geo and time policies are
                    // looked up inside it; the mix policy is always read from the raw DATA.
                    String mNotifyContext = PushJsonUtil.getStringByTag(mNotifyRule, "body");
                    String data1 = mNotifyRule;
                    if (!TextUtils.isEmpty(mNotifyContext)) {
                        data1 = mNotifyContext;
                    }

                    String geoStrRule = PushJsonUtil.getStringByTag(data1, "geoFencePolicy");
                    String timeStrRule = PushJsonUtil.getStringByTag(data1, "timeFencePolicy");
                    String mixStrRule = PushJsonUtil.getStringByTag(mNotifyRule, "mixFencePolicy");
                    String policyJson = null;
                    // Only one policy per row is used, with geo taking precedence over time and
                    // time over mix.
                    if (!TextUtils.isEmpty(geoStrRule)) {
                        policyJson = geoStrRule;
                    } else if (!TextUtils.isEmpty(timeStrRule)) {
                        policyJson = timeStrRule;
                    } else if (!TextUtils.isEmpty(mixStrRule)) {
                        policyJson = mixStrRule;
                    }

                    FenceInfoModel info = GsonUtil.fromJson(policyJson, FenceInfoModel.class);

                    // Rows without device restrictions are skipped; a parse failure on any row
                    // ends the whole scan through the catch below and returns null.
                    DeviceResModel res = info.deviceRestriction;
                    if (res == null)
                        continue;

                    String cameraStatus = res.allowLockScreen;
                    // The variable named cameraStatus holds the allowLockScreen value.
                    if (!TextUtils.isEmpty(cameraStatus) && "1".equals(cameraStatus)) {
                        return info;
                    }
                }
            }

        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        } finally {
            // The cursor is closed on every path, including the early return from inside the loop.
            if (mCur != null) {
                mCur.close();
                mCur = null;
            }
        }

        return null;
    }


    /**
     * A null or empty id does nothing; the two "_all" ids re-check every geo or every mix fence
     * and then notify FenceSender with code 6; any other id re-checks only that policy in both geo
     * and mix checks, without that notification.
     */
    public static void handleFencePolicy(Context c, String policyId) {
        NsLog.d(TAG, "======analysisGeoAndMixFencePolicy======" + policyId);
        if (policyId != null) {
            if (policyId.equals("fence_geo_all")) {
                FenceChecker mFenceChecker = new FenceChecker(c);
                mFenceChecker.checkGeoFence();
                FenceSender.sendToSandbox(c, null, 6);
                return;
            } else if (policyId.equals("fence_mix_all")) {
                FenceChecker checker = new FenceChecker(c);
                checker.checkMixFence();
                FenceSender.sendToSandbox(c, null, 6);
                return;
            } else if (policyId.length() == 0) {
                // 不处理
            } else {
                // 去掉一个围栏
                FenceChecker mFenceChecker = new FenceChecker(c);
                mFenceChecker.checkGeoFence(policyId);
                mFenceChecker.checkMixFence(policyId);
            }
        }
    }


    public static void checkFenceSupport(Context c) {
        // 判断有无围栏要处理
        boolean enable = new FencePolicyStore().hasFencePolicy(c);
        // When FencePolicyStore reports no fence policy, timer 3 is cancelled; nothing here
        // restarts it.
        if (!enable) {
            AlarmScheduler.getInstance().cancelTimer(3);
        }
    }

    /**
     * Chooses a prompt mode from which prompt fields are present: both give 5, camera alone 3,
     * location alone 1, neither starts nothing.
     */
    public static void startPromptService(Context c,FenceInfoModel info) {
        DeviceResModel deviceResModel = info.deviceRestriction;
        if (deviceResModel != null) {
            String cameraPrompt = deviceResModel.cameraPrompt;
            String locationPrompt = deviceResModel.locationPrompt;
            // Presence means non-null, so an empty string still counts as a prompt.
            if (cameraPrompt != null && locationPrompt != null) {
                NsLog.d(TAG, "开启定位和相机提示");
                Intent intent = new Intent(c, PromptService.class);
                // The mode reaches the service through the static field, so it must be set before
                // startService, and a later call can overwrite it.
                PromptService.mode = 5;
                c.startService(intent);
            } else if (cameraPrompt != null) {
                NsLog.d(TAG, "开启相机提示");
                Intent intent = new Intent(c, PromptService.class);
                PromptService.mode = 3;
                c.startService(intent);
            } else if (locationPrompt != null) {
                NsLog.d(TAG, "开启定位提示");
                Intent intent = new Intent(c, PromptService.class);
                PromptService.mode = 1;
                c.startService(intent);
            }
        }
    }

    /**
     * Recounts active camera and location prompts across geo, time and mix policies and stops
     * prompts that are no longer needed; the flags say whether the policy being left had each
     * prompt.
     */
    public static void updatePrompt(Context c,boolean isInCamera,boolean isInLocation) {

        FencePolicyStore store = new FencePolicyStore();
        List<Integer> geo = countActivePrompts(store.getGeoFencePolicies(c), 1);
        List<Integer> time = countActivePrompts(store.getTimeFencePolicies(c), 0);
        List<Integer> mix = countActivePrompts(store.getMixFencePolicies(c), 2);
        int cameraCount = geo.get(0) + time.get(0) + mix.get(0);
        int locationCount = geo.get(1) + time.get(1) + mix.get(1);

        // First pass: a prompt type with no active policy at all is stopped, both together when
        // both counts are zero.
        if (cameraCount == 0 && locationCount == 0) {
            NsLog.d(TAG, "停止定位和相机提示");
            Intent serverIntent = new Intent(c, PromptService.class);
            PromptService.mode = 6;
            c.startService(serverIntent);
        } else if (cameraCount == 0) {
            NsLog.d(TAG, "停止相机提示");
            Intent serverIntent = new Intent(c, PromptService.class);
            PromptService.mode = 4;
            c.startService(serverIntent);
        } else if (locationCount == 0) {
            NsLog.d(TAG, "停止定位提示");
            Intent serverIntent = new Intent(c, PromptService.class);
            PromptService.mode = 2;
            c.startService(serverIntent);
        }

        // Second pass: a count of exactly 1 together with the flag means the policy being left is
        // the only one still asking for that prompt. Example: cameraCount 1, isInCamera true and
        // locationCount 3 give mode 4.
        boolean isOnlyCamera = (cameraCount == 1) && isInCamera;
        boolean isOnlyLocation = (locationCount == 1) && isInLocation;

        // Both passes can start the service. With cameraCount 1, isInCamera true and locationCount
        // 0, the first pass sends mode 2 and this one then sends mode 4.
        if (isOnlyCamera && isOnlyLocation) {
            NsLog.d(TAG, "出围栏的这个策略也是唯一弹出定位和相机提示的策略，停止定位相机提示");
            PromptService.mode = 6;
        } else if (isOnlyCamera) {
            NsLog.d(TAG, "出围栏的这个策略也是唯一弹出相机提示的策略，停止相机提示");
            PromptService.mode = 4;
        } else if (isOnlyLocation) {
            NsLog.d(TAG, "出围栏的这个策略也是唯一弹出定位提示的策略，停止定位提示");
            PromptService.mode = 2;
        } else {
            NsLog.d(TAG, "不用停止提示");
            return;
        }


        Intent serverIntent = new Intent(c, PromptService.class);
        c.startService(serverIntent);
    }

    /**
     * @param mode 0:时间围栏 1:地理围栏 2:混合围栏
     * @return 第一个值是开启相机的个数，第二个是开启定位的个数
     */
    public static List<Integer> countActivePrompts(List<FenceModel> listModel, int mode) {
        // Index 0 of the result counts camera prompts and index 1 location prompts; a null list
        // gives [0, 0].
        int cameraCount = 0;
        int locationCount = 0;

        List<Integer> countList = new ArrayList<Integer>();
        if (listModel != null) {
            try {
                for (FenceModel model : listModel) {
                    // Every model is parsed before its actived flag is checked, so an inactive
                    // model with broken JSON still ends the count.
                    PushModel push = PushJsonUtil.parseMessage(model.fenceInfo);
                    FenceInfoModel info = null;

                    if (mode == 0) {
                        info = GsonUtil.fromJson(push.getTimeFence(), FenceInfoModel.class);
                    } else if (mode == 1) {
                        info = GsonUtil.fromJson(push.getGeoFence(), FenceInfoModel.class);
                    } else if (mode == 2) {
                        info = GsonUtil.fromJson(push.getMixFence(), FenceInfoModel.class);
                    }
                    // A mode other than 0, 1 or 2 leaves info null, and the resulting exception
                    // ends counting.
                    DeviceResModel device = info.deviceRestriction;
                    if (model.actived && device != null) {
                        if (device.cameraPrompt != null) {
                            cameraCount++;
                            NsLog.d(TAG, "有激活的相机提醒围栏 个数:" + cameraCount);
                        }
                        if (device.locationPrompt != null) {
                            locationCount++;
                            NsLog.d(TAG, "有激活的定位提醒围栏 个数:" + locationCount);
                        }
                    }
                }
            } catch (Exception e) {
                // An exception stops the loop but keeps the counts reached so far, so the result
                // can be lower than the number of active prompts.
                e.printStackTrace();
            }
        }

        countList.add(cameraCount);
        countList.add(locationCount);
        return countList;
    }

    /**
     * 抛出任意异常而无需在方法签名中声明
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable, checked or not, is thrown
        // unwrapped; the RuntimeException return type only lets callers write "throw
        // sneakyThrow(e)" to satisfy the compiler.
        throw (T) thrown;
    }
}
