/*
 * Tests the Settings screen end to end: open it from the menu, change choices, leave by back, then
 * check that a new MainActivity applies them and that Settings shows them again. click() performs
 * a click and then idles the main looper, so posted work and dialogs settle before the next
 * assertion. paste() puts text on the system clipboard and presses the paste button. leave()
 * expects back from Settings to start a fresh MainActivity, which it fetches with next(). The
 * tests cover currency, chart options and the CoinMarketCap key; a deleted key and an empty paste;
 * and deleting the wallet database behind a Yes/No dialog.
 */
package com.peltetra.bitcointools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.peltetra.bitcointools.Fragment.Market50Fragment;
import com.peltetra.bitcointools.Helper.WalletManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

    // A key the stand-in's CoinMarketCap accepts (stubs/data/coins.json)
    static final String KEY = "7f3c2a91-5d4e-4b8a-9c61-0e2d8f4b7a35";

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main looper, so callers can assert right
        // after calling click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void paste(Activity settings, String text) {
        ((ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("key", text));
        click(settings, R.id.btnPasteAPIKeyCMC);
    }

    private Activity openSettings(MainActivity main) {
        menu(main, R.id.menu_settings);
        // Settings opens as a separate activity, so it is fetched with next() rather than found in
        // MainActivity.
        return next();
    }

    /** Leaves Settings by back and waits for the market of the new MainActivity. */
    private MainActivity leave(Activity settings) {
        settings.onBackPressed();
        // The saved_setting toast confirms the choices were stored when Settings was left by back.
        assertEquals(settings.getString(R.string.saved_setting), ShadowToast.getTextOfLatestToast());
        MainActivity main = (MainActivity) next();
        waitFor(() -> shown(main) instanceof Market50Fragment);
        return main;
    }

    private static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void choicesAreSavedAndReadBackAtTheNextStart() {
        Activity settings = openSettings(launch());
        click(settings, R.id.rbEUR);
        click(settings, R.id.cbAxes);
        click(settings, R.id.cbGrid);
        // The key is pasted with a leading space and a trailing newline, and the field must show
        // it trimmed.
        paste(settings, " " + KEY + "\n");
        assertEquals(KEY, text(settings, R.id.txtKeyCMC));

        // Each coin once, in EUR (BTC: 43250.75 USD * 0.9215)
        MainActivity main = leave(settings);
        assertEquals(6, list(main, R.id.coinList).getAdapter().getItemCount());
        View btc = row(main, R.id.coinList, 0);
        // 43250.75 × 0.9215 = 39,855.566…, shown rounded to two decimals with comma grouping.
        assertEquals("39,855.57", ((TextView) btc.findViewById(R.id.priceUsdText)).getText().toString());
        assertEquals("EUR", ((TextView) btc.findViewById(R.id.coin_currency)).getText().toString());

        // The new MainActivity read the saved choices, and Settings shows them again
        Activity again = openSettings(main);
        assertTrue(checked(again, R.id.rbEUR) && !checked(again, R.id.rbUSD));
        assertTrue(checked(again, R.id.cbAxes) && checked(again, R.id.cbGrid));
        // Only the two boxes that were clicked are on; the other chart options must stay
        // unchecked.
        assertFalse(checked(again, R.id.cbFill) || checked(again, R.id.cbDescription) || checked(again, R.id.cbValues));
        assertEquals(KEY, text(again, R.id.txtKeyCMC));
    }

    @Test
    public void aDeletedKeyGoesBackToTheDefaultAndAnEmptyClipboardPastesNothing() {
        // commit() writes synchronously, so the key is already in the "settings" preferences under
        // CMC_KEY when the activity launches and reads it.
        c.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("CMC_KEY", KEY).commit();
        Activity settings = openSettings(launch());
        assertEquals(KEY, text(settings, R.id.txtKeyCMC));
        click(settings, R.id.btnDeleteApiKey);
        assertEquals("", text(settings, R.id.txtKeyCMC));
        assertEquals(View.GONE, settings.findViewById(R.id.btnDeleteApiKey).getVisibility());
        // With nothing on the clipboard, pressing paste gives the error toast instead of filling
        // the field.
        click(settings, R.id.btnPasteAPIKeyCMC);
        assertEquals(settings.getString(R.string.error_paste_apy_key_cmc), ShadowToast.getTextOfLatestToast());

        Activity again = openSettings(leave(settings));
        // After the key is deleted, the app falls back to getCmcKEY_default(), while the field
        // stays blank rather than showing the default.
        assertEquals(c.getCmcKEY_default(), c.getCmcKEY());
        assertEquals("", text(again, R.id.txtKeyCMC));
        assertEquals(View.GONE, again.findViewById(R.id.btnDeleteApiKey).getVisibility());
    }

    @Test
    public void theWalletDatabaseIsDeletedOnlyOnYes() {
        // A wallet is inserted before launch so there is a database to show and delete.
        WalletManager wallets = new WalletManager(c);
        wallets.insertarWallet("Savings", QRScanTest.ADDRESS);
        Activity settings = openSettings(launch());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.cardDatabase).getVisibility());

        click(settings, R.id.btnDeleteBD);
        // The first dialog is answered No, and the one wallet must still be there afterwards.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, wallets.cargarCursorWallet().getCount());
        click(settings, R.id.btnDeleteBD);
        // The second dialog is answered Yes, which deletes the database and shows its toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(settings.getString(R.string.wallets_database_deleted), ShadowToast.getTextOfLatestToast());

        MainActivity main = leave(settings);
        menu(main, R.id.menu_wallets);
        // With the database deleted, opening wallets gives the empty-database toast instead of a
        // list.
        assertEquals(main.getString(R.string.empy_datqabase), ShadowToast.getTextOfLatestToast());
    }
}
