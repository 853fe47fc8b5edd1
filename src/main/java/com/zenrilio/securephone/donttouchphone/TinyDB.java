/*
 * Stores a string list as one preference string, with entries joined by newlines, and splits it on
 * newlines when read. An entry that contains a newline therefore comes back as two entries.
 */
package com.zenrilio.securephone.donttouchphone;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keeps string lists in the default SharedPreferences, one line per entry.
 */
public class TinyDB {
    private SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public ArrayList<String> getListString(String key) {
        String joined = preferences.getString(key, "");
        // An absent or empty value gives a new, modifiable, empty list. A saved empty list also
        // reads back as empty.
        return joined.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(joined.split("\n")));
    }

    public void putListString(String key, ArrayList<String> list) {
        preferences.edit().putString(key, TextUtils.join("\n", list)).apply();
    }
}
