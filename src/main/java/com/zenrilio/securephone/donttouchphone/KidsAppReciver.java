/*
 * Handles the "Stop Service" action on the lock service's notification. With a PIN enabled it only
 * opens Check_PIN_Code. Otherwise it clears "appsDetector", stops Kids_Locked_Apps_Service and
 * brings KidsApp to the front so its switch reads off.
 */
package com.zenrilio.securephone.donttouchphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

public class KidsAppReciver extends BroadcastReceiver {
    SharedPreferences.Editor editor;
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences("Data_Base", Context.MODE_PRIVATE);
        // Returning here leaves both the flag and the service untouched; turning them off is left
        // to the PIN screen.
        if (prefs.getBoolean("Pincode_ON", false)) {
            Intent pinIntent = new Intent(context, Check_PIN_Code.class);
            pinIntent.putExtra("Mobile_Battery", "Kids");
            pinIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(pinIntent);
            return;
        }
        // Both branches perform the same steps, so the result is the same on every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            editor = context.getSharedPreferences("Data_Base", Context.MODE_PRIVATE).edit();
            // The flag must be false before KidsApp starts, because its onCreate reads the flag
            // and would otherwise start the service again. apply updates the in-memory preferences
            // at once, so that read sees false.
            editor.putBoolean("appsDetector", false);
            editor.apply();
            context.stopService(new Intent(context, Kids_Locked_Apps_Service.class));
            Intent kidsAppIntent = new Intent(context, KidsApp.class);
            kidsAppIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(kidsAppIntent);
        }else {


            editor = context.getSharedPreferences("Data_Base", Context.MODE_PRIVATE).edit();
            editor.putBoolean("appsDetector", false);
            editor.apply();
            context.stopService(new Intent(context, Kids_Locked_Apps_Service.class));
            Intent kidsAppIntent = new Intent(context, KidsApp.class);
            kidsAppIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(kidsAppIntent);
        }
    }
}
