package com.zenrilio.securephone.donttouchphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/** Job 7: the torch. */
@RunWith(RobolectricTestRunner.class)
public class TorchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);

    @Before
    public void phone() throws Exception {
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        cameras.setTorchMode("0", false);
    }

    @Test
    public void eitherButtonFlipsTheTorchAndBackTurnsItOff() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Torch torch = Robolectric.buildActivity(Torch.class).setup().get();
        TextView status = torch.findViewById(R.id.statusTxt);
        torch.findViewById(R.id.torchbtn).performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals("Torch light ON", status.getText().toString());
        torch.findViewById(R.id.torchsbtn).performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals("Torch light OFF", status.getText().toString());

        torch.findViewById(R.id.torchsbtn).performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        torch.onBackPressed();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(MainActivity.class.getName(), shadowOf(torch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(torch.isFinishing());
    }

    @Test
    public void withoutTheCameraPermissionATapAsksForItAndLeavesTheTorchOff() {
        Torch torch = Robolectric.buildActivity(Torch.class).setup().get();
        torch.findViewById(R.id.torchbtn).performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(torch).getLastRequestedPermission().requestedPermissions);
    }
}
