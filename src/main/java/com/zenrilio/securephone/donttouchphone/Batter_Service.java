/*
 * Runs the charging-removal alarm as a started service. onCreate reads the reaction toggles from
 * the "Data_Base" preferences once, and it prepares the looping sound, camera, vibrator and
 * DeviceInfo. onStartCommand posts the ongoing notification and starts a CountDownTimer that
 * checks charging after each 1 s run and then starts itself again. Once a tick has seen the phone
 * charging, every later tick that finds it not charging fires the enabled reactions: torch, sound
 * and a 500 ms vibration. The "isChargingBtry" key written here lives in the same preference file
 * the activity uses, and onDestroy resets it and stops the loop.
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
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.an.deviceinfo.device.DeviceInfo;

public class Batter_Service extends Service {


    /**
     * Both come from the "Data_Base" file that Charging_Detector writes. apply through editor
     * updates the in-memory map at once, so a read through prefs right after it sees the new
     * value.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    Boolean Charging;
    boolean isChargingBtry;



    /**
     * These are copies of the saved toggles taken only in onCreate, so switches flipped later
     * reach this service only once it is created again.
     */
    boolean ChargingBtry,Flash_lightBtry,AlaramBtry,VibrateBtry,Pincode_ON;

    private MediaPlayer player;

    AudioManager maudiomanager;

    Notification notification;

    CountDownTimer pollTimer;

    Vibrator vibrator;

    public static final int NOTIFICATION_ID = 1;

    DeviceInfo deviceInfo;

    CameraManager camManager;
    Camera camera;

    boolean hasCameraFlash = false;
    String message = "";
    boolean isTorchOn=false;

    /**
     * Acts as a latch: the first tick that sees charging sets it to 1, and only onDestroy clears
     * it, so the alarm can fire only after a plug-in was observed.
     */
    int count=0;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate() {
        super.onCreate();



        player = MediaPlayer.create(this, R.raw.song_two);
        player.setLooping(true); // Set looping



        camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        hasCameraFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        deviceInfo = new DeviceInfo(this);



        editor = getSharedPreferences("Data_Base", MODE_PRIVATE).edit();
        prefs = this.getSharedPreferences("Data_Base", Context.MODE_PRIVATE);



        ChargingBtry = prefs.getBoolean("ChargingBtry", false);
        Flash_lightBtry = prefs.getBoolean("Flash_lightBtry", false);
        AlaramBtry = prefs.getBoolean("AlaramBtry", false);
        VibrateBtry = prefs.getBoolean("VibrateBtry", false);
        Pincode_ON = prefs.getBoolean("Pincode_ON", false);

        maudiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Sets the music stream, which MediaPlayer plays on by default, to a fixed level; flags 0
        // shows no volume UI.
        maudiomanager.setStreamVolume(AudioManager.STREAM_MUSIC,
                14, 0);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The Stop Service action sends a broadcast to StopService, and the extra carries 103,
            // the id the notification is posted under below.
            Intent stopIntent = new Intent(this, StopService.class);
            stopIntent.putExtra("android.intent.extra.NOTIFICATION_ID", 103);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, stopIntent, 0);


            // Create Notification using NotificationCompat.Builder
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String NOTIFICATION_CHANNEL_ID = createNotificationChannel();

                //Here we are creating a object of NotificationCompat with
                // the help of the NotificationCompat.Builder class
                notification = new NotificationCompat.Builder(getApplicationContext(),NOTIFICATION_CHANNEL_ID)
                        .setOngoing(true)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        /*Set the priority of the notification */
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        /*Set the title of an Notification */
                        .setContentTitle("Charging Detect Alarm Service Is Running")
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .setAutoCancel(true).setWhen(0).addAction(R.drawable.stop_battery_detector, "Stop Service", pendingIntent)
                        .build();

                /*Call for the startForeground method */
                startForeground(103, notification);
            } else {
                //Below Oreo
                Intent notificationIntent = new Intent(this, Charging_Detector.class);
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);



                Notification notification = new Notification.Builder(this)
                        .setContentTitle("Charging Detect Alarm Service Is Running ")

                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(contentIntent)
                        .setAutoCancel(false).setWhen(0).addAction(R.drawable.stop_battery_detector, "Stop Service", pendingIntent)

                        .build();

                NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                notificationManager.notify(103, notification);
            }

        }catch (Exception e) {
            // A failure while building the notification is only logged; the poll loop below still
            // starts.
            Log.e("catch", "catch");
        }
// onStartCommand runs again for each start request, and Charging_Detector may send two or three in
// a row. Cancelling the previous timer keeps a single loop running.
if(pollTimer!=null){
    pollTimer.cancel();
}

            // Polls the charging state every second and restarts itself
            pollTimer =   new CountDownTimer(1000, 500) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {


                    // The reading is stored and read straight back, so isChargingBtry equals this
                    // tick's value. Example: on tick 1 the phone is plugged in, so the value is
                    // true, count becomes 1 and nothing fires. On tick 2 it is unplugged, so the
                    // value is false with count at 1, and the reactions fire and repeat every
                    // second until the service is destroyed.
                    Charging=  deviceInfo.isPhoneCharging();
                    editor.putBoolean("isChargingBtry", Charging);
                    editor.apply();
                    prefs = Batter_Service.this.getSharedPreferences("Data_Base", Context.MODE_PRIVATE);
                    isChargingBtry= prefs.getBoolean("isChargingBtry", false);

                    // With the detector off when the service was created, ticks keep recording the
                    // state but never react.
                    if (ChargingBtry) {


                        Charging=  deviceInfo.isPhoneCharging();
                        editor.putBoolean("isChargingBtry", Charging);
                        editor.apply();

                        if(isChargingBtry){
                            count=1;
                        }
                            if (!Charging && count==1) {

                                if (Flash_lightBtry) {

                                    // Called on every alarm tick, so the torch is set on again
                                    // each second.
                                    torchToggle("on");

                                }
                                if (AlaramBtry) {
                                    player.start();
                                }


                                if (VibrateBtry) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                                    } else {
                                        vibrator.vibrate(500);
                                    }


                                }}
                    }
                    // Restarting from onFinish keeps the loop alive. pollTimer already points at
                    // this timer because it was assigned before the first finish.
                    pollTimer.start();
                }

            }

                    .start();



        // START_STICKY asks the system to recreate the service after it is killed. The new
        // instance rereads the toggles in onCreate, and count starts again at 0.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }




    /**
     * Runs only on M and later and always uses the first camera id. "on" always sets the torch.
     * Any other value turns it off only when the device reports a flash. CameraAccessException and
     * the IllegalArgumentException of a first camera without a flash unit are swallowed.
     */
    private void torchToggle(String turnOnOff) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String cameraId = null;

            try {
                if (camManager != null)
                    cameraId = camManager.getCameraIdList()[0];
                if (camManager != null)
                    if(turnOnOff.equals("on")) {
                        camManager.setTorchMode(cameraId, true);//Turn ON
                        isTorchOn =true;
                    }
                    else if(getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)){
                        camManager.setTorchMode(cameraId, false);//Turn OFF
                        isTorchOn= false;

                    }else{
                        //no func to turn on and off
                        isTorchOn = true;
                    }

            } catch (CameraAccessException | IllegalArgumentException e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();



        try {

            // Clearing the key and count means a later start must see charging again before it can
            // alarm.
            editor.putBoolean("isChargingBtry", false);
            editor.apply();
            count=0;

            player.stop();
            player.release();


            pollTimer.cancel();
            // Last, so that a torch that fails to turn off skips neither the sound nor the timer.
            torchToggle("off");
        }catch (Exception e){

        }

    }

    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel() {
        // The same string serves as channel id and name. Registering it on every start keeps the
        // existing channel under that id.
        String NOTIFICATION_CHANNEL_ID = "StepCounterChannel";
        NotificationChannel notificationChannel = new NotificationChannel(
                /*It is the first parameter that takes the Notification Channel ID */
                NOTIFICATION_CHANNEL_ID,
                /*It is a second parameter that takes the channel name as the parameter*/
                "StepCounterChannel",
                NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setShowBadge(false);

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
        return NOTIFICATION_CHANNEL_ID;

    }
}
