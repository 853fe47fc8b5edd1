// Stand-in for the foreground-app checker library (not served here): while started it looks up the
// app in front every timeout ms from UsageStatsManager's events and calls the listener registered
// for that package, or the one for any other package.
package com.rvalerio.fgchecker;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class AppChecker {
    public interface Listener {
        void onForeground(String process);
    }

    private final Map<String, Listener> listeners = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener otherListener;
    private long timeout = 1000;
    private Runnable check;

    public AppChecker when(String packageName, Listener listener) {
        listeners.put(packageName, listener);
        return this;
    }

    public AppChecker whenOther(Listener listener) {
        otherListener = listener;
        return this;
    }

    public AppChecker timeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public void start(Context context) {
        final UsageStatsManager usage = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        check = new Runnable() {
            @Override
            public void run() {
                String foreground = foreground(usage);
                Listener listener = listeners.containsKey(foreground) ? listeners.get(foreground) : otherListener;
                if (foreground != null && listener != null) {
                    listener.onForeground(foreground);
                }
                handler.postDelayed(this, timeout);
            }
        };
        handler.post(check);
    }

    public void stop() {
        handler.removeCallbacks(check);
    }

    /** The package of the last move to the foreground in the past hour, or null. */
    private static String foreground(UsageStatsManager usage) {
        long now = System.currentTimeMillis();
        UsageEvents events = usage.queryEvents(now - 60 * 60 * 1000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String foreground = null;
        while (events != null && events.getNextEvent(event)) {
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foreground = event.getPackageName();
            }
        }
        return foreground;
    }
}
