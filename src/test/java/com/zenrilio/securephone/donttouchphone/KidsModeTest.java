/*
 * Tests kids mode under Robolectric against three fake packages, two ordinary and one flagged as
 * system. The tests tick an app in KidsActivity_Apps and check that it is saved in TinyDB and
 * shown in KidsApp's grid. They start Kids_Locked_Apps_Service and feed it usage events to see
 * when it brings KidsApp back, and check grid taps and Back with the switch on and off. They also
 * check stopping by the switch or by the notification action, with and without "Pincode_ON". State
 * passes through the "Data_Base" preferences and TinyDB's "PackageName" list.
 */
package com.zenrilio.securephone.donttouchphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Kids mode, from choosing the apps to the locked service and its Stop action. */
@RunWith(RobolectricTestRunner.class)
public class KidsModeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("Data_Base", 0);

    @Before
    public void installApps() {
        // Run before every test, so each test sees Paint, Chat and Settings installed.
        install("com.kids.paint", "Paint", 0);
        install("com.kids.chat", "Chat", 0);
        // FLAG_SYSTEM marks Settings as a system app; the chooser test expects it to be absent
        // from the list.
        install("com.phone.settings", "Settings", ApplicationInfo.FLAG_SYSTEM);
    }

    private void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.publicSourceDir = "/data/app/" + packageName + ".apk";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Writes the chosen list through TinyDB under "PackageName", the key My_Apps_Adapter keeps,
     * without going through the chooser screen.
     */
    private void choosePaint() {
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add("com.kids.paint");
        new TinyDB(app).putListString("PackageName", chosen);
    }

    /**
     * Starts made from the service and the receiver are read from the application's shadow.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void chosenAppsAreKeptAndShownInTheGrid() {
        KidsApp kids = Robolectric.buildActivity(KidsApp.class).setup().get();
        kids.findViewById(R.id.addBtn).performClick();
        assertEquals(KidsActivity_Apps.class.getName(), nextStarted().getComponent().getClassName());

        KidsActivity_Apps choose = Robolectric.buildActivity(KidsActivity_Apps.class).setup().get();
        RecyclerView list = choose.findViewById(R.id.installed_app_list);
        List<String> names = new ArrayList<>();
        // Only rows laid out as children of the list are visited; the two apps expected both
        // appear among them.
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox row = list.getChildAt(i).findViewById(R.id.list_app_name);
            names.add(row.getText().toString());
            if (row.getText().toString().equals("Paint")) {
                // performClick toggles the box before its listener runs, so the listener sees it
                // ticked and adds Paint.
                row.performClick();
            }
        }
        assertTrue(names.contains("Paint") && names.contains("Chat"));
        assertFalse(names.contains("Settings"));
        // A single click must leave exactly one stored entry.
        assertEquals(1, new TinyDB(app).getListString("PackageName").size());
        assertTrue(new TinyDB(app).getListString("PackageName").contains("com.kids.paint"));

        // A new KidsApp reads the saved list, so its grid must hold exactly Paint.
        GridView grid = Robolectric.buildActivity(KidsApp.class).setup().get().findViewById(R.id.itemsGridview);
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void theServiceBringsKidsModeBackWhenAnotherAppComesToTheFront() {
        choosePaint();
        KidsApp kids = Robolectric.buildActivity(KidsApp.class).setup().get();
        ((Switch) kids.findViewById(R.id.Kids_DetectionSwitch)).setChecked(true);
        // Ticking the switch must save "appsDetector" and request the service, which is then
        // created and started by hand.
        assertTrue(prefs.getBoolean("appsDetector", false));
        Intent started = shadowOf(kids).getNextStartedService();
        assertEquals(Kids_Locked_Apps_Service.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(Kids_Locked_Apps_Service.class, started).create().startCommand(0, 1);

        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Events are dated 2000 ms and 1000 ms ago. Paint, the chosen app, coming to the front
        // starts nothing after a second's idle; Chat, which is not chosen and is the newer event,
        // makes the service reopen KidsApp in a new task.
        shadowOf(usage).addEvent("com.kids.paint", now - 2000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(nextStarted());
        shadowOf(usage).addEvent("com.kids.chat", now - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent back = nextStarted();
        assertEquals(KidsApp.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void gridAppsStartAndBackIsRefusedOnlyWhileTheSwitchIsOn() {
        choosePaint();
        KidsApp kids = Robolectric.buildActivity(KidsApp.class).setup().get();
        GridView grid = kids.findViewById(R.id.itemsGridview);
        // Clicking position 0 with a null view and id 0 is enough to reach the grid's item
        // listener.
        grid.performItemClick(null, 0, 0);
        // With the switch off, a tap only shows a toast, and Back goes to MainActivity.
        assertEquals("Turn ON switch of kids apps ", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        kids.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        ((Switch) kids.findViewById(R.id.Kids_DetectionSwitch)).setChecked(true);
        grid.performItemClick(null, 0, 0);
        // With the switch on, tapping Paint starts a market link built from its package.
        assertEquals("market://details?id=com.kids.paint", nextStarted().getDataString());
        kids.onBackPressed();
        // With the switch on, Back is refused with a toast and starts nothing.
        assertEquals("Turn OFF Kids detection switch", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void stopByTheSwitchAsksForThePinAndTheStopActionEndsKidsMode() {
        // Both values are set before the screen is built, so it opens with the switch on and a PIN
        // required.
        prefs.edit().putBoolean("appsDetector", true).putBoolean("Pincode_ON", true).commit();
        KidsApp kids = Robolectric.buildActivity(KidsApp.class).setup().get();
        ((Switch) kids.findViewById(R.id.Kids_DetectionSwitch)).setChecked(false);
        Intent check = nextStarted();
        assertEquals(Check_PIN_Code.class.getName(), check.getComponent().getClassName());
        // The extra uses the same key as in the charging tests, here with the value "Kids".
        assertEquals("Kids", check.getStringExtra("Mobile_Battery"));
        // The attempt leaves "appsDetector" true, and a new KidsApp requests the service again
        // when it is created.
        assertTrue(prefs.getBoolean("appsDetector", false));
        KidsApp again = Robolectric.buildActivity(KidsApp.class).setup().get();
        assertEquals(Kids_Locked_Apps_Service.class.getName(), shadowOf(again).getNextStartedService().getComponent().getClassName());

        prefs.edit().putBoolean("appsDetector", true).putBoolean("Pincode_ON", false).commit();
        // With the PIN now off, the service is built without an intent to reach its notification.
        Kids_Locked_Apps_Service service = Robolectric.buildService(Kids_Locked_Apps_Service.class).create().startCommand(0, 1).get();
        Intent broadcast = shadowOf(shadowOf(service).getLastForegroundNotification().actions[0].actionIntent).getSavedIntent();
        assertEquals(KidsAppReciver.class.getName(), broadcast.getComponent().getClassName());
        // Called directly, the receiver clears "appsDetector", stops the service and reopens
        // KidsApp in a new task.
        new KidsAppReciver().onReceive(app, broadcast);
        assertFalse(prefs.getBoolean("appsDetector", true));
        assertEquals(Kids_Locked_Apps_Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent screen = nextStarted();
        assertEquals(KidsApp.class.getName(), screen.getComponent().getClassName());
        assertTrue((screen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
