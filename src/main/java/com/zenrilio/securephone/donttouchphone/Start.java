/*
 * Entry screen that loads a banner ad and an interstitial, asks for camera and vibrate
 * permissions, and restores from the "Checkbox" preferences whether the user has already agreed.
 * Three controls lead to MainActivity: the start image, the agree text and the checkbox. Each of
 * them first shows the interstitial when one is loaded and otherwise opens MainActivity directly.
 * The stored "Chk" flag decides which of the two checkbox layouts is visible at launch. The policy
 * text opens a web page, and the emoji image plays a frame animation and opens My_Apps_Ads. The
 * two dialog builders share the infodailogbx field, so each call replaces the dialog it holds.
 */
package com.zenrilio.securephone.donttouchphone;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Start extends AppCompatActivity {
    ImageView startbtn;
    TextView appPolicytxt, agreetxt, seeApppermissionsTxt;
    Animation myAnim;
    ImageView emojiImg;
    AnimationDrawable animationDrawable;
    /**
     * Copy of the stored "Chk" flag, read once in onCreate; the click handlers write straight to
     * the editor and never update this field.
     */
    boolean chkbx = false;
    /**
     * Holds whichever dialog infodailogbox1 or rankingApp_Dailog_Box built last, and the button
     * handlers cancel through this field.
     */
    Dialog infodailogbx;
    AdView mybannerads1;
    LinearLayout checkboxLayout1,checkboxLayout2;
    /**
     * Shared by all three navigation handlers and reloaded after each show, so a new ad can be
     * ready for the next tap.
     */
    InterstitialAd mInterstitialAd;
    /**
     * The editor and the reader below both use the same "Checkbox" preference file.
     */
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    CheckBox checkboxbtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start2);
        startbtn = findViewById(R.id.startbtn);
        appPolicytxt = findViewById(R.id.appPolicytxt);
        emojiImg = findViewById(R.id.emojiImg);
        agreetxt = findViewById(R.id.agreetxt);
        checkboxbtn = findViewById(R.id.checkboxbtn);
        seeApppermissionsTxt = findViewById(R.id.seeApppermissionsTxt);
        checkboxLayout1 = findViewById(R.id.checkboxLayout1);
        checkboxLayout2 = findViewById(R.id.checkboxLayout2);
        mybannerads1 = findViewById(R.id.adsBottom);
        // The banner uses a plain request, while the interstitial is loaded through
        // requestNewInterstitial.
        AdRequest adRequest = new AdRequest.Builder().build();
        mybannerads1.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        // The ad unit id has to be set before requestNewInterstitial calls loadAd on this object.
        mInterstitialAd.setAdUnitId(getString(R.string.intercital_ads_id));
        requestNewInterstitial();
        // The permission prompt is raised every time this screen is created, before the saved
        // agreement is read.
        permissions();
        editor=getSharedPreferences("Checkbox", MODE_PRIVATE).edit();
        prefs= getSharedPreferences("Checkbox", MODE_PRIVATE);
        // The key defaults to false, so a first launch shows checkboxLayout1 with the box
        // unchecked.
        chkbx=prefs.getBoolean("Chk",false);
        if(chkbx)
        {
            checkboxbtn.setChecked(true);
            checkboxLayout1.setVisibility(View.GONE);
            checkboxLayout2.setVisibility(View.VISIBLE);
        }
        else
        {
            checkboxbtn.setChecked(false);
            checkboxLayout1.setVisibility(View.VISIBLE);
            checkboxLayout2.setVisibility(View.GONE);
        }
        startbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation waits only when an ad is ready: the listener then opens MainActivity
                // once the ad is closed, and otherwise the else branch opens it at once.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    requestNewInterstitial();
                    // The listener is attached after show(), and each tap replaces the previous
                    // listener. onAdClosed loads the next ad before moving on.
                    mInterstitialAd.setAdListener(new AdListener(){
                        public void onAdClosed() {
                            requestNewInterstitial();
                            Intent intent = new Intent(Start.this, MainActivity.class);
                            startActivity(intent);
                        }
                    });
                }
               else{
                    Intent intent = new Intent(Start.this, MainActivity.class);
                    startActivity(intent);
                }

            }
        });

        appPolicytxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The policy page opens in whichever app handles ACTION_VIEW for this web address.
                Uri uri = Uri.parse("https://policy.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        agreetxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches store "Chk" as true and tick the box, so tapping the agree text
                // records agreement whatever state the box showed.
                if (checkboxbtn.isChecked())
                {
                    editor.putBoolean("Chk", true);
                    editor.apply();
                    checkboxbtn.setChecked(true);
                }
                else
                {
                    editor.putBoolean("Chk", true);
                    editor.apply();
                    checkboxbtn.setChecked(true);
                }
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    requestNewInterstitial();
                    mInterstitialAd.setAdListener(new AdListener(){
                        public void onAdClosed() {
                            requestNewInterstitial();
                            Intent intent = new Intent(Start.this, MainActivity.class);
                            startActivity(intent);
                        }
                    });
                }
              else{
                    Intent intent = new Intent(Start.this, MainActivity.class);
                    startActivity(intent);
                }

            }
        });
        checkboxbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This handler mirrors the box: checked stores true and unchecked stores false,
                // and navigation toward MainActivity follows either way.
                if (checkboxbtn.isChecked())
                {
                    editor.putBoolean("Chk", true);
                    editor.apply();
                    checkboxbtn.setChecked(true);
                }
                else
                {
                    checkboxbtn.setChecked(false);
                    editor.putBoolean("Chk", false);
                    editor.apply();
                }
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    requestNewInterstitial();
                    mInterstitialAd.setAdListener(new AdListener(){
                        public void onAdClosed() {
                            requestNewInterstitial();
                            Intent intent = new Intent(Start.this, MainActivity.class);
                            startActivity(intent);
                        }
                    });
                }
               else{
                    Intent intent = new Intent(Start.this, MainActivity.class);
                    startActivity(intent);
                }

            }
        });
        seeApppermissionsTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This only changes visibility and leaves "Chk" untouched, so the next launch
                // again picks the layout from the stored flag.
                checkboxLayout1.setVisibility(View.VISIBLE);
                checkboxLayout2.setVisibility(View.GONE);

            }
        });
        emojiImg.setBackgroundResource(R.drawable.emoji_animation);
        // The cast holds because the background was just set to R.drawable.emoji_animation, and
        // start() plays its frames.
        animationDrawable = (AnimationDrawable) emojiImg.getBackground();
        // Start the animation.
        animationDrawable.start();
        emojiImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Start.this, My_Apps_Ads.class);
                startActivity(intent);
            }
        });

    }

    private void requestNewInterstitial() {
        // Each call builds a new request that registers one test device id and starts loading into
        // the shared interstitial. isLoaded stays false until that load completes.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Shows the policy dialog. Its button opens the same policy address as appPolicytxt and then
     * cancels the dialog.
     */
    public void infodailogbox1() {
        infodailogbx = new Dialog(Start.this);
        infodailogbx.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infodailogbx.setContentView(R.layout.app_policy_dailog);
        infodailogbx.setTitle(getString(R.string.app_name));
        Button addpolicbtn = infodailogbx.findViewById(R.id.addpolicbtn);

        addpolicbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://policy.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                infodailogbx.cancel();

            }
        });
        infodailogbx.show();

    }
    /**
     * Builds a dialog with three buttons: Exit ends the app, Cancel closes the dialog, and Ranking
     * opens this app's store page.
     */
    public void rankingApp_Dailog_Box() {
        infodailogbx = new Dialog(Start.this);
        infodailogbx.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infodailogbx.setContentView(R.layout.rankingappdailogbox);
        infodailogbx.setTitle(getString(R.string.app_name));
        Button exit_Btn, cancel_Btn, rank_Btn;
        exit_Btn = infodailogbx.findViewById(R.id.Exit);
        cancel_Btn = infodailogbx.findViewById(R.id.Cancel);
        rank_Btn = infodailogbx.findViewById(R.id.Ranking);
        exit_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishAffinity closes this activity and the ones below it in the task, and
                // System.exit then ends the process.
                finishAffinity();
                finish();
                System.exit(0);
            }
        });
        cancel_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infodailogbx.cancel();
            }
        });
        rank_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // getPackageName keeps the link pointing at this app: the id query is this
                // package's name.
                final Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                // NO_HISTORY keeps the store screen off the back stack, and MULTIPLE_TASK with
                // NEW_DOCUMENT opens it as a separate task.
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(linkIntent);
                }
            }
        });
        infodailogbx.show();
    }
    public void permissions() {
        // Request code 1 identifies this request when the permission result comes back to the
        // activity.
        ActivityCompat.requestPermissions(Start.this, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.VIBRATE}, 1);
    }

}
