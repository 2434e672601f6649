/*
 * Checks the exchanges screen. Its seven rows give a rank, a USD volume, the trading pairs, a
 * share of the total volume and a country taken from the exchange info loaded at splash time, with
 * the unknown string when an exchange has no match there. The first part opens the screen through
 * the menu and reads the laid-out rows. The second part builds an ExchangeAdapter on hand-made
 * items and binds it into a holder whose parent is the live list, to check share formats the
 * served listing does not contain.
 */
package com.peltetra.bitcointools;

import static com.peltetra.bitcointools.MarketTest.cell;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.bitcointools.Adapter.ExchangeAdapter;
import com.peltetra.bitcointools.Fragment.ExchangeFragment;
import com.peltetra.bitcointools.Model.ExchangeJSON;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;

/** CoinCap's exchanges, each with its country from the CryptoCompare exchanges info the splash loaded. */
public class ExchangeTest extends AppTest {

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void exchangesWithTheirCountry() throws Exception {
        MainActivity main = launch();
        menu(main, R.id.menu_exchanges);
        // The action bar title must be the exchanges string, which shows that the menu switched
        // screens.
        assertEquals(main.getString(R.string.main_exchanges), main.getSupportActionBar().getTitle().toString());
        // The adapter arrives only after the download, so the wait also needs it to be non-null.
        waitFor(() -> shown(main) instanceof ExchangeFragment && list(main, R.id.listaExchange).getAdapter() != null);
        // exchanges.json: the seven on CoinCap, by volume
        assertEquals(7, list(main, R.id.listaExchange).getAdapter().getItemCount());
        View first = row(main, R.id.listaExchange, 0);
        assertEquals("Andes Exchange", cell(first, R.id.exchange_name));
        assertEquals("1", cell(first, R.id.exchange_rank));
        // The volume gets a "$ " prefix, thousands grouping and no decimals.
        assertEquals("$ 2,845,012,345", cell(first, R.id.exchange_Volume));
        assertEquals("412", cell(first, R.id.exchange_tradingPairs));
        assertEquals("Chile", cell(first, R.id.exchange_country));
        assertEquals("United Kingdom", cell(row(main, R.id.listaExchange, 2), R.id.exchange_country));
        // Gobi Swap is not on CryptoCompare: no country known
        View gobi = row(main, R.id.listaExchange, 5);
        assertEquals("Gobi Swap", cell(gobi, R.id.exchange_name));
        assertEquals(main.getString(R.string.unknown), cell(gobi, R.id.exchange_country));
        // A share below 1 % is shown too
        assertEquals("(45.21 %)", cell(first, R.id.exchange_percentTotalVolume));
        assertEquals("(0.61 %)", cell(row(main, R.id.listaExchange, 6), R.id.exchange_percentTotalVolume));

        // Shares with one decimal or none
        JSONArray shares = new JSONArray();
        // The two items differ only in their share string. fromJson reads item i of the array, so
        // position 0 holds "3.5" and position 1 holds "100".
        for (String share : new String[] {"3.5", "100"}) {
            shares.put(new JSONObject().put("name", "Andes Exchange").put("rank", "1").put("percentTotalVolume", share)
                    .put("volumeUsd", "1").put("tradingPairs", "1").put("exchangeUrl", "").put("updated", 0));
        }
        ArrayList<ExchangeJSON> items = new ArrayList<>();
        for (int i = 0; i < shares.length(); i++) items.add(ExchangeJSON.fromJson(shares, i));
        RecyclerView.Adapter adapter = new ExchangeAdapter(items, c);
        // The live RecyclerView is the parent, so the row inflates with proper layout params. View
        // type 0 is the only type used.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list(main, R.id.listaExchange), 0);
        // Binding again into the same holder overwrites its texts. The share is always shown with
        // two decimals inside brackets: "3.5" becomes "(3.50 %)" and "100" becomes "(100.00 %)".
        adapter.bindViewHolder(holder, 0);
        assertEquals("(3.50 %)", cell(holder.itemView, R.id.exchange_percentTotalVolume));
        adapter.bindViewHolder(holder, 1);
        assertEquals("(100.00 %)", cell(holder.itemView, R.id.exchange_percentTotalVolume));
    }
}
