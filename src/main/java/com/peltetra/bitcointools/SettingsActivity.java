/*
 * Shows and edits app preferences held on the shared application object: the currency choice, the
 * chart display options and an API key, plus an action that deletes the saved wallets. onCreate
 * copies the current values from the application object into the widgets. Edits stay only in the
 * widgets until the user leaves by the back button or the action-bar up arrow. Either path runs
 * saveSettings, which writes the values back to the application object and to the "settings"
 * SharedPreferences file, then runs volver to open MainActivity. Wallet deletion is separate and
 * takes effect as soon as it is confirmed.
 */
package com.peltetra.bitcointools;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.peltetra.bitcointools.Complements.Comun;
import com.peltetra.bitcointools.Helper.WalletManager;
import com.peltetra.bitcointools.Model.HistorialModel;

import java.util.Locale;
import java.util.Objects;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Shared application object, cast from getApplication(); it holds the live settings that
     * saveSettings reads and overwrites.
     */
    private Comun c;
    private RadioButton rbUSD, rbEUR;
    private CheckBox cbAxes, cbGrid, cbFill, cbDescription, cbValues;
    private TextView txtKeyCMC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        c = ((Comun) getApplication());
        // Appends an entry to the history list kept on the application object each time this
        // screen is created.
        c.getHistorial().add(new HistorialModel(8, "", "", "", "", 0, 0, 0, false, false));
        // requireNonNull throws at once if the theme gives no action bar, so the unchecked call on
        // the next line can rely on it.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rbUSD = findViewById(R.id.rbUSD);
        rbEUR = findViewById(R.id.rbEUR);
        cbAxes = findViewById(R.id.cbAxes);
        cbGrid = findViewById(R.id.cbGrid);
        cbFill = findViewById(R.id.cbFill);
        cbDescription = findViewById(R.id.cbDescription);
        cbValues = findViewById(R.id.cbValues);
        ImageButton btnGetAPIKeyCMC = findViewById(R.id.btnGetAPIKeyCMC);
        txtKeyCMC = findViewById(R.id.txtKeyCMC);
        ImageButton btnInfoAPIKeyCMC = findViewById(R.id.btnInfoAPIKeyCMC);
        ImageButton btnPasteAPIKeyCMC = findViewById(R.id.btnPasteAPIKeyCMC);
        ImageButton btnDeleteApiKey = findViewById(R.id.btnDeleteApiKey);
        CardView cardDatabase = findViewById(R.id.cardDatabase);

        // The two currency buttons are restored from two separate flags and are saved back to both
        // flags.
        rbUSD.setChecked(c.isUsd());
        rbEUR.setChecked(c.isEur());
        cbAxes.setChecked(c.isAxes());
        cbGrid.setChecked(c.isGrid());
        cbFill.setChecked(c.isFill());
        cbDescription.setChecked(c.isDescription());
        // This checkbox mirrors the isDeslizar flag and is persisted under the key "VALUES".
        cbValues.setChecked(c.isDeslizar());

        // A stored key equal to the default counts as no user key: the field is left blank and the
        // delete button hidden. saveSettings reverses this by storing the default again when the
        // field is empty.
        if(c.getCmcKEY().equals(c.getCmcKEY_default())){
            txtKeyCMC.setText("");
            btnDeleteApiKey.setVisibility(View.GONE);
        } else {
            txtKeyCMC.setText(c.getCmcKEY());
            btnDeleteApiKey.setVisibility(View.VISIBLE);
        }

        btnGetAPIKeyCMC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent action= new Intent(Intent.ACTION_VIEW);
                action.setData(Uri.parse("https://pro.coinmarketcap.com/signup"));
                startActivity(action);
            }
        });

        btnInfoAPIKeyCMC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a device language of "es" gets the Spanish info page; every other language
                // gets the English one.
                String url;
                // Solo para poner la web en español...
                if("es".equals(Locale.getDefault().getLanguage())){
                    url = "https://maker.example/bitcointools/info_cmc.html";
                } else {
                    url = "https://maker.example/bitcointools/info_cmc_en.html";
                }
                Intent action= new Intent(Intent.ACTION_VIEW);
                action.setData(Uri.parse(url));
                startActivity(action);
            }
        });

        btnPasteAPIKeyCMC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getText returns null when the first clip item holds no text, so that case falls
                // through to the error toast. Pasting only fills the field; nothing is stored
                // until saveSettings runs.
                ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                // El portapapeles puede contener algo que no es texto
                CharSequence clipText = cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).getText() : null;
                if(clipText != null) {
                    // Lo limpio de espacios, asegurándome:
                    String keyCMC = clipText.toString().trim();
                    txtKeyCMC.setText(keyCMC);
                    btnDeleteApiKey.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(SettingsActivity.this, getResources().getString(R.string.error_paste_apy_key_cmc), Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnDeleteApiKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field does not remove the key yet; on save the empty text is
                // replaced by the default key.
                txtKeyCMC.setText("");
                btnDeleteApiKey.setVisibility(View.GONE);
            }
        });

        // Solo se muestra la opción de borrar la BD si hay wallets guardadas
        final WalletManager walletManager = new WalletManager(this);
        // The cursor is used only for its row count and is closed straight after, so the card's
        // visibility is decided once, when the screen is created.
        Cursor wallets = walletManager.cargarCursorWallet();
        if(wallets.getCount() > 0) {
            cardDatabase.setVisibility(View.VISIBLE);
        } else {
            cardDatabase.setVisibility(View.GONE);
        }
        wallets.close();

        ImageButton btnDeleteBD = findViewById(R.id.btnDeleteBD);
        btnDeleteBD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both dialog buttons, and only the positive button deletes.
                // walletManager is final so this inner class can capture it.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                walletManager.borrarWallet();
                                Toast.makeText(SettingsActivity.this, getResources().getString(R.string.wallets_database_deleted), Toast.LENGTH_SHORT).show();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);
                alertDialog.setMessage("Are you sure?")
                        .setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
            }
        });
    }

    /**
     * Back and the up arrow share the same save-then-return sequence.
     */
    @Override
    public void onBackPressed() {
        saveSettings();
        volver();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                saveSettings();
                volver();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /* Volver a la MainActivity */
    private void volver() {
        // Starts MainActivity with the extra "BACK" set to "about" instead of just popping the
        // stack; finish() then removes this screen.
        Intent action= new Intent(SettingsActivity.this, MainActivity.class);
        action.putExtra("BACK", "about");
        startActivity(action);
        finish();
    }

    /**
     * Order matters here: the currency comparison must read c.isUsd() before setUsd overwrites it
     * further down, or the two values would always match. Example: the stored flag is true and the
     * user picks EUR, so rbUSD is false, sinCambioDolar is false, and both load flags are cleared
     * so prices and the coin list are fetched again.
     */
    private void saveSettings(){

        //Variable que reconoce si se ha cambiado el valor del dólar o del euro al volver atrás desde ajustes:
        boolean sinCambioDolar = (c.isUsd() == rbUSD.isChecked());

        // Si se ha cambiado de divisa (usd a eur o viceversa), hay que volver a cargar
        // los precios y la lista de monedas
        if(!sinCambioDolar){
            c.setLoadCoinMarketCap(false);
            c.setListCoinLoad(false);
        }

        // Si no hay apikey introducida (por defecto)
        c.setCmcKEY(txtKeyCMC.getText().toString());
        // The text is stored first and then checked, so an empty field ends up as the default key
        // in both the application object and the preferences.
        if(c.getCmcKEY().equals("")){
            c.setCmcKEY(c.getCmcKEY_default());
        }
        c.setUsd(rbUSD.isChecked());
        c.setEur(rbEUR.isChecked());
        c.setAxes(cbAxes.isChecked());
        c.setGrid(cbGrid.isChecked());
        c.setFill(cbFill.isChecked());
        c.setDescription(cbDescription.isChecked());
        c.setDeslizar(cbValues.isChecked());
        // Guardando las opciones en preferencias del sistema:
        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("USD", rbUSD.isChecked());
        editor.putBoolean("EUR", rbEUR.isChecked());
        editor.putBoolean("AXES", cbAxes.isChecked());
        editor.putBoolean("GRID", cbGrid.isChecked());
        editor.putBoolean("FILL", cbFill.isChecked());
        editor.putBoolean("DESCRIPTION", cbDescription.isChecked());
        editor.putBoolean("VALUES", cbValues.isChecked());
        editor.putString("CMC_KEY", c.getCmcKEY());
        editor.apply();
        // The toast is shown on every save, including when nothing changed.
        Toast.makeText(SettingsActivity.this, getResources().getString(R.string.saved_setting), Toast.LENGTH_SHORT).show();
    }

}
