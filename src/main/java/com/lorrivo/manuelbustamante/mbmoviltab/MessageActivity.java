/*
 * Screen that shows the "URL" and "IP" extras of its starting intent on two labelled lines; an
 * absent extra shows as null, since Java string concatenation turns null into that text.
 */
package com.lorrivo.manuelbustamante.mbmoviltab;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the URL and the IP that it is handed.
 */
public class MessageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        TextView mMensaje = findViewById(R.id.mensaje);
        mMensaje.setText("URL: " + getIntent().getStringExtra("URL") + "\nIP: " + getIntent().getStringExtra("IP"));
    }
}
