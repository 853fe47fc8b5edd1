/*
 * Lists the user-installed apps in a RecyclerView, and both the save button and the back key lead
 * to KidsApp. getInstalledApps asks the PackageManager for every package and drops system ones
 * through isSystemPackage. It wraps each remaining label, package name and icon in a
 * My_App_List_Items for My_Apps_Adapter. startNewActivity opens a given package, or its store page
 * when it has no launch intent. clearApplicationData, with deleteDir, removes this app's private
 * files except the lib folder.
 */
package com.zenrilio.securephone.donttouchphone;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class KidsActivity_Apps extends AppCompatActivity {
    ImageView save_btn;
    private AdView adview;

    List<My_App_List_Items> installedApps;
    My_Apps_Adapter installedAppAdapter;
    RecyclerView userInstalledApps;
    /**
     * Scratch fields overwritten for each package in getInstalledApps; after the loop they hold
     * the last listed app.
     */
    String App_name;
    String Package_Name;
    Drawable icon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kids__apps);
        adview = findViewById(R.id.adview);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adview.loadAd(adRequest);
        save_btn = findViewById(R.id.save_btn);
        userInstalledApps = findViewById(R.id.installed_app_list);


        // The list is built once here, so apps installed later appear only when this screen is
        // created again.
        installedApps = getInstalledApps();
        installedAppAdapter = new My_Apps_Adapter(this, installedApps);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        userInstalledApps.setLayoutManager(mLayoutManager);
        userInstalledApps.setItemAnimator(new DefaultItemAnimator());
        userInstalledApps.setAdapter(installedAppAdapter);

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save only goes to KidsApp; nothing is written in this class.
                Intent intent = new Intent(KidsActivity_Apps.this, KidsApp.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    private List<My_App_List_Items> getInstalledApps() {
        List<My_App_List_Items> res = new ArrayList<>();
        // Flag 0 asks for basic package info without extra fields such as activities or
        // permissions.
        List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if (!isSystemPackage(p)) {
                App_name = p.applicationInfo.loadLabel(getPackageManager()).toString();
                Package_Name = p.applicationInfo.packageName;
                icon = p.applicationInfo.loadIcon(getPackageManager());
                res.add(new My_App_List_Items(App_name, Package_Name, icon));
            }
        }
        return res;
    }

    private boolean isSystemPackage(PackageInfo pkgInfo) {
        // Example: an app the user installed has neither bit in flags, so the masked value is 0
        // and the app is kept. A preinstalled app that received an update has
        // FLAG_UPDATED_SYSTEM_APP set and is dropped.
        ApplicationInfo info = pkgInfo.applicationInfo;
        // pre-installed system apps, including updated ones
        return ((ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) & info.flags) != 0;
    }

    public void startNewActivity(Context context, String packageName) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            // No launch intent: open the app's store page instead
            launchIntent = new Intent(Intent.ACTION_VIEW);
            launchIntent.setData(Uri.parse("market://details?id=" + packageName));
        }
        // NEW_TASK is needed when context is not an Activity, and it starts the target in its own
        // task.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }

    public void clearApplicationData() {
        File cacheDirectory = getCacheDir();
        // The cache directory's parent is this app's data directory, so its entries are the app's
        // private folders and files.
        File applicationDirectory = new File(cacheDirectory.getParent());
        if (applicationDirectory.exists()) {
            String[] fileNames = applicationDirectory.list();
            for (String fileName : fileNames) {
                // lib is skipped; every other entry goes through deleteDir, and a failure there is
                // not reported here.
                if (!fileName.equals("lib")) {
                    deleteDir(new File(applicationDirectory, fileName));
                }
            }
        }
    }

    public static boolean deleteDir(File dir) {
        // Directories are emptied depth-first, since File.delete fails on a directory that still
        // has entries.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                // The first failure stops the walk and returns false, leaving the remaining
                // entries in place.
                if (!success) {
                    return false;
                }
            }
        }
        // Reached for a file, or for a directory whose children have all been deleted.
        return dir.delete();
    }

    @Override
    public void onBackPressed() {
        // Back goes to KidsApp like the save button, instead of finishing this screen.
        Intent intent = new Intent(KidsActivity_Apps.this, KidsApp.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
