/*
 * Keeps the phone on the kids apps as a foreground service. On creation it starts an AppChecker
 * that watches the foreground package. Whenever a package other than this app, and not in the
 * TinyDB "PackageName" list, comes forward, it relaunches KidsApp. onStartCommand posts the
 * persistent notification, whose "Stop Service" action broadcasts to KidsAppReciver. onDestroy
 * stops the checker.
 */
package com.zenrilio.securephone.donttouchphone;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.rvalerio.fgchecker.AppChecker;

public class Kids_Locked_Apps_Service extends Service {
    private AppChecker appChecker;
    /**
     * Set in onCreate before startChecker runs, because the checker's listener uses it to build
     * the KidsApp intent.
     */
    private Context context = null;
    TinyDB tinydb;
    Notification notification;
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate() {
        super.onCreate();
        context = this.getApplicationContext();
        tinydb = new TinyDB(context);
        // onCreate runs once per service instance, so repeated startService calls from KidsApp do
        // not add further checkers.
        startChecker();

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // The broadcast goes explicitly to KidsAppReciver. Calling getBroadcast with the same
            // intent and request code 0 on each start returns the existing PendingIntent.
            Intent stopIntent = new Intent(this, KidsAppReciver.class);
            // The extra carries 1034, the same id passed to startForeground and notify below.
            stopIntent.putExtra("android.intent.extra.NOTIFICATION_ID", 1034);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, stopIntent, 0);
            // From API 26 a channel is needed, and startForeground promotes the service. On older
            // versions a notification is only posted with notify, and the service is not promoted
            // to the foreground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = createNotificationChannel();
                notification = new NotificationCompat.Builder(getApplicationContext(), channelId)
                        .setOngoing(true)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentTitle("Kids App Service Is Running")
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .setAutoCancel(true)
                        .setWhen(0)
                        .addAction(R.drawable.stop_battery_detector, "Stop Service", pendingIntent)
                        .build();
                // Passing the notification with id 1034 binds it to the service for as long as the
                // service stays in the foreground.
                startForeground(1034, notification);
            } else {
                // Below API 26, tapping the notification body opens Charging_Detector; the "Stop
                // Service" action still goes to KidsAppReciver.
                Intent notificationIntent = new Intent(this, Charging_Detector.class);
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

                Notification notification = new Notification.Builder(this)
                        .setContentTitle("Kids App Service Is Running ")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(contentIntent)
                        .setAutoCancel(false)
                        .setWhen(0)
                        .addAction(R.drawable.stop_battery_detector, "Stop Service", pendingIntent)
                        .build();


                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.notify(1034, notification);

            }


        } catch (Exception e) {
            // A failure while building or posting the notification is only logged, and the service
            // still returns START_STICKY.
            Log.e("catch", "catch");
        }
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // runs again and restarts the checker.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only used through startService and stopService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // appChecker is set in onCreate, so it is non-null here whenever onCreate has completed.
        appChecker.stop();
    }


    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel() {
        // Creating a channel with an id that already exists does not duplicate it, so every
        // onStartCommand on API 26+ reuses this one channel.
        String channelId = "KidsServiceapp";
        String channelName = "KidsServiceappChannel";
        NotificationChannel notificationChannel = new NotificationChannel(channelId,channelName, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setShowBadge(false);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
        return channelId;
    }


    // this method is to check which app opened; apps not in the kids list bring back the kids screen
    private void startChecker() {
        appChecker = new AppChecker();
        // While this app's own package is in front, the listener only logs the list size, so
        // screens of this app are never replaced by KidsApp.
        appChecker.when(getPackageName(), new AppChecker.Listener() {
            @Override
            public void onForeground(String process) {
                Log.e("pn1", tinydb.getListString("PackageName").size() + "");
            }
        }).whenOther(new AppChecker.Listener() {
            @Override
            public void onForeground(String process) {
                Log.e("pn", process);
                // The list is read again from TinyDB on each check, so edits take effect without
                // restarting the service. For example, with only "com.example.game" stored, a
                // browser coming forward triggers a KidsApp relaunch, while the game does not.
                if (!tinydb.getListString("PackageName").contains(process)) {
                    Intent intent = new Intent(context, KidsApp.class);
                    // NEW_TASK is required to start an activity from a service context. CLEAR_TOP
                    // finishes activities above an existing KidsApp instance.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

            }
        }).timeout(1000).start(this);

    }
}
