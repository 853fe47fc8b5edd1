/*
 * Receiver for the battery-protection mode that reads the same "Pincode_ON" flag from "Data_Base"
 * as StopBackGroundService and branches on it.
 */
package com.zenrilio.securephone.donttouchphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Battery version of the stop receiver: with a PIN it opens Check_PIN_Code tagged "Battery", and
 * without one it clears "ChargingBtry", so that Charging_Detector does not start the service again,
 * stops Batter_Service and opens Charging_Detector.
 */
public class StopService extends BroadcastReceiver {
    /**
     * Refilled on each onReceive. A missing key reads as false, so without a stored PIN setting
     * the stop happens at once.
     */
    boolean Pincode_ON;
    SharedPreferences prefs;
    @Override
    public void onReceive(Context context, Intent intent) {
        prefs = context.getSharedPreferences("Data_Base", Context.MODE_PRIVATE);
        Pincode_ON = prefs.getBoolean("Pincode_ON", false);
        // The version check leads to identical steps in both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Pincode_ON) {
                Intent service = new Intent(context, Check_PIN_Code.class);
                // Check_PIN_Code receives "Battery" under "Mobile_Battery", where
                // StopBackGroundService sends "Mobile".
                service.putExtra("Mobile_Battery", "Battery");
                // NEW_TASK is required because a receiver's context is not an activity, and
                // CLEAR_TOP reuses an existing instance.
                service.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(service);
            } else {
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the cleared flag is already readable from "Data_Base" when
                // Charging_Detector starts.
                prefs.edit().putBoolean("ChargingBtry", false).apply();
                context.stopService(new Intent(context, Batter_Service.class));
                Intent service = new Intent(context, Charging_Detector.class);
                service.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(service);
            }
        } else {
            if (Pincode_ON) {
                Intent service = new Intent(context, Check_PIN_Code.class);
                service.putExtra("Mobile_Battery", "Battery");
                service.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(service);
            } else {
                prefs.edit().putBoolean("ChargingBtry", false).apply();
                context.stopService(new Intent(context, Batter_Service.class));
                Intent service = new Intent(context, Charging_Detector.class);
                service.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(service);
            }
        }
    }
}
