package app.emm;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.base.model.ViolationModel;
import com.zenraria.emmsdk.service.AlarmScheduler;
import com.zenraria.harness.EmmHarness;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Does to the SDK what the system and the host app do, for the compliance and fence job tests:
 * hands a push to the SDK, runs the services it starts (EmmHarness.runServices), sends the
 * broadcast of a named timer and fires a penalty alarm. Alarms set
 * through AlarmUtil reach Robolectric's AlarmManager shadow only with
 * AlarmSchedulerTest.DozeAlarmShadow in the test's shadows.
 */
final class SystemDriver {
    private SystemDriver() {
    }

    /** A command as the host hands it to the SDK (processPushJson). */
    static void push(String flowNum, int cmd, String body) {
        EmmSDK.getPushManager().processPushJson("{\"header\":{\"cmd\":[" + cmd + "],\"cmdnum\":1,\"flownum\":\""
                + flowNum + "\",\"version\":\"v2\"},\"body\":" + body + "}");
    }

    /** Waits as EmmHarness.waitFor does, running the started services meanwhile. */
    static void waitFor(String what, BooleanSupplier done) {
        EmmHarness.waitWithServices(what, done);
    }

    /** The broadcast the AlarmManager sends when the named AlarmScheduler timer fires. */
    static void timer(String name) {
        Context app = EmmHarness.app();
        app.sendBroadcast(new Intent(app, AlarmScheduler.TimerReceiver.class)
                .setAction("com.zenraria.emmsdk.action.TIMER").putExtra("timer_name", name));
    }

    /** The pending penalty alarm of a rule (by violation id), or null. */
    static ShadowAlarmManager.ScheduledAlarm penaltyAlarm(int violationId) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            Bundle extras = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent().getBundleExtra("violation");
            ViolationModel rule = extras == null ? null : extras.getParcelable("violation");
            if (rule != null && rule.getViolation_id() == violationId) {
                return alarm;
            }
        }
        return null;
    }

    static void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        alarms().fireAlarm(alarm);
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) EmmHarness.app().getSystemService(Context.ALARM_SERVICE));
    }
}
