package com.peltetra.bitcointools;

import static com.peltetra.bitcointools.MarketTest.cell;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.peltetra.bitcointools.Fragment.ExchangeFragment;

import org.junit.Test;

/** CoinCap's exchanges, each with its country from the CryptoCompare exchanges info the splash loaded. */
public class ExchangeTest extends AppTest {

    @Test
    public void exchangesWithTheirCountry() {
        MainActivity main = launch();
        menu(main, R.id.menu_exchanges);
        assertEquals(main.getString(R.string.main_exchanges), main.getSupportActionBar().getTitle().toString());
        waitFor(() -> shown(main) instanceof ExchangeFragment && list(main, R.id.listaExchange).getAdapter() != null);
        // exchanges.json: the seven on CoinCap, by volume
        assertEquals(7, list(main, R.id.listaExchange).getAdapter().getItemCount());
        View first = row(main, R.id.listaExchange, 0);
        assertEquals("Andes Exchange", cell(first, R.id.exchange_name));
        assertEquals("1", cell(first, R.id.exchange_rank));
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
    }
}
