/*
 * Shows one cryptocurrency's figures and, once its detail record arrives, a paged set of child
 * screens. On view creation it reads the coin from the arguments, records a history entry in the
 * shared application object, and either downloads the top listing in the chosen currency or reuses
 * the stored one. muestraCoin fills the views from the listing entry at posCoin, marks the listing
 * as loaded, then starts a second download whose parsed record is stored in the shared object
 * before the pager adapter is built. Both downloads run downloadUrl on a background task and
 * resume on the main thread, doing nothing if the fragment is no longer added.
 */
package com.peltetra.bitcointools.Fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.peltetra.bitcointools.Adapter.CoinPagerAdapter;
import com.peltetra.bitcointools.Complements.Comun;
import com.peltetra.bitcointools.Complements.CustomViewPager;
import com.peltetra.bitcointools.Model.CMC_E_Data_Model;
import com.peltetra.bitcointools.Model.CMC_E_Model;
import com.peltetra.bitcointools.Model.CMC_U_Data_Model;
import com.peltetra.bitcointools.Model.CMC_U_Model;
import com.peltetra.bitcointools.Model.CoinModel;
import com.peltetra.bitcointools.Model.CoinsPaprikaItemsModel;
import com.peltetra.bitcointools.Model.HistorialModel;
import com.peltetra.bitcointools.Model.PaprikaInfo;
import com.peltetra.bitcointools.R;
import com.squareup.picasso.Picasso;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.Objects;

public class CoinFragment extends Fragment {

    /**
     * Listing address built in onCreateView, kept only to start the listing download.
     */
    private String url_coin;
    private TextView coinSymbol, coinName, coinPriceUsd, coinPriceEur, percentChange1Hour, percentChange24Hour,
            percentChange7Day, marketCapUSD, dayVolumeUSD, marketCapEur, dayVolumeEur;
    private LinearLayout lyPriceUSD, lyPriceEUR;
    private SpringDotsIndicator springDotsIndicator;
    /**
     * Public and static, so any class can reach the pager of the most recently created coin
     * screen; each new view overwrites it.
     */
    public static CustomViewPager viewPagerCoin;
    /**
     * Application object holding the listings, currency choice, history and loaded flags shared
     * between screens; set in onCreateView before any download starts.
     */
    private Comun c;
    /**
     * Grouping with no decimals, using the default locale's symbols, e.g. 1234567.8 becomes
     * "1,234,568" in an English locale.
     */
    private final DecimalFormat volumeFormatter = new DecimalFormat("#,##0");
    /**
     * Two decimals with grouping, e.g. 0.5 becomes "0.50" and 1234.567 becomes "1,234.57".
     */
    private final DecimalFormat priceFormatter = new DecimalFormat("#,##0.00");
    /**
     * position is the pager page to open; posCoin indexes the stored listing's data list and
     * defaults to 0.
     */
    private int position, posCoin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here because the fragment manager adds the returned view itself.
        View v = inflater.inflate(R.layout.fragment_coin, container, false);

        // requireNonNull throws if the fragment is not attached to an activity; the application
        // must be a Comun.
        c = ((Comun) Objects.requireNonNull(getActivity()).getApplication());

        coinSymbol = v.findViewById(R.id.coinSymbol);
        // Each text is cleared so nothing shows until a listing entry fills it.
        coinSymbol.setText("");
        coinName = v.findViewById(R.id.coinName);
        coinName.setText("");
        coinPriceEur = v.findViewById(R.id.priceEur);
        coinPriceEur.setText("");
        coinPriceUsd = v.findViewById(R.id.priceUsd);
        coinPriceUsd.setText("");
        percentChange1Hour = v.findViewById(R.id.oneHour);
        percentChange1Hour.setText("");
        percentChange24Hour = v.findViewById(R.id.twentyFourHour);
        percentChange24Hour.setText("");
        percentChange7Day = v.findViewById(R.id.sevenDay);
        percentChange7Day.setText("");
        marketCapUSD = v.findViewById(R.id.marketCapUSD);
        marketCapUSD.setText("");
        dayVolumeUSD = v.findViewById(R.id.dayVolumeUSD);
        dayVolumeUSD.setText("");
        marketCapEur = v.findViewById(R.id.marketCapEur);
        marketCapEur.setText("");
        dayVolumeEur = v.findViewById(R.id.dayVolumeEur);
        dayVolumeEur.setText("");
        lyPriceUSD = v.findViewById(R.id.lyPriceUSD);
        lyPriceEUR = v.findViewById(R.id.lyPriceEUR);
        viewPagerCoin = v.findViewById(R.id.viewPager_coin);
        springDotsIndicator = v.findViewById(R.id.spring_dots_indicator);
        ImageView coinIcon = v.findViewById(R.id.coinIcon);

        // Arguments must be set; a missing nameCoin gives a null name that throws at the emptiness
        // check below.
        String name = getArguments().getString("nameCoin");
        // Name and symbol go into the shared object because muestraCoin reads them back from there
        // to build the detail id.
        c.setNameCoin(name);
        c.setCoin(getArguments().getString("coin"));
        String imgUrl = getArguments().getString("imgUrl");
        String coinNameParm = getArguments().getString("coinName");
        position = getArguments().getInt("position");
        posCoin = getArguments().getInt("posCoin", 0);
        // Every call to onCreateView appends a new history entry built from the arguments, so
        // recreating the view adds another.
        c.getHistorial().add(new HistorialModel(1, name, c.getCoin(), imgUrl, coinNameParm, position, posCoin, 0, false, false));
        // Picasso loads the icon asynchronously into the view.
        Picasso.get().load(imgUrl).into(coinIcon);

        // With an empty name or symbol the views stay blank and no download starts.
        if (!name.equals("") && !c.getCoin().equals("")) {

            // The loaded flag is raised at the end of muestraCoin, so after one successful listing
            // every later coin screen reads the stored list.
            if (!c.isListCoinLoad()) { // Si la variable lista esta vacia la cargamos por descarga

                // The convert currency follows isUsd, matching which of the two list models is
                // parsed and read afterwards; at most 50 entries are asked for, so posCoin must
                // stay below that.
                if (c.isUsd()) {
                    url_coin = "https://pro-api.coinmarketcap.com/v1/cryptocurrency/listings/latest?CMC_PRO_API_KEY=" + c.getCmcKEY() + "&convert=USD&limit=50";
                } else {
                    url_coin = "https://pro-api.coinmarketcap.com/v1/cryptocurrency/listings/latest?CMC_PRO_API_KEY=" + c.getCmcKEY() + "&convert=EUR&limit=50";
                }
                //Descarga web:
                new DownloadJSONCoin().execute(url_coin);

            } else {

                //Ponemos la informacion que hemos seleccionado en la lista:
                muestraCoin(posCoin);

            }

        }

        return v;
    }

    @Override
    public void onDestroyView() {
        // The pager is let go with this view, unless a newer coin screen already holds it.
        if (getView() != null && viewPagerCoin == getView().findViewById(R.id.viewPager_coin)) viewPagerCoin = null;
        super.onDestroyView();
    }

    /**
     * Reads entry posCoin from the list matching the current currency and zeroes the other
     * currency's fields, so in USD mode the EUR texts read "0.00" and "€ 0" but are hidden further
     * down. An index past the list's end throws.
     */
    private void muestraCoin(int posCoin) {
        String priceUsd, priceEur, percentCh1Hour, percentCh24Hour, percentCh7Day, marketCapUsd, dayVolumeUsd, marketCapE, dayVolumeE;
        CoinModel model = new CoinModel();

        if (c.isUsd()) {
            model.setId(String.valueOf(c.getListCMC_U().getData().get(posCoin).getId()));
            model.setCoinName(c.getListCMC_U().getData().get(posCoin).getName());
            model.setSymbol(c.getListCMC_U().getData().get(posCoin).getSymbol());
            model.setRank(c.getListCMC_U().getData().get(posCoin).getCmc_rank());
            model.setPriceUsd(c.getListCMC_U().getData().get(posCoin).getQuote().getUSD().getPrice());
            model.setDayVolumeUsd(c.getListCMC_U().getData().get(posCoin).getQuote().getUSD().getVolume_24h());
            model.setMarketCapUsd(c.getListCMC_U().getData().get(posCoin).getQuote().getUSD().getMarket_cap());
            model.setPriceEur(0.00);
            model.setDayVolumeEur(0.00);
            model.setMarketCapEur(0.00);
            model.setPercentChange1Hour(c.getListCMC_U().getData().get(posCoin).getQuote().getUSD().getPercent_change_1h());
            model.setPercentChange24Hour(c.getListCMC_U().getData().get(posCoin).getQuote().getUSD().getPercent_change_24h());
            model.setPercentChange7Day(c.getListCMC_U().getData().get(posCoin).getQuote().getUSD().getPercent_change_7d());
        } else {
            model.setId(String.valueOf(c.getListCMC_E().getData().get(posCoin).getId()));
            model.setCoinName(c.getListCMC_E().getData().get(posCoin).getName());
            model.setSymbol(c.getListCMC_E().getData().get(posCoin).getSymbol());
            model.setRank(c.getListCMC_E().getData().get(posCoin).getCmc_rank());
            model.setPriceUsd(0.00);
            model.setDayVolumeUsd(0.00);
            model.setMarketCapUsd(0.00);
            model.setPriceEur(c.getListCMC_E().getData().get(posCoin).getQuote().getEUR().getPrice());
            model.setDayVolumeEur(c.getListCMC_E().getData().get(posCoin).getQuote().getEUR().getVolume_24h());
            model.setMarketCapEur(c.getListCMC_E().getData().get(posCoin).getQuote().getEUR().getMarket_cap());
            model.setPercentChange1Hour(c.getListCMC_E().getData().get(posCoin).getQuote().getEUR().getPercent_change_1h());
            model.setPercentChange24Hour(c.getListCMC_E().getData().get(posCoin).getQuote().getEUR().getPercent_change_24h());
            model.setPercentChange7Day(c.getListCMC_E().getData().get(posCoin).getQuote().getEUR().getPercent_change_7d());
        }



        coinName.setText(model.getCoinName());
        coinSymbol.setText(model.getSymbol());

        priceUsd = priceFormatter.format(model.getPriceUsd());
        priceEur = priceFormatter.format(model.getPriceEur());

        coinPriceUsd.setText(priceUsd);
        coinPriceEur.setText(priceEur);

        // Only the BTC entry updates the shared prices; in USD mode btcEur is set to 0.00 because
        // the EUR fields were zeroed above.
        if (model.getSymbol().equals("BTC")) {
            c.setBtcUsd(model.getPriceUsd());
            c.setBtcEur(model.getPriceEur());
        }

        // Percentages reuse the two-decimal formatter, e.g. -1.234 becomes "-1.23%".
        percentCh1Hour = priceFormatter.format(model.getPercentChange1Hour()) + "%";
        percentCh24Hour = priceFormatter.format(model.getPercentChange24Hour()) + "%";
        percentCh7Day = priceFormatter.format(model.getPercentChange7Day()) + "%";
        percentChange1Hour.setText(percentCh1Hour);
        percentChange24Hour.setText(percentCh24Hour);
        percentChange7Day.setText(percentCh7Day);

        // A change of exactly zero counts as non-negative and is shown green.
        if (model.getPercentChange1Hour() < 0) {
            percentChange1Hour.setTextColor(Color.RED);
        } else {
            percentChange1Hour.setTextColor(getResources().getColor(R.color.myGreen));
        }

        if (model.getPercentChange24Hour() < 0) {
            percentChange24Hour.setTextColor(Color.RED);
        } else {
            percentChange24Hour.setTextColor(getResources().getColor(R.color.myGreen));
        }

        if (model.getPercentChange7Day() < 0) {
            percentChange7Day.setTextColor(Color.RED);
        } else {
            percentChange7Day.setTextColor(getResources().getColor(R.color.myGreen));
        }

        // The currency sign is prefixed with a space, e.g. "$ 1,234,568".
        marketCapUsd = "$ " + volumeFormatter.format(model.getMarketCapUsd());
        dayVolumeUsd = "$ " + volumeFormatter.format(model.getDayVolumeUsd());
        marketCapE = "€ " + volumeFormatter.format(model.getMarketCapEur());
        dayVolumeE = "€ " + volumeFormatter.format(model.getDayVolumeEur());
        marketCapUSD.setText(marketCapUsd);
        dayVolumeUSD.setText(dayVolumeUsd);
        marketCapEur.setText(marketCapE);
        dayVolumeEur.setText(dayVolumeE);

        // Only the rows of the requested currency stay visible; the other currency's rows are
        // removed from layout with GONE.
        if (c.isUsd()) {
            lyPriceUSD.setVisibility(View.VISIBLE);
            dayVolumeUSD.setVisibility(View.VISIBLE);
            marketCapUSD.setVisibility(View.VISIBLE);
            lyPriceEUR.setVisibility(View.GONE);
            dayVolumeEur.setVisibility(View.GONE);
            marketCapEur.setVisibility(View.GONE);

        } else {
            lyPriceUSD.setVisibility(View.GONE);
            dayVolumeUSD.setVisibility(View.GONE);
            marketCapUSD.setVisibility(View.GONE);
            lyPriceEUR.setVisibility(View.VISIBLE);
            dayVolumeEur.setVisibility(View.VISIBLE);
            marketCapEur.setVisibility(View.VISIBLE);
        }

        // Set only after the views are filled, so a failed listing parse leaves the flag down and
        // the next screen downloads again.
        c.setListCoinLoad(true);

        //Cargamos informacion detallada desde coinpaprika.com:
        String symbol = c.getCoin().toLowerCase();
        // Both come from the shared object set in onCreateView, lowercased to build the detail id.
        String name = c.getNameCoin().toLowerCase();
        String url_paprika = "https://api.coinpaprika.com/v1/coins/" + nameCoinPaprika(name, symbol);
        Log.d("INFO_LOG", "CoinFragment - url coinpaprika: " + url_paprika);
        // The pager is built only if this second download succeeds.
        new DownloadJSON().execute(url_paprika);

    }


    /**
     * Fetches the detail record off the main thread; as an inner class it reaches the fragment's
     * fields, and onPostExecute runs on the main thread.
     */
    private class DownloadJSON extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            try {
                // downloadUrl gives the body, or "ERROR" for any status other than 200.
                return downloadUrl(urls[0]);
            } catch (IOException e) {
                // This message is not the "ERROR" marker, so it goes on to the parsing branch.
                return "No se puede recuperar la página web. URL puede no ser válida.";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The fragment may have been removed during the download; without this check
            // getActivity and getResources would be used without a host.
            if (!isAdded()) return;
            if (result.equals("ERROR")) {
                Log.d("ERROR_LOG", "CoinFragment DownloadJSON ERROR (coinpaprika)");
                Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), getResources().getString(R.string.error_download), Toast.LENGTH_SHORT).show();
            } else {
                Gson gson = new GsonBuilder().create();

                try {
                    // The parsed record is stored in the shared object before the adapter is
                    // created.
                    c.setPaprikaInfo(gson.fromJson(result, PaprikaInfo.class));

                    //GENERACION de las Tabs y Fragments con los datos necesarios:
                    CoinPagerAdapter coinPagerAdapter = new CoinPagerAdapter(getChildFragmentManager());

                    // Keeps every page but the current one alive, e.g. 4 pages give a limit of 3;
                    // with 0 or 1 pages the limit is 1.
                    int limit = (coinPagerAdapter.getCount() > 1 ? coinPagerAdapter.getCount() - 1 : 1);

                    viewPagerCoin.setOffscreenPageLimit(limit);
                    viewPagerCoin.setAdapter(coinPagerAdapter);
                    springDotsIndicator.setViewPager(viewPagerCoin);
                    // Opens the page given in the arguments with a smooth scroll.
                    viewPagerCoin.setCurrentItem(position, true);
                    viewPagerCoin.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        public void onPageScrollStateChanged(int arg0) {

                        }

                        public void onPageScrolled(int arg0, float arg1, int arg2) {

                        }

                        public void onPageSelected(int position) {

                        }
                    });
                } catch (IllegalStateException | JsonSyntaxException e) {
                    Log.d("ERROR_LOG", "CoinFragment DownloadJSON CATCH (coinpaprika)");
                    Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), getResources().getString(R.string.error_download), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Fetches the listing; on success it stores it and calls muestraCoin, which then starts
     * DownloadJSON, so the listing always comes before the detail record.
     */
    private class DownloadJSONCoin extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            try {
                return downloadUrl(urls[0]);
            } catch (IOException e) {
                return "No se puede recuperar la página web. URL puede no ser válida.";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return;
            if (result.equals("ERROR")) {
                Log.d("ERROR_LOG", "CoinFragment DownloadJSONCoin ERROR");
                Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), getResources().getString(R.string.error_download), Toast.LENGTH_SHORT).show();
            } else {
                Gson gson = new GsonBuilder().create();

                try {
                    // isUsd is read again on completion to choose which model to parse into and
                    // which list to store.
                    if (c.isUsd()) {
                        c.setListCMC_U(gson.fromJson(result, CMC_U_Model.class));
                    } else {
                        c.setListCMC_E(gson.fromJson(result, CMC_E_Model.class));
                    }

                    //Ponemos la información que hemos seleccionado en la lista:
                    muestraCoin(posCoin);

                } catch (IllegalStateException | JsonSyntaxException e) {
                    Log.d("ERROR_LOG", "CoinFragment DownloadJSONCoin CATCH");
                    Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), getResources().getString(R.string.error_download), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Builds the path id for the detail request. A symbol match in the stored list wins, and with
     * duplicate symbols the first, best-ranked match is kept. Otherwise the
     * id is the symbol, a hyphen and the name with spaces turned into hyphens, so "bch" and
     * "bitcoin cash" give "bch-bitcoin-cash".
     */
    private String nameCoinPaprika(String nameCoin, String coinSymbol) {
        // Default id: symbol, hyphen, trimmed name, e.g. "eth" and "ethereum" give "eth-ethereum".
        String resultName = coinSymbol + "-" + nameCoin.trim();
        boolean findCoin = false;

        // With an empty stored list the error is logged and the built id is used.
        if (c.getCoinsPaprikaList().size() > 0) {
            for (int j = 0; j < c.getCoinsPaprikaList().size(); j++) {
                // Stored symbols are compared against the uppercased symbol, so "btc" matches
                // "BTC".
                if (c.getCoinsPaprikaList().get(j).getSymbol().equals(coinSymbol.toUpperCase())) {
                    resultName = c.getCoinsPaprikaList().get(j).getId();
                    findCoin = true;
                    break;
                }
            }
        } else {
            Log.d("ERROR_LOG", "ERROR CoinFragment CoinsPaprikaList().size() 0:");
        }
        if (!findCoin) {
            // A name without spaces keeps the default id from above.
            if (nameCoin.contains(" ")) {
                resultName = coinSymbol + "-" + nameCoin.replace(" ", "-");
            }
        }

        return resultName;
    }

    /**
     * Sends a GET and returns the whole body with a newline after each line, or "ERROR" for any
     * status other than 200; connection or read failures propagate as IOException to the caller.
     */
    private String downloadUrl(String myurl) throws IOException {
        InputStream is = null;
        String urlDownload = "";

        try {
            // Se utiliza la clase URL
            URL url = new URL(myurl);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            // A read stalled over 10 seconds or a connect over 15 seconds throws a timeout, which
            // is an IOException.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);

            // Inicia la consulta
            conn.connect();
            // Only 200 counts as success; e.g. 401 or 429 give "ERROR".
            if (conn.getResponseCode() == 200) {
                //Aqui se obtiene el JSON (Pasa a is un inputstream)
                is = conn.getInputStream();

                // The body is decoded as UTF-8.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                StringBuilder stringBuilder = new StringBuilder();
                String line;

                // readLine drops line terminators, so a newline is appended back; JSON parsing is
                // unaffected.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
                urlDownload = stringBuilder.toString();
            } else {
                urlDownload = "ERROR";
                // The connection is disconnected only on the non-200 path.
                conn.disconnect();
            }


        } finally {
            // Cierra el input stream
            if (is != null) {
                // On the non-200 path the stream was never opened and is still null; otherwise it
                // is closed even if reading threw.
                is.close();
            }
        }
        return urlDownload;
    }
}
