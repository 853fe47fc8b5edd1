package com.zenrilio.securephone.donttouchphone;

import android.graphics.drawable.Drawable;

/**
 * One installed app as the kids lists show it: its name, package and icon.
 */
public class My_App_List_Items {
    private String name;
    private String packageName;
    private Drawable icon;

    public My_App_List_Items(String name, String packageName, Drawable icon) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getPackage() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }
}
