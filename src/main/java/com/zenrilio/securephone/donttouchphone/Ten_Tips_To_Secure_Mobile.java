/*
 * Tips screen whose only code inflates its layout and loads a banner ad into adsBottom4 with a
 * default request, so all tip content comes from the layout.
 */
package com.zenrilio.securephone.donttouchphone;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Ten_Tips_To_Secure_Mobile extends AppCompatActivity {
    AdView adsBottom4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ten__tips__to__secure__mobile);
        adsBottom4 = findViewById(R.id.adsBottom4);
        AdRequest adRequest = new AdRequest.Builder().build();
        adsBottom4.loadAd(adRequest);
    }
}
