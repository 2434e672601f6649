/*
 * Shows the app's about screen and adds an entry to the application's shared history list when it
 * is created. It sets up a toolbar with an up arrow, a floating button that opens a mail chooser,
 * and a line showing the installed version read from the package manager. The link handlers each
 * pass one fixed address to openWeb. Both the up arrow and the back key go through volver, which
 * returns to MainActivity and closes this screen.
 */
package com.peltetra.bitcointools;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.peltetra.bitcointools.Complements.Comun;
import com.peltetra.bitcointools.Model.HistorialModel;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ((Comun) getApplication()).getHistorial().add(new HistorialModel(7, "", "", "", "", 0, 0, 0, false, false));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is nullable, so the up-arrow flags are only set when an action bar
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"admin@devsite.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Bitcoin Tools user");
                    // The message/rfc822 type limits the chooser to apps that handle mail
                    // messages, so the recipient and subject extras reach a mail client.
                    emailIntent.setType("message/rfc822");
                    startActivity(Intent.createChooser(emailIntent, "Choose Mail App"));
            }
        });

        TextView txtVersion = findViewById(R.id.txtVersion);
        PackageManager manager = getApplicationContext().getPackageManager();
        // The version name comes from the package info. With versionName "1.4" the text reads the
        // versionApp string followed by " 1.4". If the package lookup fails, the field is left
        // empty instead.
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    getApplicationContext().getPackageName(), 0);
            txtVersion.setText(getString(R.string.versionApp) + " " + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            txtVersion.setText("");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is handled by volver, which finishes this activity. The item is still
        // passed to the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            volver();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        volver();
    }

    /**
     * Opens MainActivity with extra BACK set to "about", then finishes. This screen is not left on
     * the back stack beneath the new MainActivity.
     */
    private void volver() {
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("BACK", "about");
        startActivity(i);
        finish();
    }

    /**
     * Each link method takes a View so it fits the signature of a layout click handler. It ignores
     * the view and opens its own fixed address.
     */
    public void aboutPeltetra(View view) {
        openWeb("https://devsite.example");
    }

    public void aboutCoinMarketCap(View view) {
        openWeb("https://blockchain.coinmarketcap.com");
    }

    public void aboutCoinCap(View view) {
        openWeb("https://coincap.io/");
    }

    public void aboutBtcCom(View view) {
        openWeb("https://btc.com/");
    }

    public void aboutBlockExplorer(View view) {
        openWeb("https://blockexplorer.com");
    }

    public void aboutCoinpaprika(View view) {
        openWeb("https://coinpaprika.com/");
    }

    public void aboutCryptoCompare(View view) {
        openWeb("https://www.cryptocompare.com");
    }

    public void aboutBloCkcypher(View view) {
        openWeb("https://www.blockcypher.com");
    }

    public void aboutBlockchain(View view) {
        openWeb("https://www.blockchain.com");
    }

    public void aboutPrivacyPolicy(View view) {
        openWeb("https://devsite.example/bitcointools/privacy.html");
    }

    public void aboutMessari(View view) {
        openWeb("https://messari.io/");
    }

    public void aboutBS2MMO(View view) {
        openWeb("https://games-blog.example/");
    }

    public void aboutBlockchainGaraje(View view) {
        openWeb("https://chain-blog.example/");
    }

    public void aboutBestFaucets(View view) {
        openWeb("https://devsite.example/cripto/faucets.html");
    }

    /**
     * Builds an ACTION_VIEW intent from the parsed address, letting the system choose an app that
     * can view it, usually a browser.
     */
    public void openWeb(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
}
