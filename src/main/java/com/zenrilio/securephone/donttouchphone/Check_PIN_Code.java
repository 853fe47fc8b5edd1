/*
 * Shows a numeric keypad that builds a PIN in the text field. On OK or back, it checks that PIN
 * against the one stored in the "Data_Base" preferences, then stops the detection services and
 * returns to MainActivity. onCreate must run first: it binds the views and loads prefs, editor,
 * Pincode_ON and type, which both the OK listener and onBackPressed read. The "Mobile_Battery"
 * extra decides which preference and view state are reset after a matching PIN. For example,
 * "Battery" turns off the charging switch that Charging_Detector exposes as a static field. When
 * Pincode_ON is false, the stored PIN is never compared.
 */
package com.zenrilio.securephone.donttouchphone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

public class Check_PIN_Code extends AppCompatActivity {
    EditText Pinedt1;
    ImageView oneb,twob,threeb,fourb,fiveb,sixb,sevenb,eightb,nineb,zerob,cut_Btn;
    TextView ok_Btn;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    Switch Pin_Switch;
    /**
     * Read once in onCreate, so a change to the "Pincode_ON" preference while this screen is open
     * is not seen until it is created again.
     */
    boolean Pincode_ON;
    /**
     * Set from the "Mobile_Battery" intent extra and compared against "Battery", "Mobile" and
     * "Kids" after a matching PIN; Dont_Touch_Phone passes "Mobile".
     */
    String type="";
    int count = 0;
    @Override
    public void onBackPressed() {
        // Back never simply closes this screen, since super.onBackPressed is not called in any
        // branch. Fewer than four characters is rejected. Longer input passes this check and is
        // then compared whole, so "12345" cannot match a stored "1234".
        if (Pinedt1.getText().toString().length()<4){
            Toast.makeText(Check_PIN_Code.this, "PIN code length in 4 digits", Toast.LENGTH_SHORT).show();
        }
        else if (Pincode_ON){
            // The fallback "null" is used when no PIN has been saved; the entered text has to
            // equal the stored string exactly.
            if (prefs.getString("PinCode","null").equals(Pinedt1.getText().toString())){
                // The three services are stopped whatever type this screen was opened with; type
                // only adds the preference and view resets below.
                stopService(new Intent(Check_PIN_Code.this, Batter_Service.class));
                stopService(new Intent(Check_PIN_Code.this, Background_Service.class));
                stopService(new Intent(Check_PIN_Code.this, Kids_Locked_Apps_Service.class));
                Intent intent = new Intent(Check_PIN_Code.this,MainActivity.class);
                // CLEAR_TOP finishes the activities above an existing MainActivity in the task,
                // including this screen, instead of stacking a new copy on top of it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (type.equals("Battery")){
                            // Persisting false keeps the stored flag in step with the switch being
                            // turned off below.
                            editor.putBoolean("ChargingBtry",false);
                            editor.apply();
                            // The switch's listener is let go first: with a PIN set it would open
                            // this screen again.
                            Charging_Detector.charging_Switch.setOnCheckedChangeListener(null);
                            Charging_Detector.charging_Switch.setChecked(false);
                            Charging_Detector.start_stop_btn.setImageResource(R.drawable.start_button);
                        }
                if (type.equals("Mobile")){
                }
                if (type.equals("Kids")){
                            // Clearing "appsDetector" records that the app-lock detector is off,
                            // matching the service stopped above.
                            editor.putBoolean("appsDetector",false);
                            editor.apply();
                        }
            }
            else {
                Toast.makeText(Check_PIN_Code.this, "PIN code not match", Toast.LENGTH_SHORT).show();
            }
        }
        else{
            // With PIN protection off, any entry of four or more characters stops the battery and
            // background services and returns to MainActivity; no preference is changed on this
            // path.
            stopService(new Intent(Check_PIN_Code.this, Batter_Service.class));
            stopService(new Intent(Check_PIN_Code.this, Background_Service.class));
            Intent intent = new Intent(Check_PIN_Code.this,MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check__pin__code);
        Pinedt1 = findViewById(R.id.Pinedt1);
        oneb = findViewById(R.id.oneb);
        twob = findViewById(R.id.twob);
        threeb = findViewById(R.id.threeb);
        fourb = findViewById(R.id.fourb);
        fiveb = findViewById(R.id.fiveb);
        sixb = findViewById(R.id.sixb);
        sevenb = findViewById(R.id.sevenb);
        eightb = findViewById(R.id.eightb);
        nineb = findViewById(R.id.nineb);
        zerob = findViewById(R.id.zerob);
        ok_Btn = findViewById(R.id.ok_Btn);
        cut_Btn = findViewById(R.id.cut_Btn);
        Pin_Switch = findViewById(R.id.Pin_Switch);
        type = getIntent().getStringExtra("Mobile_Battery");
        // The editor and the reader both use the "Data_Base" file that Dont_Touch_Phone also
        // reads; the one editor is reused for every apply.
        editor = getSharedPreferences("Data_Base",MODE_PRIVATE).edit();
        prefs = getSharedPreferences("Data_Base",MODE_PRIVATE);
        Pincode_ON = prefs.getBoolean("Pincode_ON",false);
        // The switch is hidden; this screen only enters and checks a PIN.
        Pin_Switch.setVisibility(View.INVISIBLE);
        oneb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each digit key appends one character at the end of the field; there is no upper
                // length limit here.
                Pinedt1.append("1");
            }
        });
        twob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Pinedt1.append("2");
            }
        });
        threeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Pinedt1.append("3");
            }
        });
        fourb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Pinedt1.append("4");
            }
        });
        fiveb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Pinedt1.append("5");
            }
        });
        sixb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Pinedt1.append("6");
            }
        });
        sevenb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Pinedt1.append("7");
            }
        });
        eightb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Pinedt1.append("8");
            }
        });
        nineb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Pinedt1.append("9");
            }
        });
        zerob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Pinedt1.append("0");
            }
        });
        ok_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same rules as onBackPressed apply: under four characters is rejected,
                // otherwise the PIN check or the no-PIN path runs.
                if (Pinedt1.getText().toString().length()<4){
                    Toast.makeText(Check_PIN_Code.this, "PIN code length in 4 digits", Toast.LENGTH_SHORT).show();
                }
                else if (Pincode_ON){

                    if (prefs.getString("PinCode","null").equals(Pinedt1.getText().toString())){
                        stopService(new Intent(Check_PIN_Code.this, Batter_Service.class));
                        stopService(new Intent(Check_PIN_Code.this, Background_Service.class));
                        stopService(new Intent(Check_PIN_Code.this, Kids_Locked_Apps_Service.class));
                        Intent intent = new Intent(Check_PIN_Code.this,MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        if (type.equals("Battery")){
                            editor.putBoolean("ChargingBtry",false);
                            editor.apply();
                            Charging_Detector.charging_Switch.setOnCheckedChangeListener(null);
                            Charging_Detector.charging_Switch.setChecked(false);
                            Charging_Detector.start_stop_btn.setImageResource(R.drawable.start_button);
                        }
                        if (type.equals("Mobile")){
                        }
                        if (type.equals("Kids")){
                            editor.putBoolean("appsDetector",false);
                            editor.apply();

                        }
                    }
                    else {
                        Toast.makeText(Check_PIN_Code.this, "PIN code not match", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    // On the no-PIN path, OK also stops Kids_Locked_Apps_Service, which the back
                    // path leaves running.
                    stopService(new Intent(Check_PIN_Code.this, Batter_Service.class));
                    stopService(new Intent(Check_PIN_Code.this, Background_Service.class));
                    stopService(new Intent(Check_PIN_Code.this, Kids_Locked_Apps_Service.class));
                    Intent intent = new Intent(Check_PIN_Code.this,MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        cut_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cursorPosition is really the text length, so this always removes the last
                // character, wherever the cursor is.
                int cursorPosition = Pinedt1.getText().length();
                // The guard skips an empty field, where delete(-1, 0) would be out of range.
                if (cursorPosition > 0){
                    Pinedt1.getText().delete(cursorPosition - 1, cursorPosition);
                }
            }
        });
    }
}
