/*
 * Shows the activity_error layout and nothing else; it reads no intent extras and keeps no state.
 */
package com.peltetra.bitcointools;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sin conexión a la red: SplashActivity abre esta pantalla, que solo muestra el aviso.
 */
public class ErrorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
    }
}
