/*
 * Exercises the app's failure paths. These are a refused or incomplete market key, a block, day or
 * transaction the data does not hold, answers that arrive after their screen was left, and the
 * server going away in the middle of use. gone and keyDialog poll through waitFor. The server
 * helper stops and starts the server by reflection. The test that stops it restarts it in a
 * finally block, so later tests still get answers. Most tests start from launch and move with
 * AppTest's next, open and menu helpers.
 */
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

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltetra.bitcointools.Fragment.AddressBalanceFragment;
import com.peltetra.bitcointools.Fragment.BlockFragment;
import com.peltetra.bitcointools.Fragment.BlockchainFragment;
import com.peltetra.bitcointools.Fragment.CoinFragment;
import com.peltetra.bitcointools.Fragment.ExchangeFragment;
import com.peltetra.bitcointools.Fragment.FaucetsFragment;
import com.peltetra.bitcointools.Fragment.ListBlockDayFragment;
import com.peltetra.bitcointools.Fragment.NewsFragment;
import com.peltetra.bitcointools.Fragment.PeopleFragment;
import com.peltetra.bitcointools.Fragment.TransactionFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class FailureTest extends AppTest {

    private static boolean gone(Activity activity, int id) {
        // A view that is missing counts as not gone, so waitFor keeps polling instead of throwing.
        return activity.findViewById(id) != null && activity.findViewById(id).getVisibility() == View.GONE;
    }

    private static Dialog keyDialog() {
        // Waits for a dialog that is actually showing, not just created, and returns the one shown
        // last.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aRefusedCmcKeyShowsTheKeyDialogWhoseMoreInfoOpensSettings() {
        // The key is committed synchronously before the splash is built, so the splash's first
        // read already sees it.
        c.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("CMC_KEY", "0000-refused").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Moves the main looper forward by the splash delay, so the splash hands over to
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.milisegundos));
        MainActivity main = (MainActivity) next();

        Dialog dialog = keyDialog();
        // More info dismisses the dialog, finishes the main screen and opens SettingsActivity,
        // which shows the stored key.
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
        // Choosing EUR makes the app ask for EUR quotes, which the shortened query then does not
        // return.
        click(settings, R.id.rbEUR);
        SettingsTest.paste(settings, SettingsTest.KEY + "#");
        // Leaving settings brings a main screen back, and that screen loads the listing again.
        settings.onBackPressed();
        next();
        Dialog dialog = keyDialog();
        // Close only dismisses the dialog; no other screen is started.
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
        // A 64-character hash, 8 zeros followed by 28 repeats of "ab", has the usual length, so
        // the failure comes from the lookup and not from the format.
        data.putString("BlockHash", "00000000" + "ab".repeat(28));
        data.putInt("Tipo", 2);
        open(main, new BlockFragment(), data);
        waitFor(() -> gone(main, R.id.blockProgressbar));
        // The not-found text replaces the hash field and is also shown as a toast.
        assertEquals(notFound, text(main, R.id.txtHash));
        assertEquals(notFound, ShadowToast.getTextOfLatestToast());

        BlockchainTest.openBlockchain(main);
        // Counted beforehand, so the check below can require exactly one new toast.
        int toasts = ShadowToast.shownToastCount();
        // The calendar's answer for 4 January 2009, a day without blocks
        ((BlockchainFragment) shown(main)).onDateSet(null, 2009, 0, 4);
        // Runs the posted work that opens the day's list before its spinner is polled.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> gone(main, R.id.blocksProgressbar));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(notFound, ShadowToast.getTextOfLatestToast());
        assertNull(list(main, R.id.recycler_blocks).getAdapter());
    }

    @Test
    public void aTransactionNeitherServiceKnowsShowsTheDownloadError() {
        MainActivity main = launch();
        Bundle tx = new Bundle();
        // 64 hex characters that neither lookup knows, so both fail and the download error is
        // shown.
        tx.putString("hash", "ab".repeat(32));
        open(main, new TransactionFragment(), tx);
        waitFor(() -> gone(main, R.id.txProgressbar));
        assertEquals(main.getString(R.string.error_download), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answersThatComeAfterTheirScreenWasLeftChangeNothing() throws Exception {
        MainActivity main = launch();
        // The coin screen left as soon as its pages are made, before their graph and news come,
        // then before its details come: the answers are let in one by one until then
        row(main, R.id.coinList, 0).performClick();
        // A deadline of its own, because this loop lets one main-looper task in at a time so the
        // screen can be left at the earliest point where its pages exist.
        long end = System.currentTimeMillis() + 10000;
        while (!(main.findViewById(R.id.viewPager_coin) instanceof ViewPager)
                || ((ViewPager) main.findViewById(R.id.viewPager_coin)).getAdapter() == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs only the next posted task, then sleeps briefly so background answers can post
            // theirs.
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(2);
        }
        // Laying out the window makes the pager create its pages, which send their graph and news
        // requests.
        MarketTest.layout(main);
        // The arguments are copied before leaving, so the coin screen can be reopened with the
        // same coin.
        Bundle coin = new Bundle(shown(main).getArguments());
        leave(main);
        // Each screen is opened and left at once, so its answers arrive after it is gone.
        openAndLeave(main, new CoinFragment(), coin);
        Bundle person = new Bundle();
        person.putString("id", "lucia-ferrer");
        openAndLeave(main, new PeopleFragment(), person);
        openAndLeave(main, new ExchangeFragment(), new Bundle());
        openAndLeave(main, new NewsFragment(), new Bundle());
        openAndLeave(main, new BlockchainFragment(), new Bundle());
        Bundle day = new Bundle();
        day.putString("DATE", "20090103");
        openAndLeave(main, new ListBlockDayFragment(), day);
        Bundle tx = new Bundle();
        tx.putString("hash", TransactionTest.TX_1885);
        openAndLeave(main, new TransactionFragment(), tx);
        Bundle address = new Bundle();
        address.putString("address", AddressTest.ADDRESS);
        address.putString("name", "");
        openAndLeave(main, new AddressBalanceFragment(), address);
        openAndLeave(main, new FaucetsFragment(), new Bundle());
        settle();
        settle();
        // The bare Fragment that leave puts in place is still shown, so none of the late answers
        // changed the screen.
        assertEquals(Fragment.class, shown(main).getClass());
    }

    /** Stops or starts the stand-in server the test run started, outside Robolectric's class loader. */
    private static void server(String action) throws Exception {
        // Loading through the system class loader reaches the class instance the run started, not
        // a separate copy loaded inside Robolectric's sandbox.
        Class.forName("com.peltetra.standin.StandInServer", true, ClassLoader.getSystemClassLoader()).getMethod(action).invoke(null);
    }

    @Test
    public void withoutTheServerTheSpinnersStopAndTheFailureIsShown() throws Exception {
        MainActivity main = launch();
        MarketTest.openCoin(main, 0, R.id.chart);
        // Waits until the first graph has loaded, so only the request made after the stop can
        // fail.
        waitFor(() -> !text(main, R.id.txtVar).isEmpty());
        server("stop");
        try {
            // Another interval for the graph
            main.findViewById(R.id.txtOptions1).performClick();
            // Choosing the week interval sends a new graph request.
            ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_item_week, 0);
            // The spinner appears at once, before any answer comes back.
            assertEquals(View.VISIBLE, main.findViewById(R.id.graphProgressbar).getVisibility());
            // After the failure the graph spinner becomes INVISIBLE, not GONE.
            waitFor(() -> main.findViewById(R.id.graphProgressbar).getVisibility() == View.INVISIBLE);
            assertEquals("Request Failed", ShadowToast.getTextOfLatestToast());

            menu(main, R.id.menu_news);
            waitFor(() -> gone(main, R.id.progressNews));
            assertEquals("Request Failed", ShadowToast.getTextOfLatestToast());

            Bundle day = new Bundle();
            day.putString("DATE", "20090103");
            // Unlike the graph and the news, the day's list reports the download error string
            // instead of "Request Failed".
            open(main, new ListBlockDayFragment(), day);
            waitFor(() -> gone(main, R.id.blocksProgressbar));
            assertEquals(main.getString(R.string.error_download), ShadowToast.getTextOfLatestToast());
        } finally {
            // Restarted even when an assertion fails, so later tests still have the server.
            server("start");
        }
    }
}

