/*
 * Home screen that opens each feature: the touch alarm (Dont_Touch_Phone), PIN setup, charging
 * detector, tips, kids mode and torch. Three buttons first show an interstitial if one is loaded,
 * and continue only when it closes. The touch alarm and the charging detector need camera
 * permission, requested under separate codes so onRequestPermissionsResult can open the right
 * screen. Kids mode needs usage access, checked by hasPermission, and stops Batter_Service and
 * Background_Service before opening KidsApp. Back opens RateUs.
 */
package com.zenrilio.securephone.donttouchphone;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class MainActivity extends AppCompatActivity {
    ImageView battery_detector_Btn, tenTips_Btn, phoneDetector_Btn, setPin_Btn, kidsapp_Btn,torch_Btn;
    /**
     * Request codes matched in onRequestPermissionsResult: the touch alarm's and the charging
     * detector's.
     */
    final int MY_PERMISSIONS_REQUEST_CAMERA = 909;
    final int MY_PERMISSIONS_REQUEST_CAMERA_CHARGING = 910;
    AdView adsBottom;
    /**
     * The interstitial is loaded in onCreate and reloaded after each show and each close, so a
     * later tap may find an ad ready.
     */
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);


        adsBottom = findViewById(R.id.adsBottom);


        AdRequest adRequest = new AdRequest.Builder().build();
        adsBottom.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        // The ad unit must be set before the first loadAd in requestNewInterstitial.
        mInterstitialAd.setAdUnitId(getString(R.string.intercital_ads_id));
        requestNewInterstitial();

        phoneDetector_Btn = findViewById(R.id.phoneDetector_Btn);
        setPin_Btn = findViewById(R.id.setPin_Btn);
        battery_detector_Btn = findViewById(R.id.battery_detector_Btn);
        tenTips_Btn = findViewById(R.id.tenTips_Btn);
        kidsapp_Btn = findViewById(R.id.kidsapp_Btn);
        torch_Btn = findViewById(R.id.torch_Btn);



        phoneDetector_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When an ad is ready, navigation runs only in onAdClosed, after the user
                // dismisses the ad. Otherwise the same permission check and navigation run at
                // once.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    requestNewInterstitial();
                    // The interstitial holds one listener, so each button replaces the previous
                    // one; closing the ad runs the navigation of whichever button set its listener
                    // last.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            requestNewInterstitial();
                            // Without camera permission a request is made instead, and
                            // Dont_Touch_Phone opens from onRequestPermissionsResult if the user
                            // grants it.
                            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);

                            } else {
                                Intent intent = new Intent(MainActivity.this, Dont_Touch_Phone.class);
                                startActivity(intent);
                            }
                        }
                    });

                } else {


                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);

                    } else {
                        Intent intent = new Intent(MainActivity.this, Dont_Touch_Phone.class);
                        startActivity(intent);
                    }
                }
            }
        });

        //this button opens the PIN code setup screen
        setPin_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MainActivity.this, Set_Pin_Code.class);
                startActivity(intent);

            }
        });

        //this button opens the charging detector screen once camera permission is granted
        battery_detector_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    requestNewInterstitial();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            requestNewInterstitial();
                            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                // The charging code is used here so the result handler opens
                                // Charging_Detector rather than Dont_Touch_Phone.
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA_CHARGING);

                            } else {
                                Intent intent = new Intent(MainActivity.this, Charging_Detector.class);
                                startActivity(intent);
                            }
                        }
                    });

                } else {


                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA_CHARGING);

                    } else {
                        Intent intent = new Intent(MainActivity.this, Charging_Detector.class);
                        startActivity(intent);
                    }
                }
            }
        });

        tenTips_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, Ten_Tips_To_Secure_Mobile.class);
                startActivity(intent);
            }
        });

        kidsapp_Btn.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    requestNewInterstitial();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            requestNewInterstitial();
                            // Without usage access the user is sent to the system Usage Access
                            // settings, and nothing opens kids mode afterwards; the button has to
                            // be tapped again.
                            if (hasPermission(MainActivity.this)) {
                                // Batter_Service and Background_Service are stopped each time
                                // before KidsApp opens, so they are not running alongside kids
                                // mode.
                                stopService(new Intent(MainActivity.this, Batter_Service.class));
                                stopService(new Intent(MainActivity.this, Background_Service.class));
                                Intent intent = new Intent(MainActivity.this, KidsApp.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                startActivity(intent);

                            }
                        }
                    });

                } else {


                    if (hasPermission(MainActivity.this)) {
                        stopService(new Intent(MainActivity.this, Batter_Service.class));
                        stopService(new Intent(MainActivity.this, Background_Service.class));
                        Intent intent = new Intent(MainActivity.this, KidsApp.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        startActivity(intent);

                    }
                }

            }
        });

        torch_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, Torch.class);
                startActivity(intent);
            }
        });

    }

    private void requestNewInterstitial() {
        // Each call builds a fresh request that also registers one test device, then starts
        // loading into the shared interstitial.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }


    //this below method to check whether user enable usage access from settings or not
    public static boolean hasPermission(@NonNull Context context) {
        // Usage access exists only from API 21, so older versions report false and kids mode never
        // opens there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)

            return false;
        final AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager == null)
            return false;
        // checkOpNoThrow returns a mode instead of throwing. Only MODE_ALLOWED passes, so
        // MODE_DEFAULT and MODE_IGNORED are treated as no access.
        final int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        if (mode != AppOpsManager.MODE_ALLOWED) {
            return false;
        }
        // Even with the op allowed, daily stats for the window [end - 10000, end], the last 10
        // seconds, must return at least one entry. A null or empty result counts as no access.
        final long end = System.currentTimeMillis();
        final UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        final List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, end - 10000, end);
        return (stats != null && !stats.isEmpty());


    }


    @Override
    public void onBackPressed() {
        // Back opens RateUs instead of closing this screen; CLEAR_TOP finishes activities above an
        // existing RateUs instance.
        Intent intent = new Intent(MainActivity.this, RateUs.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only one permission is requested under each code, so index 0 is the camera.
            case MY_PERMISSIONS_REQUEST_CAMERA:
            case MY_PERMISSIONS_REQUEST_CAMERA_CHARGING: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The request code picks the screen: 909 opens Dont_Touch_Phone and 910 opens
                    // Charging_Detector.
                    Intent intent = new Intent(MainActivity.this, requestCode == MY_PERMISSIONS_REQUEST_CAMERA
                            ? Dont_Touch_Phone.class : Charging_Detector.class);
                    startActivity(intent);
                } else {
                    // A denial only shows a toast; tapping the button again makes a new request.
                    Toast.makeText(this, "Camera Permission Require ", Toast.LENGTH_SHORT).show();

                }
                // Request codes other than these two match no case, and nothing happens.
                return;
            }


        }
    }


}
