/*
 * Shows the apps chosen for kids mode as an icon grid and controls the lock service that keeps the
 * phone within that set. onCreate reads the "appsDetector" and "Pincode_ON" flags from the
 * "Data_Base" preferences. It starts or stops Kids_Locked_Apps_Service to match the stored flag.
 * It then builds the grid from installed non-system packages whose names are in TinyDB's
 * "PackageName" list. Turning the switch on starts the service; turning it off either stops the
 * service or hands off to Check_PIN_Code when a PIN is set. Grid taps launch an app only while the
 * switch is on, and back is refused while the switch is checked.
 */
package com.zenrilio.securephone.donttouchphone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class KidsApp extends AppCompatActivity {
    /**
     * App_name, Package_Name and icon hold the values of the package currently examined in
     * getInstalledApps; each loop pass overwrites them, and they mean nothing once the loop ends.
     */
    String App_name;
    String Package_Name;
    ImageView addbtn;
    GridView itemsGridview;
    List<My_App_List_Items> installedApps;
    Kids_Apps_Adapter installedAppAdapter;
    private AdView adview;
    Switch Kids_DetectionSwitch;
    /**
     * prefs and editor point at the same "Data_Base" file that KidsAppReciver also writes
     * "appsDetector" into.
     */
    SharedPreferences prefs;
    /**
     * appsDetector mirrors the switch and gates grid taps. Pincode_ON is read only in onCreate, so
     * a PIN set while this screen is alive is not seen until the activity is created again.
     */
    boolean appsDetector;
    boolean Pincode_ON;
    SharedPreferences.Editor editor;
    TinyDB tinyDB;
    Drawable icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kids_app);
        adview = findViewById(R.id.adview);

        AdRequest adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);

        itemsGridview = findViewById(R.id.itemsGridview);

        addbtn = findViewById(R.id.addBtn);
        Kids_DetectionSwitch = findViewById(R.id.Kids_DetectionSwitch);
        editor = getSharedPreferences("Data_Base", MODE_PRIVATE).edit();
        prefs = getSharedPreferences("Data_Base", MODE_PRIVATE);
        tinyDB = new TinyDB(this);

        Pincode_ON = prefs.getBoolean("Pincode_ON", false);
        appsDetector = prefs.getBoolean("appsDetector", false);
        // The saved state is applied before the change listener is attached below, so restoring it
        // fires no listener, writes nothing and shows no toast.
        Kids_DetectionSwitch.setChecked(appsDetector);
        // The service is brought in line with the stored flag each time the screen is created;
        // stopService on a service that is not running has no effect.
        if (appsDetector) {
            startService(new Intent(KidsApp.this, Kids_Locked_Apps_Service.class));
        } else {
            stopService(new Intent(KidsApp.this, Kids_Locked_Apps_Service.class));
        }

        // Grid positions are indices into installedApps. The list is built only here, so changes
        // to the "PackageName" list appear the next time the activity is created.
        installedApps = getInstalledApps();
        installedAppAdapter = new Kids_Apps_Adapter(KidsApp.this, installedApps);
        itemsGridview.setAdapter(installedAppAdapter);

        addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KidsApp.this, KidsActivity_Apps.class);
                startActivity(intent);

            }
        });

        Kids_DetectionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With a PIN set, the flag stays on until Check_PIN_Code takes the right PIN, so a
                // screen created meanwhile does not stop the service.
                if (isChecked || !Pincode_ON) {
                    editor.putBoolean("appsDetector", isChecked);
                    editor.apply();
                }
                // setChecked with the value the switch already has does not fire this listener
                // again, so this line cannot loop.
                Kids_DetectionSwitch.setChecked(isChecked);
                appsDetector = isChecked;
                if (isChecked) {
                    startService(new Intent(KidsApp.this, Kids_Locked_Apps_Service.class));
                    Toast.makeText(KidsApp.this, "ON", Toast.LENGTH_SHORT).show();
                } else {
                    // With a PIN set, the service is left running here while the switch shows off
                    // and grid taps are refused. Stopping is left to Check_PIN_Code, which is
                    // started with the extra "Mobile_Battery" set to "Kids".
                    if (Pincode_ON) {
                        Intent intent = new Intent(KidsApp.this, Check_PIN_Code.class);
                        intent.putExtra("Mobile_Battery", "Kids");
                        startActivity(intent);
                    } else {
                        stopService(new Intent(KidsApp.this, Kids_Locked_Apps_Service.class));
                        Toast.makeText(KidsApp.this, "OFF", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        itemsGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // i is the grid position, which matches the index into installedApps because
                    // the adapter renders the same list in the same order.
                    if (appsDetector) {
                        startNewActivity(KidsApp.this, installedApps.get(i).getPackage());
                    } else {
                        Toast.makeText(KidsApp.this, "Turn ON switch of kids apps ", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    if (appsDetector) {
                        startNewActivity(KidsApp.this, installedApps.get(i).getPackage());
                    }

                }

            }
        });
    }


    //get installed apps that were chosen as kids apps
    private List<My_App_List_Items> getInstalledApps() {
        // Walks every installed package, skips system and updated-system ones, and keeps those
        // whose package name is in the stored list, in the package manager's order. Label and icon
        // are loaded before the membership test. For example, 40 user packages with two of them
        // listed means 40 label and icon loads and a two-item result.
        List<My_App_List_Items> res = new ArrayList<>();
        List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {

            PackageInfo p = packs.get(i);
            if (isSystemPackage(p)) {
                continue;
            }

            App_name = p.applicationInfo.loadLabel(getPackageManager()).toString();
            Package_Name = p.applicationInfo.packageName;
            icon = p.applicationInfo.loadIcon(getPackageManager());

            // The stored list is read again for each package. contains is an exact string match,
            // so each installed package yields at most one entry even if its name is stored twice.
            if (tinyDB.getListString("PackageName").contains(Package_Name)) {
                res.add(new My_App_List_Items(App_name, Package_Name, icon));
            }
        }

        return res;
    }

    //this method is to know whether it is a system package (or an updated system package) or not
    private boolean isSystemPackage(PackageInfo pki) {
        // A preinstalled app carries FLAG_SYSTEM, and once updated it also carries
        // FLAG_UPDATED_SYSTEM_APP. Either bit makes the AND non-zero, so such apps never appear in
        // the grid even if they were chosen.
        return ((pki.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0);
    }

    //method to start new activity to open another app
    public void startNewActivity(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
        }
        // FLAG_ACTIVITY_NEW_TASK lets the call work from any Context, not only an activity, and
        // opens the target in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    @Override
    public void onBackPressed() {
        // While the switch is checked, back only shows a toast. Otherwise it returns to
        // MainActivity, and CLEAR_TOP finishes activities above an existing MainActivity instance.
        if (Kids_DetectionSwitch.isChecked()) {
            Toast.makeText(KidsApp.this, "Turn OFF Kids detection switch", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(KidsApp.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
