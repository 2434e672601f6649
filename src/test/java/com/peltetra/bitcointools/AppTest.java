/*
 * Base for the app tests. Before each test it sets the default zone to UTC, starts Host's
 * providers and keeps the application as c, and afterwards it puts the saved zone back. The
 * helpers walk from the splash screen to the market, open or leave screens at once, click menu
 * items, read texts and lay out lists, waiting on conditions through Host.idleUntil.
 */
package com.peltetra.bitcointools;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.bitcointools.Complements.Comun;
import com.peltetra.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/** Starts the app as a person does, through its launcher, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Comun c;
    /**
     * Holds the zone in force before the test and is restored afterwards, so a test that sets its
     * own zone, such as Asia/Kolkata, does not affect later tests.
     */
    private TimeZone zone;

    /** The chain's times are read in UTC. */
    @Before
    public void startHost() {
        zone = TimeZone.getDefault();
        // A test that needs another zone sets it in its own body, which runs after this @Before
        // method.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Host.startProviders();
        c = (Comun) RuntimeEnvironment.getApplication();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Launches SplashActivity, lets its downloads arrive and its 5 s pass, and opens MainActivity on the market. */
    protected MainActivity launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // All three must be loaded before the splash delay is run off, so MainActivity starts with
        // wallets, exchanges and coins in place.
        waitFor(() -> c.getFamousWallets() != null && c.getExchangesInfo() != null && !c.getCoinsPaprikaList().isEmpty());
        // Moving the looper clock forward by the splash delay lets the splash hand over, and
        // next() then launches MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.milisegundos));
        MainActivity main = (MainActivity) next();
        waitFor(() -> list(main, R.id.coinList) != null && list(main, R.id.coinList).getAdapter().getItemCount() > 0);
        return main;
    }

    /** Starts the activity the app asked for last. */
    protected Activity next() {
        Activity activity = Host.startNext();
        assertTrue("no activity was started", activity != null);
        return activity;
    }

    protected static void waitFor(BooleanSupplier done) {
        // Fails with "timed out" when the condition is still false at the limit given to
        // Host.idleUntil.
        assertTrue("timed out", Host.idleUntil(done, 10000));
    }

    /** Lets answers that may still come arrive, for a state that is to stay as it is. */
    protected static void settle() {
        // The condition never holds, so this always idles to the full limit, and since the result
        // is ignored it never fails.
        Host.idleUntil(() -> false, 1000);
    }

    /** Shows an empty screen in place of the one shown, at once. */
    protected static void leave(FragmentActivity activity) {
        // commitNow applies the replacement synchronously, so the old screen is removed before the
        // call returns.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.contenedor, new Fragment()).commitNow();
    }

    /** Shows the screen with its arguments, at once, as the app's own screens open one. */
    protected static void open(FragmentActivity activity, Fragment screen, Bundle arguments) {
        screen.setArguments(arguments);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.contenedor, screen).commitNow();
    }

    /** Opens the screen and leaves it at once, before its answers come. */
    protected static void openAndLeave(FragmentActivity activity, Fragment screen, Bundle arguments) {
        // Both commits are immediate and no looper runs between them, so nothing posted in between
        // is handled while the screen is shown.
        open(activity, screen, arguments);
        leave(activity);
    }

    protected static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contenedor);
    }

    protected static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        // Idling runs whatever the menu click posted, such as a fragment transaction, before the
        // caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Waits until the list shows rows, lays them out and returns the row at position. */
    protected static View row(Activity activity, int listId, int position) {
        // The wait needs an adapter holding more than position items, so asking for row 3 waits
        // for at least four.
        waitFor(() -> list(activity, listId) != null && list(activity, listId).getAdapter() != null
                && list(activity, listId).getAdapter().getItemCount() > position);
        RecyclerView list = list(activity, listId);
        // An exact 1080 by 20000 measure and layout make the layout manager create the rows that
        // fit; findViewByPosition gives null for a row that was not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getLayoutManager().findViewByPosition(position);
    }
}
