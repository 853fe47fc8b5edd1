/*
 * Receiver that ends or guards the phone-protection mode. It reads "Pincode_ON" from the
 * "Data_Base" preferences. When a PIN is set it opens Check_PIN_Code tagged "Mobile" and stops
 * nothing; without a PIN it stops Background_Service and opens Dont_Touch_Phone.
 */
package com.zenrilio.securephone.donttouchphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

public class StopBackGroundService extends BroadcastReceiver {
    boolean Pincode_ON;
    SharedPreferences prefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        prefs = context.getSharedPreferences("Data_Base", Context.MODE_PRIVATE);
        Pincode_ON = prefs.getBoolean("Pincode_ON", false);
        // Both sides of this version check run the same steps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Pincode_ON) {
                Intent service = new Intent(context, Check_PIN_Code.class);
                service.putExtra("Mobile_Battery", "Mobile");
                // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP
                // removes activities above an existing instance in its task.
                service.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(service);
            } else {
                // Stopping happens only on the no-PIN path; with a PIN, Background_Service keeps
                // running while Check_PIN_Code is shown.
                context.stopService(new Intent(context, Background_Service.class));
                Intent service = new Intent(context, Dont_Touch_Phone.class);
                service.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(service);
            }
        } else {
            if (Pincode_ON) {
                Intent service = new Intent(context, Check_PIN_Code.class);
                service.putExtra("Mobile_Battery", "Mobile");
                service.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(service);
            } else {
                context.stopService(new Intent(context, Background_Service.class));
                Intent service = new Intent(context, Dont_Touch_Phone.class);
                service.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(service);
            }
        }
    }
}
