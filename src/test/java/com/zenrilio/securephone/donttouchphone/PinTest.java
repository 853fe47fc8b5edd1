/*
 * Drives the PIN screens Set_Pin_Code and Check_PIN_Code through their digit keys and buttons. It
 * checks what they leave in the "Data_Base" preferences, which services they stop and which
 * activity they start next. check() stores PIN "1234" with protection on before building the check
 * screen. Its "Mobile_Battery" extra names the detector being stopped: "Kids", "Battery" or
 * "Mobile". Robolectric gives each test a fresh application, so the preferences start empty in
 * every test.
 */
package com.zenrilio.securephone.donttouchphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** Setting the PIN, and checking it before a detector stops. */
@RunWith(RobolectricTestRunner.class)
public class PinTest {
    /**
     * Indexed by digit value, so KEYS[d] must be the button for digit d and the order must stay 0
     * to 9.
     */
    private static final int[] KEYS = {R.id.zerob, R.id.oneb, R.id.twob, R.id.threeb, R.id.fourb,
            R.id.fiveb, R.id.sixb, R.id.sevenb, R.id.eightb, R.id.nineb};
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("Data_Base", 0);

    /**
     * Clicks one key for each character, so "987" clicks nineb, eightb and sevenb. A character
     * outside '0' to '9' gives an index out of range.
     */
    private static void type(Check_PIN_Code screen, String digits) {
        for (char digit : digits.toCharArray()) {
            screen.findViewById(KEYS[digit - '0']).performClick();
        }
    }

    private Check_PIN_Code check(String type) {
        // commit() writes synchronously, so the PIN and flag are in place before the activity is
        // built and reads them.
        prefs.edit().putString("PinCode", "1234").putBoolean("Pincode_ON", true).commit();
        return Robolectric.buildActivity(Check_PIN_Code.class,
                new Intent(app, Check_PIN_Code.class).putExtra("Mobile_Battery", type)).setup().get();
    }

    /**
     * Keeps taking from Robolectric's stopped-service queue until it returns null, collecting
     * short class names such as ".Batter_Service". The queue is consumed, so a later call sees
     * only stops made after this one.
     */
    private Set<String> stoppedServices() {
        Set<String> stopped = new HashSet<>();
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped.add(intent.getComponent().getShortClassName());
        }
        return stopped;
    }

    @Test
    public void setStoresAPinOfFourDigitsAndTurnsProtectionOn() {
        Set_Pin_Code set = Robolectric.buildActivity(Set_Pin_Code.class).setup().get();
        Switch protection = set.findViewById(R.id.Pin_Switch);
        assertEquals(View.VISIBLE, protection.getVisibility());
        assertFalse(protection.isChecked());
        // With three digits, OK is refused with a toast and nothing is stored. The single digit
        // typed next is appended to the same field, giving "9876".
        type(set, "987");
        set.findViewById(R.id.ok_Btn).performClick();
        assertEquals("PIN code length in 4 digits", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("PinCode"));
        type(set, "6");
        set.findViewById(R.id.ok_Btn).performClick();
        assertEquals("9876", prefs.getString("PinCode", null));
        assertTrue(prefs.getBoolean("Pincode_ON", false));
        // getNextStartedActivity also removes the intent from the queue.
        assertEquals(MainActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSwitchTurnsProtectionOffAndOnlyOverAStoredPinOn() {
        Set_Pin_Code set = Robolectric.buildActivity(Set_Pin_Code.class).setup().get();
        Switch protection = set.findViewById(R.id.Pin_Switch);
        // With no PIN stored, the screen undoes the check, so the switch stays off and protection
        // stays off.
        protection.setChecked(true);
        assertFalse(protection.isChecked());
        assertFalse(prefs.getBoolean("Pincode_ON", false));

        // A new screen built after a PIN is stored shows the switch already checked.
        prefs.edit().putString("PinCode", "1234").putBoolean("Pincode_ON", true).commit();
        Set_Pin_Code again = Robolectric.buildActivity(Set_Pin_Code.class).setup().get();
        Switch shown = again.findViewById(R.id.Pin_Switch);
        assertTrue(shown.isChecked());
        shown.setChecked(false);
        // The default of true makes this pass only if false was actually written.
        assertFalse(prefs.getBoolean("Pincode_ON", true));
    }

    @Test
    public void aWrongPinStopsNothingAndTheRightOneStopsTheServicesAndClearsKidsMode() {
        // Set first so the test can see the right PIN clearing it, and the wrong one leaving it.
        prefs.edit().putBoolean("appsDetector", true).commit();
        Check_PIN_Code check = check("Kids");
        assertEquals(View.INVISIBLE, check.findViewById(R.id.Pin_Switch).getVisibility());
        // "12345" does not match the stored "1234", so the screen shows a toast, stops nothing,
        // keeps the flag and starts no activity.
        type(check, "12345");
        check.findViewById(R.id.ok_Btn).performClick();
        assertEquals("PIN code not match", ShadowToast.getTextOfLatestToast());
        assertTrue(stoppedServices().isEmpty());
        assertTrue(prefs.getBoolean("appsDetector", false));
        assertNull(shadowOf(check).getNextStartedActivity());

        // cut_Btn removes the last digit, turning "12345" into "1234", which then matches.
        check.findViewById(R.id.cut_Btn).performClick();
        assertEquals("1234", ((EditText) check.findViewById(R.id.Pinedt1)).getText().toString());
        check.findViewById(R.id.ok_Btn).performClick();
        // With type "Kids", all three services are stopped together.
        Set<String> stopped = stoppedServices();
        assertTrue(stopped.contains(".Batter_Service") && stopped.contains(".Background_Service")
                && stopped.contains(".Kids_Locked_Apps_Service"));
        // The default of true makes this pass only if false was actually written.
        assertFalse(prefs.getBoolean("appsDetector", true));
        assertEquals(MainActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRightPinForTheBatteryClearsTheChargingAlarm() {
        prefs.edit().putBoolean("ChargingBtry", true).putBoolean("Pincode_ON", true).commit();
        // Built before the check, so its switch can be seen turned off once the right PIN is
        // entered.
        Charging_Detector detector = Robolectric.buildActivity(Charging_Detector.class).setup().get();
        Check_PIN_Code check = check("Battery");
        type(check, "1234");
        check.findViewById(R.id.ok_Btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
        // Only one activity is started, MainActivity. A second read returning null proves no
        // further PIN screen was opened.
        assertNull("no second PIN screen", shadowOf(check).getNextStartedActivity());
        // The default of true makes this pass only if the flag was cleared.
        assertFalse(prefs.getBoolean("ChargingBtry", true));
        assertFalse(((Switch) detector.findViewById(R.id.charging_Switch)).isChecked());
        assertTrue(stoppedServices().contains(".Batter_Service"));
    }

    @Test
    public void withoutProtectionAnyFourDigitsLetTheUserThrough() {
        // Built without check(), so no PIN and no Pincode_ON are stored, and "0000" passes. The
        // "Mobile" type stops Background_Service.
        Check_PIN_Code check = Robolectric.buildActivity(Check_PIN_Code.class,
                new Intent(app, Check_PIN_Code.class).putExtra("Mobile_Battery", "Mobile")).setup().get();
        type(check, "0000");
        check.findViewById(R.id.ok_Btn).performClick();
        assertTrue(stoppedServices().contains(".Background_Service"));
        assertEquals(MainActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
    }
}
