/*
 * Date helpers that work on "yyyy-MM-dd" date strings and "yyyy-MM-dd HH:mm:ss:SSS" timestamps.
 * Each call creates its own formatter and uses the default time zone.
 */
package app.emm;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.zenraria.emmsdk.consts.NsLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	private static final String TAG = "he";

	public static String getWeekStart(String strDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		Date date = null;
		try {
			date = format.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		calendar.setTime(date);
		// Calendar numbers Sunday 1. Stepping a Sunday back to Saturday (7) keeps it in the week
		// that starts on the Monday before, instead of moving forward.
		if (1 == calendar.get(Calendar.DAY_OF_WEEK)) {
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		}
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		// Adds MONDAY (2) minus the weekday, which moves the date back to Monday. For example, a
		// Wednesday (4) moves back 2 days and a Saturday (7) moves back 5.
		calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - day);
		return format.format(calendar.getTime());
	}

	public static boolean isDateAfter(String strDate1, String strDate2) {
		boolean isDateAfter = false;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date1 = format.parse(strDate1);
			Date date2 = format.parse(strDate2);
			// Strictly after, so equal dates return false, as does any unparseable input.
			isDateAfter = date1.compareTo(date2) > 0;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isDateAfter;
	}

	/**
	 * 获得说明时间差  time2-time1
	 *
	 * @param time1 开始时间
	 * @param time2 结束时间
	 */
	public static long getTimeDiffMillis(String time1, String time2) {
		// -1 stands for empty or unparseable input, so it cannot be told apart from a real
		// difference of -1 ms.
		long timeDiffMillis = -1;
		if (!TextUtils.isEmpty(time1) && !TextUtils.isEmpty(time2)) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
			try {
				String beginDate = formatter.format(formatter.parse(time1));
				String endDate = formatter.format(formatter.parse(time2));

				long t1 = formatter.parse(beginDate).getTime();
				long t2 = formatter.parse(endDate).getTime();

				// Negative when time2 is earlier. For example, times ending 00:00:00:500 and
				// 00:00:01:250 give 750.
				timeDiffMillis = t2 - t1;
			} catch (ParseException e) {
				NsLog.e(TAG, "exception while cal time differ:"+ Log.getStackTraceString(e));
			}
		}
		return timeDiffMillis;
	}

	public static String nowTimestamp() {
		String dateStr;
		Date now_date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		dateStr = format.format(now_date);
		return dateStr;
	}

	public static String todayDate(){

		// Formats the current local day as yyyy-MM-dd through Android's DateFormat rather than
		// SimpleDateFormat.
		return DateFormat.format("yyyy-MM-dd", new Date()).toString();
	}

}
