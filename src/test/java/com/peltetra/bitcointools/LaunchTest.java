/*
 * Checks the splash's two outcomes. With a network, launch lands on the market list with six
 * coins, the BTC price and six wallets loaded. Without an active network, the splash finishes
 * itself and starts ErrorActivity instead.
 */
package com.peltetra.bitcointools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.peltetra.bitcointools.Fragment.Market50Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

    @Test
    public void splashOpensTheMarketOfTheServedCoins() {
        MainActivity main = launch();
        assertTrue(shown(main) instanceof Market50Fragment);
        assertEquals(6, list(main, R.id.coinList).getAdapter().getItemCount());
        // A double compared with a tolerance of 0.001.
        assertEquals(43250.75, c.getBtcUsd(), 0.001);
        assertEquals(6, c.getFamousWallets().getData().size());
    }

    @Test
    public void withoutNetworkTheSplashOpensErrorActivity() {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the splash's connectivity check fails before any request is
        // made.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        assertTrue(next() instanceof ErrorActivity);
    }
}
