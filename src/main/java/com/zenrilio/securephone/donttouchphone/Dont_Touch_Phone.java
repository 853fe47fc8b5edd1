/*
 * Lets the user start and stop Background_Service and set three boolean options, which are stored
 * in the "Data_Base" preferences and saved as soon as each switch is toggled. The start button
 * works through a count field. From 0, it plays an animation and starts the service three seconds
 * later. From 1, it either stops the service directly or, when a PIN is enabled, hands the stop to
 * Check_PIN_Code with the "Mobile" type. showNotification posts a high-importance notification
 * that opens a given intent.
 */
package com.zenrilio.securephone.donttouchphone;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import pl.droidsonroids.gif.GifImageView;

public class Dont_Touch_Phone extends AppCompatActivity {
    GifImageView start_Gif_btn;
    ImageView start_btn;
    Switch Flash_Light_Switch,alarm_Switch,Vibrate_Switch;
    /**
     * Loaded once in onCreate; Pincode_ON decides which stop path the start button takes.
     */
    boolean Flash_light,Alaram,Vibrate,Pincode_ON;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    /**
     * 0 while stopped and 1 once started. It is held only in this instance, so a new instance
     * begins at 0.
     */
    int count = 0;
    AdView adsBottom1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dont__touch__phone);
        adsBottom1 = findViewById(R.id.adsBottom1);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adsBottom1.loadAd(adRequest);
        start_Gif_btn = findViewById(R.id.start_Gif_btn);
        start_btn = findViewById(R.id.start_btn);
        Flash_Light_Switch = findViewById(R.id.Flash_Light_Switch);
        alarm_Switch = findViewById(R.id.alarm_Switch);
        Vibrate_Switch = findViewById(R.id.Vibrate_Switch);
        editor = getSharedPreferences("Data_Base",MODE_PRIVATE).edit();
        prefs = getSharedPreferences("Data_Base",MODE_PRIVATE);
        Flash_light = prefs.getBoolean("Flash_light",false);
        Alaram = prefs.getBoolean("Alaram",false);
        Vibrate = prefs.getBoolean("Vibrate",false);
        Pincode_ON = prefs.getBoolean("Pincode_ON",false);
        // The switches are restored before their listeners are set, so these calls neither write
        // back to preferences nor show a toast.
        Flash_Light_Switch.setChecked(Flash_light);
        alarm_Switch.setChecked(Alaram);
        Vibrate_Switch.setChecked(Vibrate);
        // Clicks on the animated view are ignored; only start_btn drives start and stop.
        start_Gif_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        start_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (count == 0){
                    count = 1;
                    start_Gif_btn.setImageResource(R.drawable.finalanimation);
                    // Hiding start_btn during the three-second animation keeps it from receiving a
                    // second press before the service starts.
                    start_btn.setVisibility(View.INVISIBLE);
                    // start the detector once the start animation has played
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            start_btn.setImageResource(R.drawable.stop_phone_detector);
                            start_btn.setVisibility(View.VISIBLE);
                            startService(new Intent(Dont_Touch_Phone.this,Background_Service.class));
                        }
                    },3000);
                }
                else {
                    // With a PIN, this screen resets to the start state at once, while
                    // Background_Service keeps running until Check_PIN_Code gets a matching PIN
                    // and stops it.
                    if (Pincode_ON){
                        Intent intent = new Intent(Dont_Touch_Phone.this,Check_PIN_Code.class);
                        intent.putExtra("Mobile_Battery","Mobile");
                        // If a Check_PIN_Code instance is already in the task, the activities
                        // above it are cleared.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        count = 0;
                        start_btn.setVisibility(View.VISIBLE);
                        start_btn.setImageResource(R.drawable.phone_start_button);
                    }
                    else {
                        count = 0;
                        start_btn.setVisibility(View.VISIBLE);
                        start_btn.setImageResource(R.drawable.phone_start_button);
                        // Without a PIN, the service is stopped here directly.
                        stopService(new Intent(Dont_Touch_Phone.this,Background_Service.class));
                    }
                }
            }
        });
        Flash_Light_Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each switch saves to its own key, the same key onCreate reads back; apply writes
                // it asynchronously.
                editor.putBoolean("Flash_light",isChecked);
                editor.apply();
                // Setting the value the switch already holds does not fire the listener again, so
                // this causes no loop.
                Flash_Light_Switch.setChecked(isChecked);
                if (isChecked){
                    Toast.makeText(Dont_Touch_Phone.this, "ON", Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(Dont_Touch_Phone.this, "OFF", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alarm_Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean("Alaram",isChecked);
                editor.apply();
                alarm_Switch.setChecked(isChecked);
                if (isChecked){
                    Toast.makeText(Dont_Touch_Phone.this, "ON", Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(Dont_Touch_Phone.this, "OFF", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Vibrate_Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean("Vibrate",isChecked);
                editor.apply();
                Vibrate_Switch.setChecked(isChecked);
                if (isChecked){
                    Toast.makeText(Dont_Touch_Phone.this, "ON", Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(Dont_Touch_Phone.this, "OFF", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    public void showNotification(Context context, String title, String message, Intent intent) {

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "channel-01";
        // Channels exist only from Android O. Creating one with an id that is already registered
        // adds no second channel, and older versions ignore channelId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "Channel Name",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT means that when the intent matches an earlier
        // one, the existing PendingIntent is kept and its extras are replaced.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        // A fixed id of 1 means each new notification replaces the previous one rather than adding
        // another.
        int mNotificationId = 1;
        // Builds the notification and issues it.
        notificationManager.notify(mNotificationId, mBuilder.build());
    }
}
