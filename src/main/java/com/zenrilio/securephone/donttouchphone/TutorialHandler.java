/*
 * Keeps one boolean, "Seen", in the private "Tutorial" preferences. Before any write it reads
 * false, so on first run the tutorial counts as not seen.
 */
package com.zenrilio.securephone.donttouchphone;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the tutorial was seen, in the "Tutorial" preferences.
 */
public class TutorialHandler {
    private SharedPreferences prefs;

    public TutorialHandler(Context context) {
        prefs = context.getSharedPreferences("Tutorial", Context.MODE_PRIVATE);
    }

    public void setTutorialState(boolean seen) {
        prefs.edit().putBoolean("Seen", seen).apply();
    }

    public boolean getTutorialState() {
        return prefs.getBoolean("Seen", false);
    }
}
