/*
 * Password gate for the protected screens. On the button press it compares the typed text with the
 * stored "ip" preference. On a match it starts the screen chosen by the caller's extra and closes
 * itself.
 */
package com.lorrivo.manuelbustamante.mbmoviltab;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Asks for the device password (setting "ip"), then opens what ActivityToOpen names:
 * 0 the settings, 1 the Star port search, 2 the system's Bluetooth settings.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        final EditText mPassword = findViewById(R.id.password);
        findViewById(R.id.entrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read from the default shared preferences, the store SettingsActivity edits, so a
                // changed "ip" applies on the next press; "1.1" is what is expected while nothing
                // is stored.
                String sIP = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).getString("ip", "1.1");
                String sPassword = mPassword.getText().toString();
                // An empty entry is refused before the comparison, so a blank stored value can
                // never be matched; on failure the gate stays open for another try.
                if (sPassword.isEmpty() || !sPassword.equals(sIP)) {
                    Toast.makeText(LoginActivity.this, "Contraseña incorrecta", Toast.LENGTH_LONG).show();
                    return;
                }
                // A missing extra counts as 0, the settings screen; a value outside 0 to 2 starts
                // nothing but the gate still closes.
                switch (getIntent().getIntExtra("ActivityToOpen", 0)) {
                    case 0:
                        startActivity(new Intent(LoginActivity.this, SettingsActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(LoginActivity.this, SearchPortActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                        break;
                }
                // Finishing drops the gate from the back stack, so Back from the opened screen
                // does not return to it.
                finish();
            }
        });
    }
}
