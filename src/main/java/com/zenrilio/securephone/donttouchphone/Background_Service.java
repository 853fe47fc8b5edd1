/*
 * Runs in the background watching the accelerometer. When the change between two readings on X or
 * Y beats the largest change seen so far, it raises whichever alarms are enabled: looping sound,
 * torch and a half-second vibration. onCreate gathers the system services, the media player and
 * the saved settings. onStartCommand posts the running notification (as a foreground service from
 * Android O) and registers a fresh sensor listener. onDestroy turns the torch off, releases the
 * player and unregisters the listener. Settings are read once in onCreate, so changes made while
 * the service lives apply only after it is recreated.
 */
package com.zenrilio.securephone.donttouchphone;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class Background_Service extends Service {
    private SensorManager mgr;
    private MediaPlayer player;
    SharedPreferences prefs;
    /**
     * Alert switches, copied from the Data_Base preferences in onCreate.
     */
    boolean Flash_light,Alaram,Vibrate,Pincode_ON;
    /**
     * Largest per-axis change seen so far. These values only grow, so each new alert needs a
     * bigger jolt than any before it.
     */
    private float deltaXMax = 0;
    private float deltaYMax = 0;
    private float deltaZMax = 0;
    /**
     * Absolute change between the two latest readings; the listener sets these and
     * alertOnNewMaximum reads them.
     */
    private float deltaX = 0;
    private float deltaY = 0;
    private float deltaZ = 0;
    private Sensor accelerometer;
    private SensorEventListener sensorEventListener;

    // NaN until the first reading: its deltas are NaN and beat no maximum, so that reading only
    // sets the baseline.
    private float lastX = Float.NaN, lastY = Float.NaN, lastZ = Float.NaN;
    Camera camera;
    boolean hasCameraFlash;
    int count=0;
    boolean isTorchOn=false;
    CameraManager camManager;
    Vibrator vibrator;
    Notification notification;
    AudioManager maudiomanager;


    private Display display;
    int rotation;




    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate() {
        super.onCreate();

        display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();

        rotation = display.getRotation();


        mgr = (SensorManager) getSystemService(SENSOR_SERVICE);

        accelerometer = mgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);


        // Looping player: once an alert starts it, it keeps playing until onDestroy stops and
        // releases it.
        player = MediaPlayer.create(this,R.raw.song_two);
        player.setLooping(true);




        prefs = getSharedPreferences("Data_Base",MODE_PRIVATE);
        Flash_light = prefs.getBoolean("Flash_light",false);
        Alaram = prefs.getBoolean("Alaram",false);
        Vibrate = prefs.getBoolean("Vibrate",false);
        Pincode_ON = prefs.getBoolean("Pincode_ON",false);


        camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        hasCameraFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);


        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);




        // Initialize Audio Manager
        maudiomanager = (AudioManager)getSystemService (AUDIO_SERVICE);

        // set media volumne
        maudiomanager.setStreamVolume (
                AudioManager.STREAM_MUSIC,
                // Set media volume here
                14,
                0);


    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // The stop action broadcasts to StopBackGroundService carrying the same id, 1101, that
            // the notification below uses.
            Intent stopintent = new Intent(this, StopBackGroundService.class);
            stopintent.putExtra("android.intent.extra.NOTIFICATION_ID", 1101);
            PendingIntent pstopIntent = PendingIntent.getBroadcast(this, 0, stopintent, 0);

            // From Android O a channel is required and the service is promoted to the foreground.
            // Older versions only post the notification under id 1101, and tapping it opens
            // Dont_Touch_Phone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                String NOTIFICATION_CHANNEL_ID = createNotificationChannel();


                notification = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                        .setOngoing(true)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentTitle("Mobile Detect Alarm Service Is Running")
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .setAutoCancel(true)
                        .setWhen(0)
                        .addAction(R.drawable.stop_phone_detector, "Stop Service", pstopIntent)
                        .build();

                startForeground(1101, notification);


            } else {



                PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, Dont_Touch_Phone.class), 0);


                Notification notif = new Notification.Builder(this)
                        .setContentTitle("Mobile Detect Alarm Service Is Running")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(contentIntent)
                        .setAutoCancel(false)
                        .setWhen(0)
                        .addAction(R.drawable.stop_phone_detector, "Stop Service", pstopIntent)
                        .build();

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                notificationManager.notify(1101, notif);
            }
        }catch (Exception e) {
            // A failure while building or posting the notification is only logged, and sensor
            // monitoring below still starts.
            Log.e("catch","catch");
        }



            // Each start command replaces the listener, so onDestroy unregisters the only one.
            if (sensorEventListener != null) {
                mgr.unregisterListener(sensorEventListener);
            }
            sensorEventListener = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // Runs before the deltas are recomputed, so it judges the change measured at
                    // the previous reading.
                    alertOnNewMaximum();

                    deltaX = Math.abs(lastX - event.values[0]);
                    deltaY = Math.abs(lastY - event.values[1]);
                    deltaZ = Math.abs(lastZ - event.values[2]);
                    lastX = event.values[0];
                    lastY = event.values[1];
                    lastZ = event.values[2];

                    // minimum detected acceleration change
                    if (deltaX < 2)
                        deltaX = 0;
                    // Example: Y readings of 9.8 then 11.0 give 1.2, which is cleared to 0 and so
                    // never alerts; 9.8 then 12.5 gives 2.7. Z has no such threshold.
                    if (deltaY < 2)
                        deltaY = 0;
                }
            }



            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };



        // SENSOR_DELAY_UI sets the sampling rate. The listener stays registered until the next
        // start command replaces it or onDestroy removes it.
        mgr.registerListener(sensorEventListener,accelerometer,SensorManager.SENSOR_DELAY_UI);

        // START_STICKY asks the system to restart the service after killing it. The intent is not
        // read here, so a restart needs no extras.
        return START_STICKY;
    }

    /**
     * X and Y are checked separately, each against its own record, so one reading can fire the
     * actions twice. Example: X deltas of 3, 2.5 and 4 alert on 3 and 4 only. Z updates its record
     * but raises nothing.
     */
    public void alertOnNewMaximum() {
        if (deltaX > deltaXMax) {
            deltaXMax = deltaX;




            if (Alaram) {
                // start() on a player that is already playing keeps it playing, so repeated alerts
                // do not restart the sound.
                player.start();
            }

            if (Flash_light) {
               // The torch is only switched on here and goes off in onDestroy.
               torchToggle("on");
            }


            if (Vibrate) {
                // VibrationEffect exists from API 26; older devices use the millisecond overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                }
                else
                    //deprecated in API 26
                    vibrator.vibrate(500);

            }




        }
        if (deltaY > deltaYMax) {
            deltaYMax = deltaY;





            if (Alaram) {
                player.start();
            }

            if (Flash_light) {
                torchToggle("on");
            }


            if (Vibrate) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                }
                else
                    //deprecated in API 26
                    vibrator.vibrate(500);

            }




        }
        if (deltaZ > deltaZMax) {
            deltaZMax = deltaZ;

        }
    }







    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        // Undoes every alert action and ends the sensor callbacks; the released player cannot be
        // started again.
        torchToggle("off");
        player.stop();
        player.release();
        mgr.unregisterListener(sensorEventListener);

    }

    // for torch light on and oFF

    private void torchToggle(String a) {




        // check Marshmallow plus only
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Any argument other than "on" turns the torch off. Control goes through
            // CameraManager, so below Marshmallow nothing happens.
            String cameraId = null;
            try {
                if (camManager != null) {
                    // Only the first camera id is used, so the torch must belong to that camera.
                    cameraId = camManager.getCameraIdList()[0];
                }
                if (camManager != null) {

                    if (a.equals("on")) {

                        camManager.setTorchMode(cameraId, true);
                        isTorchOn = true;

                    }
                    else{

                        // Turning the torch off is attempted only when the device reports a flash.
                        if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                            camManager.setTorchMode(cameraId, false);
                            isTorchOn = false;
                        } else {
                            isTorchOn = true;
                        }


                    }

                }
            } catch (CameraAccessException | IllegalArgumentException e) {
                // IllegalArgumentException: the first camera has no flash unit.
            }
        }
    }

    /**
     * Called on every start command. Creating a channel whose id already exists does not add a
     * second one, so repeat calls do nothing new.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel() {

        String NOTIFICATION_CHANNEL_ID = "MobileDetection";

        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                "MobileDetectionChannel", NotificationManager.IMPORTANCE_HIGH);

        // The badge is off, so this ongoing notification does not mark the launcher icon.
        notificationChannel.setShowBadge(false);

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);

        // The returned id links the notification built in onStartCommand to this channel.
        return NOTIFICATION_CHANNEL_ID;

    }

}
