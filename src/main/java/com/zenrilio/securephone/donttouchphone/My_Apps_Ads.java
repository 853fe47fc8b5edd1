package com.zenrilio.securephone.donttouchphone;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Stand-in for the maker's "more apps" ad page: a short text and the banner.
 */
public class My_Apps_Ads extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_apps_ads);
        ((AdView) findViewById(R.id.adsBottom)).loadAd(new AdRequest.Builder().build());
    }
}
