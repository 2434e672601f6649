/*
 * Hosts every section as a fragment in a single container and keeps navigation in the history list
 * held by the Comun application object. onCreate copies the saved settings into Comun. It then
 * lets the system restore the fragments, or reopens the last history entry after a return from
 * settings or about, or opens the market. Menu items and the back button both go through abrir,
 * which swaps the fragment and sets the title. The market and blockchain sections download data
 * first, and a failed market download shows CmcApiKeyDialog, whose answer comes back through
 * ResultadocmcApiKeyDialog.
 */
package com.peltetra.bitcointools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.peltetra.bitcointools.Complements.Comun;
import com.peltetra.bitcointools.Dialogs.CmcApiKeyDialog;
import com.peltetra.bitcointools.Fragment.AddressBalanceFragment;
import com.peltetra.bitcointools.Fragment.BlockFragment;
import com.peltetra.bitcointools.Fragment.BlockchainFragment;
import com.peltetra.bitcointools.Fragment.CoinFragment;
import com.peltetra.bitcointools.Fragment.ExchangeFragment;
import com.peltetra.bitcointools.Fragment.FaucetsFragment;
import com.peltetra.bitcointools.Fragment.ListBlockDayFragment;
import com.peltetra.bitcointools.Fragment.ListaWalletFragment;
import com.peltetra.bitcointools.Fragment.Market50Fragment;
import com.peltetra.bitcointools.Fragment.NewsFragment;
import com.peltetra.bitcointools.Fragment.PeopleFragment;
import com.peltetra.bitcointools.Fragment.QRScan2Fragment;
import com.peltetra.bitcointools.Fragment.TransactionFragment;
import com.peltetra.bitcointools.Model.CMC_E_Data_Model;
import com.peltetra.bitcointools.Model.CMC_E_Model;
import com.peltetra.bitcointools.Model.CMC_U_Data_Model;
import com.peltetra.bitcointools.Model.CMC_U_Model;
import com.peltetra.bitcointools.Model.HistorialModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Pantalla principal: los fragments se cambian en R.id.contenedor, el menú abre cada sección y
 * el botón atrás recorre el historial de Comun.
 */
public class MainActivity extends AppCompatActivity implements CmcApiKeyDialog.FinalizaCmcApiKeyDialog {

    /**
     * The Application object cast to Comun. It holds the settings, the downloaded lists and the
     * history, so its data outlives this activity when abrirActividad finishes it.
     */
    private Comun c;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This must come first, because the settings, the history and the market check below all
        // go through c.
        c = ((Comun) getApplication());

        // Opciones guardadas por SettingsActivity (sin guardar: USD y la API key por defecto)
        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // These values are loaded on every creation, recreation included, so Comun matches the
        // saved settings before any fragment reads them.
        c.setUsd(settings.getBoolean("USD", true));
        c.setEur(settings.getBoolean("EUR", false));
        c.setAxes(settings.getBoolean("AXES", false));
        c.setGrid(settings.getBoolean("GRID", false));
        c.setFill(settings.getBoolean("FILL", false));
        c.setDescription(settings.getBoolean("DESCRIPTION", false));
        c.setDeslizar(settings.getBoolean("VALUES", false));
        c.setCmcKEY(settings.getString("CMC_KEY", c.getCmcKEY_default()));

        // Alto de la pantalla (gráficas y QR)
        c.setHeightPantalla(getResources().getDisplayMetrics().heightPixels);

        // Actividad recreada: el FragmentManager ya repone la pantalla
        if (savedInstanceState != null) return;

        // Volvemos de Ajustes o Acerca de: quitamos su entrada y abrimos la pantalla anterior
        ArrayList<HistorialModel> historial = c.getHistorial();
        // A plain launch has no BACK extra, so the equals check is false and the market opens.
        if ("about".equals(getIntent().getStringExtra("BACK"))) {
            // If the top entry's id is 7 or 8, it is dropped first. For example, history [5, 1, 7]
            // becomes [5, 1]; entry 1 is then removed and reopened with abrirHistorial, leaving
            // [5].
            if (!historial.isEmpty() && (historial.get(historial.size() - 1).getId() == 7 || historial.get(historial.size() - 1).getId() == 8)) {
                historial.remove(historial.size() - 1);
            }
            if (!historial.isEmpty()) {
                abrirHistorial(historial.remove(historial.size() - 1));
                return;
            }
        }
        // Primer inicio: el mercado
        abrirMercado(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Most cases build a fresh fragment with an empty Bundle. Market, blockchain and donate go
        // through helpers that add arguments or download first, and settings and about leave this
        // activity.
        switch (item.getItemId()) {
            case R.id.menu_market:
                abrirMercado(0);
                return true;
            case R.id.menu_news:
                abrir(new NewsFragment(), new Bundle(), getString(R.string.main_news));
                return true;
            case R.id.menu_exchanges:
                abrir(new ExchangeFragment(), new Bundle(), getString(R.string.main_exchanges));
                return true;
            case R.id.menu_blockchain:
                cargarBlockchain();
                return true;
            case R.id.menu_qrscan:
                abrir(new QRScan2Fragment(), new Bundle(), getString(R.string.main_qrscan));
                return true;
            case R.id.menu_wallets:
                abrir(new ListaWalletFragment(), new Bundle(), getString(R.string.main_wallets));
                return true;
            case R.id.menu_faucets:
                abrir(new FaucetsFragment(), new Bundle(), getString(R.string.main_faucets));
                return true;
            case R.id.menu_donate:
                // Donate reuses the wallet balance screen on the donation address with donate set
                // to true, which also picks the donate title.
                abrirWallet(getString(R.string.donation_address), getString(R.string.main_donate), 0, true);
                return true;
            case R.id.menu_settings:
                abrirActividad(SettingsActivity.class);
                return true;
            case R.id.menu_about:
                abrirActividad(AboutActivity.class);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The current screen's entry is popped. If it was the only entry, the activity finishes.
        // For example, [5, 1] pops 1, then pops 5 and reopens the market at entry 5's saved
        // position.
        ArrayList<HistorialModel> historial = c.getHistorial();
        // Quitamos la entrada de la pantalla actual
        if (!historial.isEmpty()) historial.remove(historial.size() - 1);
        if (historial.isEmpty()) {
            finish();
        } else {
            // La pantalla anterior vuelve a añadir su entrada al crearse
            abrirHistorial(historial.remove(historial.size() - 1));
        }
    }

    // Respuesta del CmcApiKeyDialog: "more_info" abre Ajustes (donde se pone la key), "cerrar" solo lo cierra
    @Override
    public void ResultadocmcApiKeyDialog(String strBoton) {
        if (strBoton.equals("more_info")) abrirActividad(SettingsActivity.class);
    }

    // Vuelve a abrir la pantalla de una entrada del historial con los datos guardados en ella
    private void abrirHistorial(HistorialModel h) {
        // The Bundle starts empty; only the screens that need arguments fill it from the entry's
        // fields.
        Bundle args = new Bundle();
        // Any id without a case, such as 7 or 8, falls through to the default and reopens the
        // market at the entry's saved position.
        switch (h.getId()) {
            case 1: // CoinFragment
                args.putString("nameCoin", h.getCampoS1());
                args.putString("coin", h.getCampoS2());
                args.putString("imgUrl", h.getCampoS3());
                args.putString("coinName", h.getCampoS4());
                args.putInt("position", h.getCampoI1());
                args.putInt("posCoin", h.getCampoI2());
                abrir(new CoinFragment(), args, h.getCampoS4());
                break;
            case 2:
                abrir(new QRScan2Fragment(), args, getString(R.string.main_qrscan));
                break;
            case 3:
                abrir(new ListaWalletFragment(), args, getString(R.string.main_wallets));
                break;
            case 4:
                abrir(new NewsFragment(), args, getString(R.string.main_news));
                break;
            case 6:
                abrir(new ExchangeFragment(), args, getString(R.string.main_exchanges));
                break;
            case 9: // PeopleFragment
                args.putString("id", h.getCampoS1());
                args.putString("name", h.getCampoS2());
                args.putString("position", h.getCampoS3());
                abrir(new PeopleFragment(), args, h.getCampoS2());
                break;
            case 10:
                abrir(new FaucetsFragment(), args, getString(R.string.main_faucets));
                break;
            case 12:
                // Entry 12 keeps the two block numbers that abrirBlockchain passes on as lastblock
                // and numBlock.
                abrirBlockchain(h.getCampoI1(), h.getCampoI2());
                break;
            case 13: // BlockFragment
                args.putInt("BlockNumber", h.getCampoI1());
                args.putString("BlockHash", h.getCampoS1());
                args.putInt("Tipo", h.getCampoI2());
                abrir(new BlockFragment(), args, getString(R.string.block));
                break;
            case 15: // ListBlockDayFragment
                args.putString("DATE", h.getCampoS1());
                abrir(new ListBlockDayFragment(), args, getString(R.string.bloques));
                break;
            case 21:
                // Entry 21 restores address, name, position and the donate flag, so a donation
                // screen reopens with its donate title.
                abrirWallet(h.getCampoS1(), h.getCampoS2(), h.getCampoI1(), h.isCampoB1());
                break;
            case 211: // TransactionFragment
                args.putString("hash", h.getCampoS1());
                args.putInt("position", h.getCampoI1());
                abrir(new TransactionFragment(), args, getString(R.string.transaction));
                break;
            default: // 5: Market50Fragment
                abrirMercado(h.getCampoI1());
        }
    }

    private void abrir(Fragment fragment, Bundle args, String titulo) {
        // The arguments are set before the transaction commits, because a fragment's arguments
        // must be set before it is added. replace removes whatever was in the container, so only
        // one section shows at a time.
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.contenedor, fragment).commit();
        // requireNonNull throws if the theme provides no action bar.
        Objects.requireNonNull(getSupportActionBar()).setTitle(titulo);
    }

    private void abrirWallet(String address, String name, int position, boolean donate) {
        Bundle args = new Bundle();
        args.putString("address", address);
        args.putString("name", name);
        args.putBoolean("donate", donate);
        args.putInt("position", position);
        // The title is the donate string only when donate is true; otherwise it is the wallet
        // string.
        abrir(new AddressBalanceFragment(), args, donate ? getString(R.string.main_donate) : getString(R.string.wallet));
    }

    private void abrirBlockchain(int lastBlock, int numBlock) {
        Bundle args = new Bundle();
        args.putInt("lastblock", lastBlock);
        args.putInt("numBlock", numBlock);
        abrir(new BlockchainFragment(), args, getString(R.string.main_blockchain));
    }

    // Ajustes y Acerca de vuelven arrancando una MainActivity nueva (BACK = "about")
    private void abrirActividad(Class<?> actividad) {
        // finish removes this activity, so the other screen returns by starting a new
        // MainActivity. The history survives because Comun holds it.
        startActivity(new Intent(MainActivity.this, actividad));
        finish();
    }

    // Altura del último bloque, para abrir BlockchainFragment en él
    private void cargarBlockchain() {
        // Each request uses a new client with a 5000 ms timeout. The body is plain text holding a
        // single integer.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        client.get("https://blockchain.info/q/getblockcount", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // trim drops surrounding whitespace before parsing. For example, the body
                    // "850000\n" opens the blockchain with 850000 for both arguments, while a
                    // non-numeric body shows the download error.
                    int last = Integer.parseInt(new String(responseBody, StandardCharsets.UTF_8).trim());
                    abrirBlockchain(last, last);
                } catch (NumberFormatException e) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.error_download), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.error_download), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Market50Fragment lee la lista de CoinMarketCap de Comun: si no está en la divisa activa, se descarga antes
    private void abrirMercado(final int positionCoin) {
        // If Comun already holds the list, the fragment opens at once. Otherwise the list is
        // downloaded and stored, the loaded flag is set, and this method calls itself again, which
        // then takes this branch.
        if (c.isListCoinLoad()) {
            Bundle args = new Bundle();
            args.putInt("positionCoin", positionCoin);
            abrir(new Market50Fragment(), args, getString(R.string.main_market));
            return;
        }
        // The request asks for the first 50 coins, converted to USD when isUsd is true and to EUR
        // otherwise. The key is the saved one or the default.
        String url = "https://pro-api.coinmarketcap.com/v1/cryptocurrency/listings/latest?CMC_PRO_API_KEY=" + c.getCmcKEY() + "&convert=" + (c.isUsd() ? "USD" : "EUR") + "&limit=50";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Gson gson = new GsonBuilder().create();
                String result = new String(responseBody, StandardCharsets.UTF_8);
                try {
                    // Se guarda como en CoinFragment, y el precio del BTC en Comun
                    if (c.isUsd()) {
                        CMC_U_Model lista = gson.fromJson(result, CMC_U_Model.class);
                        for (CMC_U_Data_Model coin : lista.getData()) {
                            if (coin.getSymbol().equals("BTC")) c.setBtcUsd(coin.getQuote().getUSD().getPrice());
                        }
                        c.setListCMC_U(lista);
                    } else {
                        CMC_E_Model lista = gson.fromJson(result, CMC_E_Model.class);
                        for (CMC_E_Data_Model coin : lista.getData()) {
                            if (coin.getSymbol().equals("BTC")) c.setBtcEur(coin.getQuote().getEUR().getPrice());
                        }
                        c.setListCMC_E(lista);
                    }
                    // The flag is set only after the list is stored, so the call below opens the
                    // fragment instead of starting a second download.
                    c.setListCoinLoad(true);
                    abrirMercado(positionCoin);
                } catch (IllegalStateException | JsonSyntaxException | NullPointerException e) {
                    // Respuesta sin lista ("data")
                    avisoCmc();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // CoinMarketCap rechaza la key o no responde
                avisoCmc();
            }
        });
    }

    private void avisoCmc() {
        // The dialog is created only while this activity is not finishing. For example, it is not
        // created after abrirActividad has called finish while the download was still running.
        if (!isFinishing()) new CmcApiKeyDialog(MainActivity.this, MainActivity.this);
    }
}
