/*
 * Drives the address balance screen reached from a transaction output: its figures, fiat value, QR
 * code and share, its transaction list, and saving, renaming and removing a named wallet. Helpers
 * open an output's address, answer the wallet-name dialog and check which buttons are visible. A
 * saved address shows remove and edit, and an unsaved one only add.
 */
package com.peltetra.bitcointools;

import static com.peltetra.bitcointools.BlockchainTest.cell;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.peltetra.bitcointools.Fragment.AddressBalanceFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

public class AddressTest extends AppTest {

    /**
     * openOutput(main, 1) leads to this address, as the first test asserts.
     */
    static final String ADDRESS = "12S7r2zRqdZ2jinhhGmDQGqPnYTMyLpHSw";

    /** The balance of an output of transaction 1885... in block 4: 0 16pr.., 1 12S7.., 2 14Tc.. */
    private static void openOutput(MainActivity main, int position) {
        TransactionTest.openTx(main, 4, 2);
        TransactionTest.openAddress(main, 1, position);
    }

    /** Clicks a button that asks for a wallet name, checks the name offered and answers another. */
    private static void answerName(MainActivity main, int button, String offered, String answer) {
        main.findViewById(button).performClick();
        // The latest dialog is the one the click just opened, so its name field still holds the
        // offered name before any typing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.etName);
        assertEquals(offered, field.getText().toString());
        field.setText(answer);
        dialog.findViewById(R.id.btnOK).performClick();
        // Idling the main looper runs any work the OK click posted before the caller's assertions
        // read the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each argument is a View visibility constant for, in order, the add, remove and edit buttons.
     */
    private static void buttons(MainActivity main, int add, int remove, int edit) {
        assertEquals(add, main.findViewById(R.id.btnAddWallet).getVisibility());
        assertEquals(remove, main.findViewById(R.id.btnRemoveWallet).getVisibility());
        assertEquals(edit, main.findViewById(R.id.btnEdit).getVisibility());
    }

    @Test
    public void balanceWithFiatValueQrAndTxPages() throws Exception {
        // On a device east of UTC, BlockCypher's UTC times are shown in its time
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        MainActivity main = launch();
        openOutput(main, 1);
        assertEquals(ADDRESS, text(main, R.id.address_txt));
        assertEquals("Unknown", text(main, R.id.txtName));
        // Received and balance match because nothing was sent; 1.25 btc is 125,000,000 sat.
        assertEquals("1.25 btc", text(main, R.id.total_received_txt));
        assertEquals("0 sat", text(main, R.id.total_sent_txt));
        assertEquals("1.25 btc", text(main, R.id.balance_txt));
        // 1.25 BTC at the market's 43,250.75 USD
        assertEquals("54,063.44 USD", text(main, R.id.usdeur_txt));
        assertEquals("10,000,000 sat", text(main, R.id.unconfirmed_balance_txt));
        assertEquals("2", text(main, R.id.n_tx_txt));
        assertEquals("1", text(main, R.id.unconfirmed_n_tx_txt));

        // QR page: the address's code, shared as a picture
        Bitmap qr = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.imageBIDI)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // Decoding the drawn bitmap back with ZXing checks that the picture itself encodes the
        // address, not just that an image is set.
        assertEquals(ADDRESS, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        main.findViewById(R.id.btnShare).performClick();
        // The share goes through a chooser, so the started intent wraps the ACTION_SEND intent
        // under EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Public address: " + ADDRESS, send.getStringExtra(Intent.EXTRA_TEXT));

        // Tx page: newest first, with the running balance
        TransactionTest.page(main, R.id.viewPager_balance, 1);
        View first = row(main, R.id.recycler_balance_tx, 0);
        assertEquals("987fb5584174b0addecf073793447a4923f87d1701b4863707a60ecbdaf067b0", cell(first, R.id.txt_hash));
        assertEquals("100,000,000 sat", cell(first, R.id.tx_value));
        // After the newest entry of 100,000,000 sat the address holds 125,000,000 sat (1.25 btc).
        // Before it the balance was 125,000,000 − 100,000,000 = 25,000,000 sat, the figure the
        // second row shows.
        assertEquals("1.25 btc", cell(first, R.id.tx_ref_balance));
        assertEquals("2009-01-10 15:50:10", cell(first, R.id.tx_confirmated));
        View second = row(main, R.id.recycler_balance_tx, 1);
        assertEquals(TransactionTest.TX_1885, cell(second, R.id.txt_hash));
        assertEquals("25,000,000 sat", cell(second, R.id.tx_ref_balance));
        // Clicking the second entry must open that transaction's screen, whose hash_txt then shows
        // the same hash.
        second.performClick();
        TransactionTest.awaitTx(main);
        assertEquals(TransactionTest.TX_1885, text(main, R.id.hash_txt));
    }

    @Test
    public void saveRenameAndListAWallet() {
        MainActivity main = launch();
        openOutput(main, 1);
        buttons(main, View.VISIBLE, View.GONE, View.GONE);
        // The dialog offers the shown name, here Unknown, and the answer replaces it once saved.
        answerName(main, R.id.btnAddWallet, "Unknown", "Savings");
        assertEquals("Wallet saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Savings", text(main, R.id.txtName));
        buttons(main, View.GONE, View.VISIBLE, View.VISIBLE);

        menu(main, R.id.menu_wallets);
        View wallet = row(main, R.id.listaWallet, 0);
        // Exactly one wallet is listed, so the save stored a single entry.
        assertEquals(1, list(main, R.id.listaWallet).getAdapter().getItemCount());
        assertEquals("Savings", cell(wallet, R.id.txtNameWallet3));
        assertEquals(ADDRESS, cell(wallet, R.id.txtAdressWallet3));
        wallet.performClick();
        // A wallet row opens the balance screen under the saved name, and a non-empty transaction
        // count marks that the address data has arrived.
        waitFor(() -> shown(main) instanceof AddressBalanceFragment && text(main, R.id.n_tx_txt).length() > 0);
        assertEquals("Savings", text(main, R.id.txtName));
        assertEquals("1.25 btc", text(main, R.id.balance_txt));
        buttons(main, View.GONE, View.VISIBLE, View.VISIBLE);

        // Renaming offers the current name, and the new one contains a slash, which the share at
        // the end relies on.
        answerName(main, R.id.btnEdit, "Savings", "Cold 1/2");
        assertEquals("Wallet renamed", ShadowToast.getTextOfLatestToast());
        assertEquals("Cold 1/2", text(main, R.id.txtName));
        menu(main, R.id.menu_wallets);
        wallet = row(main, R.id.listaWallet, 0);
        assertEquals("Cold 1/2", cell(wallet, R.id.txtNameWallet3));

        // A name that is no file name: the picture cannot be written, and the share says so
        wallet.performClick();
        waitFor(() -> shown(main) instanceof AddressBalanceFragment && text(main, R.id.n_tx_txt).length() > 0);
        main.findViewById(R.id.btnShare).performClick();
        assertEquals(main.getString(R.string.error_share), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyNameSavesNothingAndRemovalGivesBackTheFamousName() {
        MainActivity main = launch();
        openOutput(main, 2);
        assertEquals("Café Drip", text(main, R.id.txtName));
        // The count is taken first, so the empty answer can be shown to raise no toast at all.
        int toasts = ShadowToast.shownToastCount();
        answerName(main, R.id.btnAddWallet, "Café Drip", "");
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("Café Drip", text(main, R.id.txtName));
        // After the empty answer the address is still unsaved, so only add is visible.
        buttons(main, View.VISIBLE, View.GONE, View.GONE);

        answerName(main, R.id.btnAddWallet, "Café Drip", "Mine");
        assertEquals("Mine", text(main, R.id.txtName));
        main.findViewById(R.id.btnRemoveWallet).performClick();
        assertEquals("Wallet removed", ShadowToast.getTextOfLatestToast());
        // Removal brings back the name this address has among the famous wallets, not Unknown.
        assertEquals("Café Drip", text(main, R.id.txtName));
        buttons(main, View.VISIBLE, View.GONE, View.GONE);

        // Removed while the famous wallets are not known: the name stays unknown
        answerName(main, R.id.btnAddWallet, "Café Drip", "Mine");
        // With the famous wallets cleared, removal has no name to fall back on, so Unknown is
        // shown.
        c.setFamousWallets(null);
        main.findViewById(R.id.btnRemoveWallet).performClick();
        assertEquals("Unknown", text(main, R.id.txtName));
        menu(main, R.id.menu_wallets);
        // The wallets menu then has nothing saved and reports it by toast.
        assertEquals("There are no saved wallets", ShadowToast.getTextOfLatestToast());
    }
}
