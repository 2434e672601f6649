/*
 * Shows a list of coins from the shared `Comun` application object and opens a `CoinFragment` for
 * the tapped row. On creation it appends a history entry of type 5, binds `Coin50Adapter` to the
 * shared coin list, and then does one of two things. If the market data has not been loaded yet,
 * `first50Coin` converts the cached USD or EUR listing into `CoinModel` rows; otherwise the
 * existing rows are shown again and the list scrolls to the position passed in the arguments. The
 * tap handler writes the chosen position into that last history entry before switching fragments.
 * `getCoinID` maps a symbol to an id that decides which image URL each row gets.
 */
package com.peltetra.bitcointools.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.bitcointools.Adapter.Coin50Adapter;
import com.peltetra.bitcointools.Complements.Comun;
import com.peltetra.bitcointools.Model.CoinModel;
import com.peltetra.bitcointools.Model.HistorialModel;
import com.peltetra.bitcointools.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Objects;

import org.json.JSONArray;

public class Market50Fragment extends Fragment {

    private RecyclerView recyclerView;
    private Coin50Adapter coin50Adapter;
    private Comun c;
    /**
     * Row index to scroll to once the data is shown, read from the "positionCoin" argument with a
     * default of 0.
     */
    private int positionCoin;
    /**
     * URL template whose %d is the start offset filled by `String.format`; `loadFist50Coin` passes
     * 0, so it asks for the first 50 entries converted to EUR.
     */
    private static final String jsonCoinMarket = "https://api.coinmarketcap.com/v1/ticker/?start=%d&limit=50&convert=EUR";


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market50, container, false);
        // The `Application` subclass holds the state shared between fragments (history, coin rows,
        // the loaded flag, currency choice), so it outlives this fragment when it is replaced.
        c = (Comun) Objects.requireNonNull(getActivity()).getApplication();
        // Type 5 marks this screen in the history; the click handler replaces this last entry
        // instead of adding one, so it must be added before any tap can happen.
        c.getHistorial().add(new HistorialModel(5, "", "", "", "", 0, 0, 0, false, false));
        recyclerView = view.findViewById(R.id.coinList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(Objects.requireNonNull(getContext()).getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter starts on the same shared list that `first50Coin` fills; `updateData` is
        // called later to refresh it.
        coin50Adapter = new Coin50Adapter(getActivity(), c.getItemsCoinModel());
        recyclerView.setAdapter(coin50Adapter);
        coin50Adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = recyclerView.getChildAdapterPosition(v);
                // Overwrites the entry added in `onCreateView` so that it records which row was
                // tapped, e.g. a tap on the third row stores 2.
                c.getHistorial().set(c.getHistorial().size() - 1, new HistorialModel(5, "", "", "", "", position, 0, 0, false, false));
                String coinName = coin50Adapter.getCoinName(position);
                coin50Adapter.getCoinId(position);
                // The lower-case name is passed as "nameCoin", while the original spelling goes as
                // "coinName" and becomes the action bar title.
                String nameCoin = coinName.toLowerCase();
                String coin = coin50Adapter.getCoinSymbol(position);
                String imgUrl = coin50Adapter.getUrlSymbol(position);
                CoinFragment coinFragment = new CoinFragment();
                // `commit` only schedules the replacement, so the arguments set further down in
                // this same callback are in place before `CoinFragment` is created.
                getFragmentManager().beginTransaction().replace(R.id.contenedor, coinFragment).commit();
                Bundle bundle = new Bundle();
                bundle.putString("nameCoin", nameCoin);
                bundle.putString("coin", coin);
                bundle.putString("imgUrl", imgUrl);
                bundle.putString("coinName", coinName);
                // "position" is always 0 here, while the tapped row index travels separately under
                // "posCoin".
                bundle.putInt("position", 0);
                bundle.putInt("posCoin", position);
                coinFragment.setArguments(bundle);
                Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(coinName);
            }
        });
        // The fragment expects to be created with arguments; when "positionCoin" is missing, the
        // scroll target is row 0.
        Bundle bundle = getArguments();
        positionCoin = bundle.getInt("positionCoin", 0);
        // While the shared flag is false the rows are rebuilt from the cache; once `first50Coin`
        // has set it, later visits just redisplay the stored rows.
        if (!c.isLoadCoinMarketCap()) {
            first50Coin();
        } else {
            coin50Adapter.updateData(c.getItemsCoinModel());
            recyclerView.scrollToPosition(positionCoin);
        }

        return view;
    }

    /**
     * Converts the cached market list for the active currency into CoinModel rows and puts them
     * in the shared list, emptied first so that a listing in another currency is not kept.
     */
    private void first50Coin() {
        // Number of cached listing entries for the active currency; each one becomes one row.
        int mostrar = 0;
        if (c.isUsd()) {
            mostrar = c.getListCMC_U().getData().size();
        } else {
            mostrar = c.getListCMC_E().getData().size();
        }
        // With an empty cache the flag stays false and only a toast appears, so the next visit
        // tries the conversion again.
        if (mostrar > 0) {
            c.setLoadCoinMarketCap(true);
            // Cleared first so the shared list holds exactly one row per cached entry and no rows
            // from an earlier build.
            c.getItemsCoinModel().clear();
            for (int i = 0; i < mostrar; i++) {
                CoinModel coinModel = new CoinModel();
                // Only the active currency's quote is copied; the other currency's price, volume
                // and market cap are set to 0, e.g. in EUR mode `getPriceUsd` returns 0.
                if (c.isUsd()) {
                    coinModel.setId(String.valueOf(c.getListCMC_U().getData().get(i).getId()));
                    coinModel.setCoinName(c.getListCMC_U().getData().get(i).getName());
                    coinModel.setSymbol(c.getListCMC_U().getData().get(i).getSymbol());
                    coinModel.setRank(c.getListCMC_U().getData().get(i).getCmc_rank());
                    coinModel.setCurrencyUSD(true);
                    coinModel.setPriceUsd(c.getListCMC_U().getData().get(i).getQuote().getUSD().getPrice());
                    coinModel.setDayVolumeUsd(c.getListCMC_U().getData().get(i).getQuote().getUSD().getVolume_24h());
                    coinModel.setMarketCapUsd(c.getListCMC_U().getData().get(i).getQuote().getUSD().getMarket_cap());
                    coinModel.setPriceEur(0);
                    coinModel.setDayVolumeEur(0); coinModel.setMarketCapEur(0);
                    coinModel.setPercentChange1Hour(c.getListCMC_U().getData().get(i).getQuote().getUSD().getPercent_change_1h());
                    coinModel.setPercentChange24Hour(c.getListCMC_U().getData().get(i).getQuote().getUSD().getPercent_change_24h());
                    coinModel.setPercentChange7Day(c.getListCMC_U().getData().get(i).getQuote().getUSD().getPercent_change_7d());
                } else {
                    coinModel.setId(String.valueOf(c.getListCMC_E().getData().get(i).getId()));
                    coinModel.setCoinName(c.getListCMC_E().getData().get(i).getName());
                    coinModel.setSymbol(c.getListCMC_E().getData().get(i).getSymbol());
                    coinModel.setRank(c.getListCMC_E().getData().get(i).getCmc_rank());
                    coinModel.setCurrencyUSD(false);
                    coinModel.setPriceUsd(0);
                    coinModel.setDayVolumeUsd(0);
                    coinModel.setMarketCapUsd(0);
                    coinModel.setPriceEur(c.getListCMC_E().getData().get(i).getQuote().getEUR().getPrice());
                    coinModel.setDayVolumeEur(c.getListCMC_E().getData().get(i).getQuote().getEUR().getVolume_24h());
                    coinModel.setMarketCapEur(c.getListCMC_E().getData().get(i).getQuote().getEUR().getMarket_cap());
                    coinModel.setPercentChange1Hour(c.getListCMC_E().getData().get(i).getQuote().getEUR().getPercent_change_1h());
                    coinModel.setPercentChange24Hour(c.getListCMC_E().getData().get(i).getQuote().getEUR().getPercent_change_24h());
                    coinModel.setPercentChange7Day(c.getListCMC_E().getData().get(i).getQuote().getEUR().getPercent_change_7d());

                }
                // An empty id means the symbol is not in the shared id list; then the image URL is
                // built from the lower-case symbol (e.g. "ETH" gives "eth.png"), otherwise from
                // the numeric id.
                String id = getCoinID(coinModel.getSymbol());
                if (id.equals("")) {
                    coinModel.setSymbolImageUrl("https://firebasestorage.googleapis.com/v0/b/crypto-track-6d8bd.appspot.com/o/" + coinModel.getSymbol().toLowerCase() + ".png?alt=media");
                } else {
                    coinModel.setSymbolImageUrl("https://s2.coinmarketcap.com/static/img/coins/128x128/" + id + ".png");
                }
                c.getItemsCoinModel().add(coinModel);
            }
            // `first50Coin` runs from `onCreateView` on the main thread, where `runOnUiThread`
            // executes the refresh immediately; the scroll restores the position from the
            // arguments.
            Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                public void run() {
                    coin50Adapter.updateData(c.getItemsCoinModel());
                    recyclerView.scrollToPosition(positionCoin);
                }
            });
        } else {
            // Shown when the cache for the active currency has no entries.
            Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), getResources().getString(R.string.error_download), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the first page asynchronously with a 5000 ms timeout and rebuilds the shared rows
     * from the JSON array, skipping entries that `CoinModel.fromJson` returns as null and tagging
     * each row with the current currency choice.
     */
    private void loadFist50Coin() {
        c.getItemsCoinModel().clear();
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        client.get(String.format(jsonCoinMarket, 0), new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // The flag is set as soon as a response arrives, before any row is parsed.
                c.setLoadCoinMarketCap(true);
                for (int i = 0; i < response.length(); i++) {
                    CoinModel coinModel = CoinModel.fromJson(response, i);
                    if (coinModel == null) continue;
                    String id = getCoinID(coinModel.getSymbol());
                    if (id.equals("")) {
                        coinModel.setSymbolImageUrl("https://firebasestorage.googleapis.com/v0/b/crypto-track-6d8bd.appspot.com/o/" + coinModel.getSymbol().toLowerCase() + ".png?alt=media");
                    } else {
                        coinModel.setSymbolImageUrl("https://s2.coinmarketcap.com/static/img/coins/128x128/" + id + ".png");
                    }
                    if (c.isUsd()) {
                        coinModel.setCurrencyUSD(true);
                    } else {
                        coinModel.setCurrencyUSD(false);
                    }
                    c.getItemsCoinModel().add(coinModel);
                }
                // The response callback refreshes the adapter through `runOnUiThread`; unlike
                // `first50Coin`, it does not scroll.
                Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                    public void run() {
                        coin50Adapter.updateData(c.getItemsCoinModel());
                    }
                });
            }

            public void onStart() {

            }
        });
    }

    /**
     * Linear scan over the whole id list without stopping early, so with duplicate symbols the
     * last match wins; it returns "" when nothing matches or the list is empty.
     */
    private String getCoinID(String symbol) {
        int sizeListID = c.getItemsCoinID().size();
        String id = "";
        for (int z = 0; z < sizeListID; z++) {
            if (c.getItemsCoinID().get(z).getSymbol().equals(symbol)) {
                id = c.getItemsCoinID().get(z).getId();
            }
        }
        return id;

    }
}
