/*
 * Tests the charging alarm under Robolectric. Sticky battery broadcasts stand for the charger, the
 * Charging_Detector switches choose flash, sound and vibration, and its button requests
 * Batter_Service, which the helper then creates and starts by hand. Tests check that an alert
 * comes only after unplugging from a charger seen earlier, and only for the switches that are on.
 * They also check that stopping from the screen or from the notification action either ends the
 * service or, with "Pincode_ON" set, opens Check_PIN_Code instead.
 */
package com.zenrilio.securephone.donttouchphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The charging alarm, from its screen through Batter_Service to its Stop action. */
@RunWith(RobolectricTestRunner.class)
public class ChargingAlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the preferences file whose "ChargingBtry" and "Pincode_ON" values the tests set and
     * assert.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("Data_Base", 0);

    @Before
    public void phone() throws Exception {
        Phone.setUp();
    }

    /**
     * A sticky broadcast stays as the latest battery state, so a later check reads this plug
     * value; 0 means unplugged.
     */
    private void charger(int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
    }

    /**
     * Runs main-thread work that is due within 1.1 seconds; the tests rely on one call being
     * enough for the service to notice a plug change.
     */
    private void poll() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Chooses the alerts on the screen, taps start, and runs the service it starts. */
    private Batter_Service start(boolean flash, boolean alarm, boolean vibrate) {
        Charging_Detector screen = Robolectric.buildActivity(Charging_Detector.class).setup().get();
        ((Switch) screen.findViewById(R.id.Flash_Light_Switch)).setChecked(flash);
        ((Switch) screen.findViewById(R.id.alarm_Switch)).setChecked(alarm);
        ((Switch) screen.findViewById(R.id.Vibrate_Switch)).setChecked(vibrate);
        // This one click must both save "ChargingBtry" as true and tick charging_Switch, as the
        // next two asserts check, and then request the service.
        screen.findViewById(R.id.start_stop_btn).performClick();
        assertTrue(prefs.getBoolean("ChargingBtry", false));
        assertTrue(((Switch) screen.findViewById(R.id.charging_Switch)).isChecked());
        Intent started = shadowOf(screen).getNextStartedService();
        assertEquals(Batter_Service.class.getName(), started.getComponent().getClassName());
        // Robolectric only records startService, so the service is built from the recorded intent
        // and its start command is run with flags 0 and start id 1.
        return Robolectric.buildService(Batter_Service.class, started).create().startCommand(0, 1).get();
    }

    @Test
    public void unpluggingAfterChargingSoundsLightsAndVibrates() {
        charger(BatteryManager.BATTERY_PLUGGED_AC);
        // The charger is plugged (AC) before the start, so the two polls that follow must raise
        // nothing; only the later charger(0) triggers all three alerts, because all three switches
        // are on.
        Batter_Service service = start(true, true, true);
        assertEquals("Charging Detect Alarm Service Is Running",
                shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        // The player is read by reflection from the service's field named "player".
        MediaPlayer player = ReflectionHelpers.getField(service, "player");
        poll();
        poll();
        assertFalse(player.isPlaying() || Phone.torch() || Phone.vibrating());
        charger(0);
        poll();
        assertTrue(player.isPlaying());
        assertTrue(Phone.torch());
        assertTrue(Phone.vibrating());
    }

    @Test
    public void noAlertWithoutChargingFirstNorForSwitchesThatAreOff() {
        charger(0);
        // Starting while unplugged, the first poll must not alarm, because unplugged only counts
        // after a charge is seen; plugging in USB and then unplugging does sound it.
        Batter_Service service = start(false, true, false);
        MediaPlayer player = ReflectionHelpers.getField(service, "player");
        poll();
        assertFalse(player.isPlaying());
        charger(BatteryManager.BATTERY_PLUGGED_USB);
        poll();
        charger(0);
        poll();
        assertTrue(player.isPlaying());
        // Flash and vibration were switched off, so only the sound plays.
        assertFalse(Phone.torch());
        assertFalse(Phone.vibrating());
    }

    @Test
    @Config(shadows = Phone.CameraWithoutFlash.class)
    public void aCameraWithoutAFlashStillSoundsTheAlarm() {
        charger(BatteryManager.BATTERY_PLUGGED_AC);
        Batter_Service service = start(true, true, false);
        MediaPlayer player = ReflectionHelpers.getField(service, "player");
        poll();
        charger(0);
        poll();
        assertTrue(player.isPlaying());
    }

    @Test
    public void stopEndsTheServiceOrWithAPinAsksForIt() {
        Charging_Detector screen = Robolectric.buildActivity(Charging_Detector.class).setup().get();
        screen.findViewById(R.id.start_stop_btn).performClick();
        // A second click on the same button stops the alarm: the preference turns false and a stop
        // of Batter_Service is recorded on the activity.
        screen.findViewById(R.id.start_stop_btn).performClick();
        assertFalse(prefs.getBoolean("ChargingBtry", true));
        assertEquals(Batter_Service.class.getName(), shadowOf(screen).getNextStoppedService().getComponent().getClassName());
        // Empties the stop requests recorded on the application, so the null checks that follow
        // see only new ones.
        while (shadowOf(app).getNextStoppedService() != null) {
            // the switch's listener stops it a second time
        }

        // commit writes the value synchronously, before the next screen is built and reads it.
        prefs.edit().putBoolean("Pincode_ON", true).commit();
        Charging_Detector locked = Robolectric.buildActivity(Charging_Detector.class).setup().get();
        locked.findViewById(R.id.start_stop_btn).performClick();
        locked.findViewById(R.id.start_stop_btn).performClick();
        // With the PIN on, the stopping click opens Check_PIN_Code with "Mobile_Battery" set to
        // "Battery" and stops nothing.
        Intent check = shadowOf(locked).getNextStartedActivity();
        assertEquals(Check_PIN_Code.class.getName(), check.getComponent().getClassName());
        assertEquals("Battery", check.getStringExtra("Mobile_Battery"));
        assertNull(shadowOf(locked).getNextStoppedService());

        ((Switch) locked.findViewById(R.id.charging_Switch)).setChecked(false);
        // Unticking the switch by hand is guarded the same way, and "ChargingBtry" stays true.
        assertEquals(Check_PIN_Code.class.getName(), shadowOf(locked).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(locked).getNextStoppedService());
        assertTrue(prefs.getBoolean("ChargingBtry", false));
    }

    @Test
    public void theNotificationsStopActionStopsOrAsksForThePin() {
        Batter_Service service = start(false, false, false);
        // Unwraps the PendingIntent of the notification's first action to reach the broadcast it
        // carries, which is addressed to StopService.
        Intent broadcast = shadowOf(shadowOf(service).getLastForegroundNotification().actions[0].actionIntent).getSavedIntent();
        assertEquals(StopService.class.getName(), broadcast.getComponent().getClassName());

        // The receiver is called directly, with the application as its context.
        new StopService().onReceive(app, broadcast);
        assertFalse(prefs.getBoolean("ChargingBtry", true));
        assertEquals(Batter_Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(Charging_Detector.class.getName(), screen.getComponent().getClassName());
        // NEW_TASK is required because the receiver starts the activity from a context that is not
        // an activity.
        assertTrue((screen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        prefs.edit().putBoolean("Pincode_ON", true).commit();
        new StopService().onReceive(app, broadcast);
        // With the PIN on, the same broadcast stops nothing and instead sends the user to
        // Check_PIN_Code, also in a new task.
        assertNull(shadowOf(app).getNextStoppedService());
        Intent check = shadowOf(app).getNextStartedActivity();
        assertEquals(Check_PIN_Code.class.getName(), check.getComponent().getClassName());
        assertEquals("Battery", check.getStringExtra("Mobile_Battery"));
        assertTrue((check.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
