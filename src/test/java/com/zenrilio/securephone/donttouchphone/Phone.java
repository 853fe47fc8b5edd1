/*
 * Sets up the test phone's camera, sound and vibrator through Robolectric shadows and reads their
 * state back for assertions. setUp must run before torch() or any code that uses the torch,
 * because it registers camera "0" and switches its torch off. It also gives every MediaPlayer data
 * source a known length, so players can prepare and start. torch() and vibrating() ask the shadows
 * of the application's own system services, so they see whatever the app code did through those
 * services. A test can install CameraWithoutFlash through @Config to replace the camera shadow.
 */
package com.zenrilio.securephone.donttouchphone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Vibrator;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The phone's parts that the alarms and the torch use: a camera with its torch off, sound, vibration. */
final class Phone {
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void setUp() throws Exception {
        // Every data source reports a 1000 ms duration and no preparation delay, so the app's
        // MediaPlayer prepares without a real sound file.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        CameraManager cameras = (CameraManager) app().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Sets the torch state explicitly, so torch() reads false before any test acts.
        cameras.setTorchMode("0", false);
    }

    static boolean torch() {
        // Reads camera "0", the only camera setUp adds.
        return shadowOf((CameraManager) app().getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0");
    }

    /** A first camera without a flash unit: as on a phone, lighting its torch is refused. */
    @Implements(CameraManager.class)
    public static class CameraWithoutFlash extends ShadowCameraManager {
        @Implementation
        @Override
        protected void setTorchMode(String cameraId, boolean enabled) {
            // Turning the torch on always throws, which is what the alarm must survive. Turning it
            // off passes false to the parent, so the shadow still records the torch as off.
            if (enabled) {
                throw new IllegalArgumentException("Camera " + cameraId + " has no flash unit");
            }
            super.setTorchMode(cameraId, false);
        }
    }

    static boolean vibrating() {
        // Reports the shadow vibrator's current state, so it is true only while a vibration is
        // running.
        return shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }
}
