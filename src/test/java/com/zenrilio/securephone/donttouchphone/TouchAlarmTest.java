/*
 * Runs the touch alarm from start to finish. The Dont_Touch_Phone screen stores the chosen
 * switches and starts Background_Service after a delay, and the test then runs that service by
 * hand. Accelerometer readings sent through the shadow SensorManager then set off its alerts.
 * phone() gives each test a camera with its torch off and one registered accelerometer. Sound is
 * checked through the service's "player" field, read by reflection, and torch and vibration
 * through Phone. The last tests stop the alarm from the screen and from the notification's Stop
 * action, with and without a PIN.
 */
package com.zenrilio.securephone.donttouchphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The touch alarm, from its screen through Background_Service to its Stop action. */
@RunWith(RobolectricTestRunner.class)
public class TouchAlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Registered in phone() so the service finds an accelerometer, and every reading sent names
     * this sensor.
     */
    private Sensor accelerometer;

    @Before
    public void phone() throws Exception {
        Phone.setUp();
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
    }

    /**
     * Sends a reading with gravity on z and only x varying. Two readings at 0.5 set off nothing,
     * while two at 6 set off the alarm.
     */
    private void move(float x) {
        reading(x, 0f, 9.8f);
    }

    private void reading(float x, float y, float z) {
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{x, y, z}).build());
    }

    /** Starts the alarm from its screen with the chosen switches, and runs the service it starts. */
    private ServiceController<Background_Service> start(boolean flash, boolean alarm, boolean vibrate) {
        Dont_Touch_Phone screen = Robolectric.buildActivity(Dont_Touch_Phone.class).setup().get();
        ((Switch) screen.findViewById(R.id.Flash_Light_Switch)).setChecked(flash);
        ((Switch) screen.findViewById(R.id.alarm_Switch)).setChecked(alarm);
        ((Switch) screen.findViewById(R.id.Vibrate_Switch)).setChecked(vibrate);
        // The click does not start the service at once. The start queue stays empty until the main
        // looper is advanced by 3 seconds.
        screen.findViewById(R.id.start_btn).performClick();
        assertNull(shadowOf(screen).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent started = shadowOf(screen).getNextStartedService();
        assertEquals(Background_Service.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the recorded intent is passed to a service
        // built by hand. startCommand(0, 1) delivers it with start id 1.
        return Robolectric.buildService(Background_Service.class, started).create().startCommand(0, 1);
    }

    @Test
    public void aMovementSoundsLightsAndVibratesAsChosen() {
        Background_Service service = start(true, true, true).get();
        SharedPreferences prefs = app.getSharedPreferences("Data_Base", 0);
        // The screen stores its three switches in "Data_Base" under these keys.
        assertTrue(prefs.getBoolean("Flash_light", false) && prefs.getBoolean("Alaram", false) && prefs.getBoolean("Vibrate", false));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Mobile Detect Alarm Service Is Running", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Depends on the service keeping its MediaPlayer in a field named "player".
        MediaPlayer player = ReflectionHelpers.getField(service, "player");
        move(0.5f);
        move(0.5f);
        // Small movements give no sound, torch or vibration.
        assertFalse(player.isPlaying() || Phone.torch() || Phone.vibrating());
        move(6f);
        move(6f);
        // Two large readings start the sound, set it looping, light the torch and start vibration.
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertTrue(Phone.torch());
        assertTrue(Phone.vibrating());
    }

    @Test
    public void switchesThatAreOffGiveNoAlert() {
        // Only the alarm switch is on, so sound plays while the torch and vibration stay off.
        Background_Service service = start(false, true, false).get();
        MediaPlayer player = ReflectionHelpers.getField(service, "player");
        move(0.5f);
        move(6f);
        move(6f);
        assertTrue(player.isPlaying());
        assertFalse(Phone.torch());
        assertFalse(Phone.vibrating());
    }

    @Test
    public void aPhoneHeldUprightAndStillGivesNoAlertUntilItMoves() {
        Background_Service service = start(true, true, true).get();
        MediaPlayer player = ReflectionHelpers.getField(service, "player");
        for (int i = 0; i < 3; i++) {
            // A still phone held upright, with gravity along y instead of z, sets off nothing.
            reading(0f, 9.8f, 0f);
        }
        assertFalse(player.isPlaying() || Phone.torch() || Phone.vibrating());
        // Moving along x while upright still sets off the alarm.
        reading(6f, 9.8f, 0f);
        reading(6f, 9.8f, 0f);
        assertTrue(player.isPlaying());
    }

    @Test
    @Config(shadows = Phone.CameraWithoutFlash.class)
    public void aCameraWithoutAFlashStillSoundsAndVibrates() {
        Background_Service service = start(true, true, true).get();
        MediaPlayer player = ReflectionHelpers.getField(service, "player");
        move(0.5f);
        move(6f);
        move(6f);
        assertTrue(player.isPlaying());
        assertTrue(Phone.vibrating());
    }

    @Test
    public void aSecondStartLeavesNoListenerBehindOnceStopped() {
        ServiceController<Background_Service> controller = start(true, false, true);
        // A second start command with id 2 is followed by destroy. Readings sent afterwards must
        // not light the torch or vibrate. This shows that neither start left a sensor listener
        // behind. The alarm switch is off here, so only torch and vibration are checked.
        controller.startCommand(0, 2).destroy();
        move(0.5f);
        move(6f);
        move(6f);
        assertFalse(Phone.torch() || Phone.vibrating());
    }

    @Test
    public void stopEndsTheServiceOrWithAPinAsksForIt() {
        Dont_Touch_Phone screen = Robolectric.buildActivity(Dont_Touch_Phone.class).setup().get();
        screen.findViewById(R.id.start_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A second tap on the start button, made after the delayed start, stops Background_Service
        // when no PIN is on.
        screen.findViewById(R.id.start_btn).performClick();
        assertEquals(Background_Service.class.getName(), shadowOf(screen).getNextStoppedService().getComponent().getClassName());

        // With Pincode_ON set, the second tap opens Check_PIN_Code for "Mobile" and stops nothing.
        app.getSharedPreferences("Data_Base", 0).edit().putBoolean("Pincode_ON", true).commit();
        Dont_Touch_Phone locked = Robolectric.buildActivity(Dont_Touch_Phone.class).setup().get();
        locked.findViewById(R.id.start_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        locked.findViewById(R.id.start_btn).performClick();
        Intent check = shadowOf(locked).getNextStartedActivity();
        assertEquals(Check_PIN_Code.class.getName(), check.getComponent().getClassName());
        assertEquals("Mobile", check.getStringExtra("Mobile_Battery"));
        assertNull(shadowOf(locked).getNextStoppedService());
    }

    @Test
    public void theNotificationsStopActionStopsOrAsksForThePin() {
        ServiceController<Background_Service> controller = start(false, false, false);
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        // The foreground notification's first action is Stop. Its saved intent is the broadcast to
        // StopBackGroundService.
        PendingIntent stop = notification.actions[0].actionIntent;
        Intent broadcast = shadowOf(stop).getSavedIntent();
        assertEquals(StopBackGroundService.class.getName(), broadcast.getComponent().getClassName());

        // Calls the receiver directly with the application context instead of sending the
        // PendingIntent.
        new StopBackGroundService().onReceive(app, broadcast);
        assertEquals(Background_Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(Dont_Touch_Phone.class.getName(), screen.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context such
        // as this one.
        assertTrue((screen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        app.getSharedPreferences("Data_Base", 0).edit().putBoolean("Pincode_ON", true).commit();
        // With Pincode_ON set, the receiver stops nothing and opens Check_PIN_Code, again as a new
        // task.
        new StopBackGroundService().onReceive(app, broadcast);
        assertNull(shadowOf(app).getNextStoppedService());
        Intent check = shadowOf(app).getNextStartedActivity();
        assertEquals(Check_PIN_Code.class.getName(), check.getComponent().getClassName());
        assertEquals("Mobile", check.getStringExtra("Mobile_Battery"));
        assertTrue((check.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
