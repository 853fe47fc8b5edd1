/*
 * Shows the charging-detector screen: a start/stop button and four switches whose states are saved
 * in the "Data_Base" preferences, which Batter_Service reads when it is created. count mirrors the
 * detector's on/off state as this screen sees it: at 0 the next button press takes the start
 * branch, and at 1 it takes the stop branch. When an interstitial ad is loaded, a press shows it
 * first and the toggle runs only once the ad is closed; otherwise the toggle runs at once. Turning
 * the detector off while a PIN is set opens Check_PIN_Code instead of stopping the service.
 */
package com.zenrilio.securephone.donttouchphone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import com.an.deviceinfo.device.DeviceInfo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Charging_Detector extends AppCompatActivity {

    /**
     * Being static, these hold the views of the most recently created instance and can be reached
     * from other classes without one.
     */
    public static ImageView start_stop_btn;
    public static Switch charging_Switch;
    Switch Flash_Light_Switch, alarm_Switch, Vibrate_Switch;

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    boolean ChargingBtry, Flash_lightBtry, AlaramBtry, VibrateBtry, Pincode_ON;

    DeviceInfo deviceInfo;

    /**
     * Starts at 0 and becomes 1 in onCreate when the saved toggle is on, so the first press
     * matches what the screen shows.
     */
    int count = 0;

    //Ads Data
    AdView adsBottom3;
    InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging__detector);

        //Initialize Ads
        adsBottom3 = findViewById(R.id.adsBottom3);
        AdRequest adRequest = new AdRequest.Builder().build();
        adsBottom3.loadAd(adRequest);

        //Intercital Ads
        mInterstitialAd = new InterstitialAd(this);
        // The unit id must be set before requestNewInterstitial loads into this object.
        mInterstitialAd.setAdUnitId(getString(R.string.intercital_ads_id));

        requestNewInterstitial();

        start_stop_btn = findViewById(R.id.start_stop_btn);
        charging_Switch = findViewById(R.id.charging_Switch);
        Flash_Light_Switch = findViewById(R.id.Flash_Light_Switch);
        alarm_Switch = findViewById(R.id.alarm_Switch);
        Vibrate_Switch = findViewById(R.id.Vibrate_Switch);

        deviceInfo = new DeviceInfo(this);

        editor = getSharedPreferences("Data_Base", MODE_PRIVATE).edit();
        prefs = this.getSharedPreferences("Data_Base", Context.MODE_PRIVATE);

        ChargingBtry = prefs.getBoolean("ChargingBtry", false);
        Flash_lightBtry = prefs.getBoolean("Flash_lightBtry", false);
        AlaramBtry = prefs.getBoolean("AlaramBtry", false);
        VibrateBtry = prefs.getBoolean("VibrateBtry", false);
        Pincode_ON = prefs.getBoolean("Pincode_ON", false);

        charging_Switch.setChecked(ChargingBtry);
        Flash_Light_Switch.setChecked(Flash_lightBtry);
        alarm_Switch.setChecked(AlaramBtry);
        Vibrate_Switch.setChecked(VibrateBtry);

        // Reopening the screen with the detector saved as on starts the service again. Its
        // onStartCommand replaces any running poll timer instead of adding a second one.
        if (ChargingBtry) {

            count = 1;

            start_stop_btn.setImageResource(R.drawable.stop_battery_detector);

            startService(new Intent(Charging_Detector.this, Batter_Service.class));

        }


        // Both branches of this handler run the same toggle; the ad branch only defers it to
        // onAdClosed.
        start_stop_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Ads WOrk

                if (mInterstitialAd.isLoaded()) {
                    // The detector state stays as it was until the user closes the ad, because the
                    // toggle runs only in onAdClosed.
                    mInterstitialAd.show();
                    requestNewInterstitial();

                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Load the next interstitial.
                            requestNewInterstitial();

                            //Below code toggles the detector on and off with the start button
                            if (count == 0) {
                                count = 1;


                                // If the switch was off, this setChecked fires charging_Switch's
                                // listener, which already saves the toggle, sets count and starts
                                // the service. The lines below then send further start requests,
                                // each of which restarts the service's poll timer.
                                charging_Switch.setChecked(true);
                                editor.putBoolean("ChargingBtry", true);
                                editor.apply();
                                start_stop_btn.setImageResource(R.drawable.stop_battery_detector);

                                // From O on, startForegroundService requires the service to call
                                // startForeground soon, which Batter_Service does in
                                // onStartCommand.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                                    Intent intent = new Intent(Charging_Detector.this, Batter_Service.class);
                                    intent.setAction("MainActivity");

                                    startForegroundService(intent);


                                } else {
                                    startService(new Intent(Charging_Detector.this, Batter_Service.class));
                                }
                                startService(new Intent(Charging_Detector.this, Batter_Service.class));


                            } else {
                                // With a PIN set, the service keeps running and the toggle stays
                                // saved as on, and Check_PIN_Code receives "Battery" under
                                // "Mobile_Battery". count still drops to 0, so the next press
                                // takes the start branch.
                                if (Pincode_ON) {
                                    Intent intent = new Intent(Charging_Detector.this, Check_PIN_Code.class);
                                    intent.putExtra("Mobile_Battery", "Battery");

                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);

                                    count = 0;

                                } else {

                                    // When the switch was on, setChecked(false) also runs the
                                    // switch listener, which stops the service too. The later
                                    // stopService then finds nothing left to stop.
                                    count = 0;
                                    editor.putBoolean("ChargingBtry", false);
                                    editor.apply();
                                    charging_Switch.setChecked(false);
                                    start_stop_btn.setImageResource(R.drawable.start_button);
                                    stopService(new Intent(Charging_Detector.this, Batter_Service.class));

                                }
                            }
                        }


                    });
                } else {
                    // Runs the same toggle as onAdClosed, but at once, because no ad is ready.
                    if (count == 0) {
                        count = 1;

                        charging_Switch.setChecked(true);
                        editor.putBoolean("ChargingBtry", true);
                        editor.apply();
                        start_stop_btn.setImageResource(R.drawable.stop_battery_detector);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            Intent intent = new Intent(Charging_Detector.this, Batter_Service.class);
                            intent.setAction("MainActivity");

                            startForegroundService(intent);


                        } else {
                            startService(new Intent(Charging_Detector.this, Batter_Service.class));
                        }
                        startService(new Intent(Charging_Detector.this, Batter_Service.class));


                    } else {
                        if (Pincode_ON) {
                            Intent intent = new Intent(Charging_Detector.this, Check_PIN_Code.class);
                            intent.putExtra("Mobile_Battery", "Battery");

                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                            count = 0;

                        } else {

                            count = 0;
                            editor.putBoolean("ChargingBtry", false);
                            editor.apply();
                            charging_Switch.setChecked(false);
                            start_stop_btn.setImageResource(R.drawable.start_button);
                            stopService(new Intent(Charging_Detector.this, Batter_Service.class));

                        }
                    }
                }

            }

        });

        // With a PIN set, unchecking leaves the preference on while the service keeps running:
        // Check_PIN_Code clears it after the right PIN. Calling setChecked with the same value
        // does not fire this listener again.
        charging_Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (isChecked || !Pincode_ON) {
                    editor.putBoolean("ChargingBtry", isChecked);
                    editor.apply();
                }
                charging_Switch.setChecked(isChecked);

                // Checking the switch keeps count and the button image in step with the switch, so
                // the next button press takes the stop branch.
                if (isChecked) {

                    count = 1;

                    start_stop_btn.setImageResource(R.drawable.stop_battery_detector);
                    startService(new Intent(Charging_Detector.this, Batter_Service.class));
                    Toast.makeText(Charging_Detector.this, "ON", Toast.LENGTH_SHORT).show();
                } else {
                    // The PIN screen decides whether to stop. Until then the switch shows off
                    // while the saved toggle and the service stay on.
                    if (Pincode_ON) {
                        Intent intent = new Intent(Charging_Detector.this, Check_PIN_Code.class);
                        intent.putExtra("Mobile_Battery", "Battery");

                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        count = 0;

                    } else {
                        count = 0;
                        start_stop_btn.setImageResource(R.drawable.start_button);
                        stopService(new Intent(Charging_Detector.this, Batter_Service.class));
                        Toast.makeText(Charging_Detector.this, "OFF", Toast.LENGTH_SHORT).show();
                    }

                }
            }

        });

        Flash_Light_Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Saved at once, but a running Batter_Service copied this flag in onCreate, so the
                // change reaches the alarm only after the service is created again.
                editor.putBoolean("Flash_lightBtry", isChecked);
                editor.apply();
                Flash_Light_Switch.setChecked(isChecked);

                if (isChecked) {
                    Toast.makeText(Charging_Detector.this, "ON", Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(Charging_Detector.this, "OFF", Toast.LENGTH_SHORT).show();
                }
            }

        });


        alarm_Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Like the flash switch, this reaches a running service only when it is created
                // again.
                editor.putBoolean("AlaramBtry", isChecked);
                editor.apply();
                alarm_Switch.setChecked(isChecked);

                if (isChecked) {

                    Toast.makeText(Charging_Detector.this, "ON", Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(Charging_Detector.this, "OFF", Toast.LENGTH_SHORT).show();
                }
            }

        });


        Vibrate_Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Like the other reaction switches, this is read by Batter_Service only in its
                // onCreate.
                editor.putBoolean("VibrateBtry", isChecked);
                editor.apply();
                Vibrate_Switch.setChecked(isChecked);

                if (isChecked) {

                    Toast.makeText(Charging_Detector.this, "ON", Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(Charging_Detector.this, "OFF", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Each call starts a fresh load, and isLoaded in the button handler turns true only after that
     * load completes. A press made before then toggles at once without an ad.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .build();

        mInterstitialAd.loadAd(adRequest);
    }
}
