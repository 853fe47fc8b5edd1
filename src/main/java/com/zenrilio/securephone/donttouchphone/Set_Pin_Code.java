package com.zenrilio.securephone.donttouchphone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

/**
 * PIN setup screen on Check_PIN_Code's keypad. OK stores a PIN of at least 4 digits as "PinCode"
 * and turns "Pincode_ON" on; the switch turns protection off, and on again only over a stored PIN.
 */
public class Set_Pin_Code extends Check_PIN_Code {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Pin_Switch.setVisibility(View.VISIBLE);
        Pin_Switch.setChecked(Pincode_ON);
        Pin_Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Pincode_ON = isChecked && prefs.contains("PinCode");
                editor.putBoolean("Pincode_ON", Pincode_ON);
                editor.apply();
                Pin_Switch.setChecked(Pincode_ON);
            }
        });
        ok_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Pinedt1.getText().toString().length() < 4) {
                    Toast.makeText(Set_Pin_Code.this, "PIN code length in 4 digits", Toast.LENGTH_SHORT).show();
                } else {
                    editor.putString("PinCode", Pinedt1.getText().toString());
                    editor.putBoolean("Pincode_ON", true);
                    editor.apply();
                    Toast.makeText(Set_Pin_Code.this, "PIN code saved", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Set_Pin_Code.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Leaving the setup screen needs no PIN.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
