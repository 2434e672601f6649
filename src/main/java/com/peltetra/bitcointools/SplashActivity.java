/*
 * Startup screen that shows a web page for a fixed time while it starts several downloads whose
 * results are stored on the shared application object. onCreate first sets the language from the
 * device locale and configures the WebView. With an active network it loads the page and starts
 * the exchange-info request, two AsyncTask downloads (a data sheet parsed into FamousDataModel,
 * and the coin list), and a timer that opens MainActivity. Without a network it opens
 * ErrorActivity instead. The downloads do not wait on the timer, so MainActivity can start before
 * any result has arrived; each result is written to the application object whenever its request
 * finishes.
 */
package com.peltetra.bitcointools;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.peltetra.bitcointools.Complements.Comun;
import com.peltetra.bitcointools.Model.CoinsPaprikaItemsModel;
import com.peltetra.bitcointools.Model.FamousDataModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

public class SplashActivity extends AppCompatActivity {
    Comun c;

    // Velocidad en milisegundos (5 seg.)
    public static final int segundos = 5;
    /**
     * 5 * 1000 = 5000 ms, the total length of the splash timer.
     */
    public static final int milisegundos = segundos * 1000;
    /**
     * Links under the same prefix stay inside the WebView; see shouldOverrideUrlLoading below.
     */
    private static final String splashUrl = "https://maker.example/bitcointools/splash/splash_adaptative.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        c = ((Comun) getApplication());

        // POR SI CARGO IDIOMA POR DEFECTO EN LA QUE CARGA LA MAIN ACTIVITY
        if("es".equals(Locale.getDefault().getLanguage())){
            // Any language other than "es" stores "ingles".
            c.setIdioma("español");
        } else {
            c.setIdioma("ingles");
        }

        // Splash cargada desde la web
        WebView wv = this.findViewById(R.id.webViewSplash);
        // A fully transparent ARGB colour, so the layout behind the WebView shows through until
        // the page paints.
        wv.setBackgroundColor(0x00000000);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setBuiltInZoomControls(false);
        wv.getSettings().setDisplayZoomControls(false);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link outside the allowed prefix opens in an external viewer via ACTION_VIEW.
                // The splash then finishes and System.exit(0) ends the process, so the timer never
                // opens MainActivity. Returning false lets the WebView load allowed URLs itself.
                if (url == null || !url.startsWith("https://maker.example/bitcointools")) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    SplashActivity.this.finish();
                    System.exit(0);
                    return true;
                }
                return false;
            }
        });

        // Connectivity is checked only once here; a later loss of network shows up as download
        // errors instead of the error screen.
        if (isConnected()) {
            wv.loadUrl(splashUrl);
            loadExchangeInfo();
            // The sheet data request, parsed into FamousDataModel in onPostExecute.
            new DownloadJSON().execute("https://script.google.com/macros/s/YOUR_SCRIPT_ID/exec?id=YOUR_SHEET_ID");
            new DownloadJSON_listCoin().execute("https://api.coinpaprika.com/v1/coins");
            empezarAnimacion();
        } else {
            startActivity(new Intent(SplashActivity.this, ErrorActivity.class));
            finish();
        }
    }

    private void loadExchangeInfo() {
        AsyncHttpClient client = new AsyncHttpClient();
        // A five-second timeout for the exchange request.
        client.setTimeout(5000); // 5 segundos (5000)

        // Obteniendo estado de las casas de cambio
        client.get("https://min-api.cryptocompare.com/data/exchanges/general", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // called when response HTTP status is "200 OK"
                String fixed = new String(responseBody, StandardCharsets.UTF_8); // Para evitar errores con caracteres
                // Guardo en el comun el JSON:
                c.setExchangesInfo(fixed);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // called when the request fails (eg. 401, 403, 404)
                c.setExchangesInfo("");
            }
        });
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which this method reports as
     * false.
     */
    public boolean isConnected(){
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return ((networkInfo != null && networkInfo.isConnected()));
    }

    /**
     * Ticks every 1000 ms do nothing; only onFinish, after milisegundos, matters.
     */
    public void empezarAnimacion(){
        // Instanciamos una clase CountDownTimer. Debe recibir parametros del tiempo total y del intervalo
        new CountDownTimer(milisegundos, 1000) {
            // Se invoca en cada intervalo. No se hace nada
            public void onTick(long millisUntilFinished) {
            }
            // Accion al finalizar. En este caso se abre la MainActivity.
            public void onFinish() {
                Intent action = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(action);
                finish();
            }
        }.start();
    }

    // *** CARGANDO CryptoCurrency Wallets ***
    private class DownloadJSON extends AsyncTask<String, Void, String> {
        /**
         * Runs downloadUrl off the UI thread. The result is the body text, the literal "ERROR" for
         * a non-200 status, or a message string when an IOException is thrown; onPostExecute
         * handles it on the UI thread.
         */
        @Override
        protected String doInBackground(String... url) {
            try {
                return downloadUrl(url[0]);
            } catch (IOException e) {
                return "No se puede recuperar la página web. URL puede no ser válida.";
            }
        }
        @Override
        protected void onPostExecute(String result) {
            // Convertimos el JSON a objeto:
            if (result.equals("ERROR")) {
                Toast.makeText(SplashActivity.this, getResources().getString(R.string.error_download), Toast.LENGTH_SHORT).show();
            } else {
                // Only the exact text "ERROR" takes the toast branch above; any other text goes to
                // Gson. A parse failure shows the same toast and leaves the previous
                // famous-wallets value on the application object unchanged.
                Gson gson = new GsonBuilder().create();
                try{
                    FamousDataModel listFamousWallets = gson.fromJson(result, FamousDataModel.class);
                    // Voy a almacenar las crytocurrencywallets en esta variable global
                    c.setFamousWallets(listFamousWallets);
                } catch (IllegalStateException | JsonSyntaxException exception){
                    Toast.makeText(SplashActivity.this, getResources().getString(R.string.error_download), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    // *** CARGANDO LISTA Coinpaprika ***
    private class DownloadJSON_listCoin extends AsyncTask<String, Void, String> {
        /**
         * Same download path as DownloadJSON, for the coin list.
         */
        @Override
        protected String doInBackground(String... url) {
            try {
                return downloadUrl(url[0]);
            } catch (IOException e) {
                return "No se puede recuperar la página web. URL puede no ser válida.";
            }
        }
        @Override
        protected void onPostExecute(String result) {
            // Convertimos el JSON a objeto:
            if (result.equals("ERROR")) {
                Log.d("ERROR_LOG", "ERROR Splash ListCoin Paprika onPostExecute");
                Toast.makeText(SplashActivity.this, getResources().getString(R.string.error_download), Toast.LENGTH_SHORT).show();
            } else {
                // The shared list is cleared before parsing, so a parse failure below leaves it
                // empty rather than holding stale entries.
                c.getCoinsPaprikaList().clear();
                Gson gson = new Gson();
                List<CoinsPaprikaItemsModel> myLista;
                try {
                    myLista = gson.fromJson(result, new TypeToken<List<CoinsPaprikaItemsModel>>(){}.getType());
                } catch (IllegalStateException | JsonSyntaxException exception) {
                    Toast.makeText(SplashActivity.this, getResources().getString(R.string.error_download), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each parsed item is copied into a new model with its id, name, symbol, rank and
                // type; both boolean flags start as false.
                for (int i = 0; i < myLista.size(); i++) {
                    // Guardando datos del CoinsPaprika:
                    CoinsPaprikaItemsModel item = new CoinsPaprikaItemsModel(
                        myLista.get(i).getId(),
                        myLista.get(i).getName(),
                        myLista.get(i).getSymbol(),
                        myLista.get(i).getRank(),
                        false,
                        false,
                        myLista.get(i).getType()
                );
                    c.getCoinsPaprikaList().add(item);
                }
            }
        }
    }

    // Requested method GET (Descarga contenido) de la URL
    private String downloadUrl(String myurl) throws IOException {
        // is stays null unless the response was 200, so the finally block closes the stream only
        // when it was opened.
        InputStream is = null;

        try {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // A read may wait up to 10 s for data and the connect step up to 15 s; a timeout is
            // thrown as an IOException.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Inicio descarga
            conn.connect();
            int respuesta = conn.getResponseCode();
            // Only a 200 response is read. Any other status returns "ERROR", the exact text that
            // onPostExecute checks for.
            if(respuesta == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                // Convertir al InputStream (Bytes) ==> String
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line endings, and each line gets "\n" back, so the body
                    // "a\r\nb" becomes "a\nb\n", with a trailing newline.
                    sb.append(line).append("\n");
                }
                return sb.toString();
            } else {
                return "ERROR";
            }
        // Finalmente cierra el InputStream
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }
}
