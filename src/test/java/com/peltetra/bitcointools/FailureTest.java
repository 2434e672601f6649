package com.peltetra.bitcointools;

import static com.peltetra.bitcointools.SettingsTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.peltetra.bitcointools.Fragment.BlockFragment;
import com.peltetra.bitcointools.Fragment.BlockchainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class FailureTest extends AppTest {

    private static boolean gone(Activity activity, int id) {
        return activity.findViewById(id) != null && activity.findViewById(id).getVisibility() == View.GONE;
    }

    private static Dialog keyDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aRefusedCmcKeyShowsTheKeyDialogWhoseMoreInfoOpensSettings() {
        c.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("CMC_KEY", "0000-refused").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.milisegundos));
        MainActivity main = (MainActivity) next();

        Dialog dialog = keyDialog();
        dialog.findViewById(R.id.btn_info).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
        Activity settings = next();
        assertTrue(settings instanceof SettingsActivity);
        assertEquals("0000-refused", text(settings, R.id.txtKeyCMC));
    }

    @Test
    public void aListingWithoutTheQuotesAskedForShowsTheKeyDialog() {
        // A '#' after a good key cuts the query: CoinMarketCap answers in its default USD, without the EUR quotes asked for
        menu(launch(), R.id.menu_settings);
        Activity settings = next();
        click(settings, R.id.rbEUR);
        SettingsTest.paste(settings, SettingsTest.KEY + "#");
        settings.onBackPressed();
        next();
        Dialog dialog = keyDialog();
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aBlockOrADayTheChainDoesNotHoldShowsTheNotFoundMessage() {
        MainActivity main = launch();
        String notFound = main.getString(R.string.wrong_hash);
        // A hash the chain does not hold, opened as a day's list opens a block
        Bundle data = new Bundle();
        data.putInt("BlockNumber", 0);
        data.putString("BlockHash", "00000000" + "ab".repeat(28));
        data.putInt("Tipo", 2);
        BlockFragment block = new BlockFragment();
        block.setArguments(data);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.contenedor, block).commit();
        waitFor(() -> gone(main, R.id.blockProgressbar));
        assertEquals(notFound, text(main, R.id.txtHash));
        assertEquals(notFound, ShadowToast.getTextOfLatestToast());

        BlockchainTest.openBlockchain(main);
        int toasts = ShadowToast.shownToastCount();
        // The calendar's answer for 4 January 2009, a day without blocks
        ((BlockchainFragment) shown(main)).onDateSet(null, 2009, 0, 4);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> gone(main, R.id.blocksProgressbar));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(notFound, ShadowToast.getTextOfLatestToast());
        assertNull(list(main, R.id.recycler_blocks).getAdapter());
    }
}
