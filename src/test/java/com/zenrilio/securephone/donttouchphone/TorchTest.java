/*
 * Checks the Torch screen against the camera prepared by Phone.setUp, which runs before each test
 * so that camera "0" exists with its torch off. One test grants CAMERA, flips the torch with both
 * buttons and leaves by Back. The other leaves the permission ungranted, then checks that a tap
 * asks for it and the torch stays off.
 */
package com.zenrilio.securephone.donttouchphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The torch. */
@RunWith(RobolectricTestRunner.class)
public class TorchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() throws Exception {
        Phone.setUp();
    }

    @Test
    public void eitherButtonFlipsTheTorchAndBackTurnsItOff() {
        // Granted before the activity is built, so the screen can switch the torch.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Torch torch = Robolectric.buildActivity(Torch.class).setup().get();
        TextView status = torch.findViewById(R.id.statusTxt);
        torch.findViewById(R.id.torchbtn).performClick();
        assertTrue(Phone.torch());
        assertEquals("Torch light ON", status.getText().toString());
        // torchsbtn flips the same state as torchbtn, so one press of each turns the torch on and
        // then off again.
        torch.findViewById(R.id.torchsbtn).performClick();
        assertFalse(Phone.torch());
        assertEquals("Torch light OFF", status.getText().toString());

        torch.findViewById(R.id.torchsbtn).performClick();
        assertTrue(Phone.torch());
        // With the torch on, Back turns it off, starts MainActivity and finishes the screen.
        torch.onBackPressed();
        assertFalse(Phone.torch());
        assertEquals(MainActivity.class.getName(), shadowOf(torch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(torch.isFinishing());
    }

    @Test
    public void withoutTheCameraPermissionATapAsksForItAndLeavesTheTorchOff() {
        Torch torch = Robolectric.buildActivity(Torch.class).setup().get();
        // Without the permission, a tap requests only CAMERA and does not light the torch.
        torch.findViewById(R.id.torchbtn).performClick();
        assertFalse(Phone.torch());
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(torch).getLastRequestedPermission().requestedPermissions);
    }
}
