package app.emm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenraria.emmsdk.base.model.fence.FenceModel;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.business.EmmCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The fence decisions: geo radius (FenceHelper, FenceChecker2 on the stored location), the time
 * window (FenceHelper.isInTimeFence on the server-corrected clock) and the mixed fence
 * (FenceChecker3) that needs both.
 */
@RunWith(RobolectricTestRunner.class)
public class FenceRulesTest {
    // Centre 31.23 N 121.47 E; the device stands about 1.45 km north of it.
    private static final String NEAR_2KM = "{\"radius\":\"2\",\"unit\":\"km\",\"latitude\":\"31.23\",\"longitude\":\"121.47\"}";
    private static final String FAR = "{\"radius\":\"2\",\"unit\":\"km\",\"latitude\":\"39.90\",\"longitude\":\"116.40\"}";
    private static final double LAT = 31.243, LNG = 121.47;
    // 2024-05-15 is a Wednesday (day 3; days run 0 = Sunday .. 6 = Saturday).
    private static final String WORK_HOURS = unit("1", "1,2,3,4,5", "09:00", "18:00");

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        EmmCore.init(context);
        SharedPreferenceUtil.getInstance().init(context);
        storeLocation(LAT, LNG);
    }

    private static void storeLocation(double lat, double lng) {
        SharedPreferenceUtil.getInstance().putString("latitude_key", String.valueOf(lat));
        SharedPreferenceUtil.getInstance().putString("longitude_key", String.valueOf(lng));
    }

    private static String unit(String type, String day, String start, String end) {
        return "{\"type\":\"" + type + "\",\"day\":\"" + day + "\",\"startTime\":\"" + start
                + "\",\"endTime\":\"" + end + "\"}";
    }

    private static String time(String expired, String... units) {
        return "{\"effectiveDate\":\"2024-01-01\",\"expiredDate\":\"" + expired + "\",\"unit\":["
                + String.join(",", units) + "]}";
    }

    private boolean inTime(String... units) {
        return FenceHelper.isInTimeFence(context, time("2024-12-31", units));
    }

    private static FenceModel fence(String geoRule, String mixRule) {
        FenceModel model = new FenceModel();
        model.geoRule = geoRule;
        model.mixRule = mixRule;
        return model;
    }

    @Test
    public void geoFenceHoldsThePointInsideItsRadius() {
        assertTrue(FenceHelper.isInAnyGeoFence("[" + NEAR_2KM + "]", LNG, LAT));
        assertFalse(FenceHelper.isInAnyGeoFence("[" + NEAR_2KM.replace("\"2\"", "\"1\"") + "]", LNG, LAT));
        assertTrue("1 mile is 1609 m", FenceHelper.isInAnyGeoFence("[" + NEAR_2KM.replace("\"2\",\"unit\":\"km\"", "\"1\",\"unit\":\"mile\"") + "]", LNG, LAT));
        // The radius bound is strict: at the very centre a zero radius holds nothing.
        assertFalse(FenceHelper.isInAnyGeoFence("[" + NEAR_2KM.replace("\"2\"", "\"0\"") + "]", 121.47, 31.23));
        // Several fences: any one holding the point is enough.
        assertTrue(FenceHelper.isInAnyGeoFence("[" + FAR + "," + NEAR_2KM + "]", LNG, LAT));
        assertFalse(FenceHelper.isInAnyGeoFence("[" + FAR + "]", LNG, LAT));
        // Bad rules read as outside, without throwing.
        assertFalse(FenceHelper.isInAnyGeoFence("[" + NEAR_2KM.replace("\"2\"", "\"two\"") + "]", LNG, LAT));
        assertFalse(FenceHelper.isInAnyGeoFence("not json", LNG, LAT));
        assertFalse(FenceHelper.isInAnyGeoFence("", LNG, LAT));
    }

    @Test
    public void geoCheckerReadsTheStoredLocationAndNeedsAFix() {
        FenceChecker2 checker = new FenceChecker2(context);
        assertTrue(checker.isFenceMatched(fence("[" + NEAR_2KM + "]", null)));
        storeLocation(39.905, 116.40);
        assertFalse(checker.isFenceMatched(fence("[" + NEAR_2KM + "]", null)));
        // No fix (0, 0) matches no fence, not even one drawn around 0, 0.
        storeLocation(0, 0);
        assertFalse(checker.isFenceMatched(fence("[{\"radius\":\"5\",\"unit\":\"km\",\"latitude\":\"0\",\"longitude\":\"0\"}]", null)));
    }

    @Test
    public void timeFenceHoldsInsideItsWindowOnItsDays() {
        FenceHelper.syncServerTime("2024-05-15 10:30:00");
        assertTrue(inTime(WORK_HOURS));
        assertFalse("outside the hours", inTime(unit("1", "3", "11:00", "12:00")));
        assertFalse("not on a listed day", inTime(unit("2", "0,6", "09:00", "18:00")));
        assertTrue("the second unit holds", inTime(unit("2", "0,6", "09:00", "18:00"), WORK_HOURS));
        assertFalse("expired rule", FenceHelper.isInTimeFence(context, time("2024-05-14", WORK_HOURS)));
        // Type 4 is one date, not repeated.
        assertTrue(inTime(unit("4", "2024-05-15", "10:00", "11:00")));
        assertFalse(inTime(unit("4", "2024-05-16", "10:00", "11:00")));
        // Bad rules read as outside.
        assertFalse(inTime(unit("x", "3", "09:00", "18:00")));
        assertFalse(inTime(unit("1", "", "09:00", "18:00")));
        assertFalse(FenceHelper.isInTimeFence(context, "not json"));
        assertFalse(FenceHelper.isInTimeFence(context, null));
    }

    /**
     * A window is built on one day, so one whose end comes before its start holds nothing; a window
     * across midnight is two units, up to 24:00 on one day and from 00:00 on the next.
     */
    @Test
    public void windowAcrossMidnightIsTwoUnits() {
        String wedNight = unit("1", "3", "22:00", "24:00");
        String thuMorning = unit("1", "4", "00:00", "02:00");
        FenceHelper.syncServerTime("2024-05-15 23:30:00");
        assertTrue(inTime(wedNight, thuMorning));
        assertFalse(inTime(unit("1", "3,4", "22:00", "02:00")));
        FenceHelper.syncServerTime("2024-05-16 01:00:00");
        assertTrue(inTime(wedNight, thuMorning));
        FenceHelper.syncServerTime("2024-05-16 03:00:00");
        assertFalse(inTime(wedNight, thuMorning));
    }

    @Test
    public void mixedFenceNeedsBothItsParts() {
        FenceHelper.syncServerTime("2024-05-15 10:30:00");
        FenceChecker3 checker = new FenceChecker3(context);
        String inTime = time("2024-12-31", WORK_HOURS);
        String outTime = time("2024-12-31", unit("1", "3", "11:00", "12:00"));
        assertTrue(checker.isFenceMatched(fence(null, "{\"geoFence\":[" + NEAR_2KM + "],\"timeFence\":" + inTime + "}")));
        assertFalse(checker.isFenceMatched(fence(null, "{\"geoFence\":[" + FAR + "],\"timeFence\":" + inTime + "}")));
        assertFalse(checker.isFenceMatched(fence(null, "{\"geoFence\":[" + NEAR_2KM + "],\"timeFence\":" + outTime + "}")));
        // A missing part counts as met; a rule with neither part never matches.
        assertTrue(checker.isFenceMatched(fence(null, "{\"timeFence\":" + inTime + "}")));
        assertFalse(checker.isFenceMatched(fence(null, "{}")));
    }
}
