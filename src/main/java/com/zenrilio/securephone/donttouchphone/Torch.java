/*
 * Toggles the device flashlight from either of two on-screen buttons and mirrors the on/off state
 * in both button images and a status line, while also loading a banner ad and preloading an
 * interstitial ad. On API 23 and above the light is switched through CameraManager.setTorchMode on
 * the first listed camera id. Below that, it opens the legacy Camera, sets torch flash mode and
 * runs a preview, then releases the camera when switched off. The isFlashOn field is the state
 * that both click handlers and the Back handler read and flip. Back turns a lit torch off before
 * returning to MainActivity, and onDestroy releases any legacy camera still held.
 */
package com.zenrilio.securephone.donttouchphone;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Torch extends AppCompatActivity{

    TextView statusTxt;
    ImageButton torchbtn;
    ImageView torchsbtn;

    int count = 0;
    boolean isTorchOn = false;
    /**
     * Used only on the pre-API-23 path, and non-null only while the legacy torch is lit: the "on"
     * click opens it and the "off" click releases it and clears it.
     */
    Camera camera;
    /**
     * Fetched from the open camera on every legacy click, so Back's legacy branch works on the
     * parameters taken by the click that lit the torch.
     */
    Camera.Parameters parameters;
    /**
     * Both buttons and Back share this flag, so a tap on either button turns off a light lit by
     * the other.
     */
    boolean isFlashOn;
    /**
     * Read once at creation. Only the legacy path consults it; the API 23+ path relies on its
     * catch block instead.
     */
    boolean hasCameraFlash;
    AdView adsBottom33;
    InterstitialAd mInterstitialAd;
    /**
     * Null until the first click on API 23+. Back only uses it when isFlashOn is true, which on
     * that path can only follow a click that assigned it.
     */
    CameraManager camManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_torch);



        statusTxt = findViewById(R.id.statusTxt);
        torchbtn = findViewById(R.id.torchbtn);
        torchsbtn = findViewById(R.id.torchsbtn);

        adsBottom33=findViewById(R.id.adsBottom33);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adsBottom33.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(Torch.this);
        mInterstitialAd.setAdUnitId(getString(R.string.intercital_ads_id));
        requestNewInterstitial();
        // Each new instance starts out assuming the light is off, whatever the hardware state.
        isFlashOn = false;
        hasCameraFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);



// Torch button ON OFF Using Image Button
        torchsbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission, the tap only asks for it (request code 1) and shows a
                // toast. It does not toggle, so the user must tap again after granting.
                if (ActivityCompat.checkSelfPermission(Torch.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED){
                    CAMERApermissions();
                    Toast.makeText(Torch.this, "Camera Permission Require", Toast.LENGTH_SHORT).show();
                } else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        try {
                            camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                            // Takes index 0 of the id list. An empty list throws here and lands in
                            // the catch below, which shows an "error" toast and leaves state
                            // untouched.
                            String camId = camManager.getCameraIdList()[0];
                            if (isFlashOn == false){
                                // The hardware call comes before the flag and UI updates, so if it
                                // throws, isFlashOn and the images still match the real light.
                                camManager.setTorchMode(camId,true);
                                isFlashOn = true;
                                torchbtn.setBackgroundResource(R.drawable.torch_on);
                                torchsbtn.setBackgroundResource(R.drawable.torch_on_btn);
                                statusTxt.setText("Torch light ON");

                            }else{
                                camManager.setTorchMode(camId,false);
                                isFlashOn = false;
                                statusTxt.setText("Torch light OFF");
                                torchbtn.setBackgroundResource(R.drawable.torch_off);
                                torchsbtn.setBackgroundResource(R.drawable.torch_off_btn);
                            }
                        } catch (Exception e){
                            Toast.makeText(Torch.this, "error", Toast.LENGTH_SHORT).show();
                        }
                    } else if (hasCameraFlash){
                        // Reopens only if an earlier "off" tap released and cleared the camera.
                        // Otherwise it reuses the instance held since the torch was lit.
                        if (camera == null){
                            camera = Camera.open();
                        }
                        parameters = camera.getParameters();
                        camera.startPreview();

                        if (!isFlashOn){
                            torchbtn.setBackgroundResource(R.drawable.torch_on);
                            torchsbtn.setBackgroundResource(R.drawable.torch_on_btn);
                            statusTxt.setText("Torch light ON");
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(parameters);
                            camera.startPreview();
                            isFlashOn = true;
                        } else {
                            statusTxt.setText("Torch light OFF");
                            torchbtn.setBackgroundResource(R.drawable.torch_off);
                            torchsbtn.setBackgroundResource(R.drawable.torch_off_btn);
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(parameters);
                            // Stopping, releasing and nulling in this order lets the next "on" tap
                            // open a fresh camera, and lets onDestroy's null check skip a camera
                            // already given back.
                            camera.stopPreview();
                            camera.release();
                            camera = null;
                            isFlashOn = false;
                        }
                    }
                }
            }
        });
        // Runs the same toggle as the small button and updates both images, so the two buttons
        // always show the same state.
        torchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityCompat.checkSelfPermission(Torch.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED){
                    CAMERApermissions();
                    Toast.makeText(Torch.this, "Camera Permission Require", Toast.LENGTH_SHORT).show();
                } else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        try {
                            camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                            String camId = camManager.getCameraIdList()[0];
                            if (isFlashOn == false){
                                camManager.setTorchMode(camId,true);
                                isFlashOn = true;
                                torchbtn.setBackgroundResource(R.drawable.torch_on);
                                torchsbtn.setBackgroundResource(R.drawable.torch_on_btn);
                                statusTxt.setText("Torch light ON");

                            }else{
                                camManager.setTorchMode(camId,false);
                                isFlashOn = false;
                                statusTxt.setText("Torch light OFF");
                                torchbtn.setBackgroundResource(R.drawable.torch_off);
                                torchsbtn.setBackgroundResource(R.drawable.torch_off_btn);
                            }
                        } catch (Exception e){
                            Toast.makeText(Torch.this, "error", Toast.LENGTH_SHORT).show();
                        }
                    } else if (hasCameraFlash){
                        if (camera == null){
                            camera = Camera.open();
                        }
                        parameters = camera.getParameters();
                        camera.startPreview();

                        if (!isFlashOn){
                            torchbtn.setBackgroundResource(R.drawable.torch_on);
                            torchsbtn.setBackgroundResource(R.drawable.torch_on_btn);
                            statusTxt.setText("Torch light ON");
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(parameters);
                            camera.startPreview();
                            isFlashOn = true;
                        } else {
                            statusTxt.setText("Torch light OFF");
                            torchbtn.setBackgroundResource(R.drawable.torch_off);
                            torchsbtn.setBackgroundResource(R.drawable.torch_off_btn);
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(parameters);
                            camera.stopPreview();
                            camera.release();
                            camera = null;
                            isFlashOn = false;
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the interstitial request with a registered test device id and starts loading it. It
     * is called once, from onCreate.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed(){
        // A lit torch is switched off before leaving, so the light does not stay on once this
        // screen is gone.
        if (isFlashOn == true){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                try {
                    String camId = camManager.getCameraIdList()[0];
                    camManager.setTorchMode(camId,false);
                    isFlashOn = false;
                } catch (CameraAccessException e){
                    e.printStackTrace();
                }
            } else {
                // On the legacy path only the large button's image and the status text are reset,
                // using the camera and parameters held since the torch was lit.
                statusTxt.setText("Torch light OFF");
                torchbtn.setBackgroundResource(R.drawable.torch_off);
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                camera.stopPreview();
                camera.release();
                camera = null;
                isFlashOn = false;
            }
        }
        Intent in = new Intent(Torch.this,MainActivity.class);
        // If MainActivity is already in the back stack, CLEAR_TOP drops the activities above it
        // and brings it forward. finish() then ends this screen in either case.
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        finish();
    }

    /**
     * Releases the legacy camera that a lit torch holds open, as Back does, so that a screen
     * created again, or another app, can open it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the legacy camera is handled here. A torch lit through CameraManager is not
        // switched off by this method.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public void CAMERApermissions() {
        // Asks for CAMERA alone with request code 1. The result arrives asynchronously, after the
        // calling click has already returned.
        ActivityCompat.requestPermissions(Torch.this, new String[]{Manifest.permission.CAMERA}, 1  );
    }
}
