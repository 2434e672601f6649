/*
 * Opens the news screen twice and checks that each opening lists its own items: four on the first
 * run, and three after the JVM default locale is switched to Spanish and a new MainActivity is
 * launched. Titles and source names are read from chosen rows. Tapping a row must start an
 * ACTION_VIEW intent for that item's link. The finally block restores the saved locale, because
 * Locale.setDefault is process-wide and would otherwise leave later tests in the same JVM running
 * in Spanish.
 */
package com.peltetra.bitcointools;

import static com.peltetra.bitcointools.MarketTest.cell;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.peltetra.bitcointools.Fragment.NewsFragment;

import org.junit.Test;

import java.util.Locale;

/** CryptoCompare news in the device's language: Spanish on a Spanish device, English otherwise. */
public class NewsTest extends AppTest {

    @Test
    public void newsInEnglishAndInSpanish() {
        // Saved before anything changes it, so the finally block can put back exactly what the JVM
        // started with.
        Locale device = Locale.getDefault();
        try {
            MainActivity main = launch();
            menu(main, R.id.menu_news);
            assertEquals(main.getString(R.string.main_news), main.getSupportActionBar().getTitle().toString());
            // news.json: the EN items, newest first
            waitFor(() -> shown(main) instanceof NewsFragment && list(main, R.id.listaNews).getAdapter() != null);
            assertEquals(4, list(main, R.id.listaNews).getAdapter().getItemCount());
            assertEquals("Bitcoin hash rate reaches a new high", cell(row(main, R.id.listaNews, 0), R.id.txtTitleNews));
            assertEquals("Chain Wire", cell(row(main, R.id.listaNews, 0), R.id.txtNameNews));
            assertEquals("Exchanges report higher volumes at year end", cell(row(main, R.id.listaNews, 3), R.id.txtTitleNews));
            row(main, R.id.listaNews, 3).performClick();
            // Robolectric records the intent the row click asked for rather than opening anything,
            // and getNextStartedActivity hands it back here.
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("https://news.standin.example/en/year-end-volumes", open.getDataString());

            // The app started again on a device in Spanish
            Locale.setDefault(new Locale("es", "ES"));
            // The locale is set before this launch, so the Spanish list is expected from this new
            // activity only; the first activity is not touched again.
            MainActivity spanish = launch();
            menu(spanish, R.id.menu_news);
            waitFor(() -> shown(spanish) instanceof NewsFragment && list(spanish, R.id.listaNews).getAdapter() != null);
            assertEquals(3, list(spanish, R.id.listaNews).getAdapter().getItemCount());
            assertEquals("La tasa de hash de Bitcoin marca un nuevo máximo", cell(row(spanish, R.id.listaNews, 0), R.id.txtTitleNews));
            assertEquals("Cripto Diario", cell(row(spanish, R.id.listaNews, 0), R.id.txtNameNews));
            assertEquals("Dogecoin sube tras un fin de semana de volumen alto", cell(row(spanish, R.id.listaNews, 2), R.id.txtTitleNews));
        } finally {
            Locale.setDefault(device);
        }
    }
}
