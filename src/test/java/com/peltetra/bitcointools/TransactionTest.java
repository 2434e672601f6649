/*
 * Follows a transaction from a block to its detail screen and on to an address. The static helpers
 * build on each other. openTx opens a block through BlockchainTest.openBlock, taps a row and then
 * waits in awaitTx until TransactionFragment is shown with its progress bar gone. page switches
 * the ViewPager tab and idles the looper. openAddress turns to a tab, taps an input or output row
 * and waits for the balance screen's transaction count. The second test also saves the activity
 * state, calls setTransactionM(null) and rebuilds MainActivity from the saved Bundle.
 */
package com.peltetra.bitcointools;

import static com.peltetra.bitcointools.BlockchainTest.cell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.peltetra.bitcointools.Fragment.AddressBalanceFragment;
import com.peltetra.bitcointools.Fragment.TransactionFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TransactionTest extends AppTest {

    /**
     * Hash of the transaction at index 2 of block 4, compared with the detail screen.
     */
    static final String TX_1885 = "188507319741f0813a57f67c315646f688f467adbea347488177722daefbe467";

    /** Opens a block and taps one of its transactions. */
    static void openTx(MainActivity main, int height, int position) {
        BlockchainTest.openBlock(main, height);
        row(main, R.id.listaBlockTx, position).performClick();
        awaitTx(main);
    }

    static void awaitTx(MainActivity main) {
        waitFor(() -> shown(main) instanceof TransactionFragment
                && main.findViewById(R.id.txProgressbar).getVisibility() == View.GONE);
    }

    static void page(MainActivity main, int pagerId, int page) {
        ((ViewPager) main.findViewById(pagerId)).setCurrentItem(page);
        // Idling lets the pager show the new page before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the address of an input (page 0) or output (page 1) row and waits for its balance. */
    static void openAddress(MainActivity main, int page, int position) {
        page(main, R.id.viewPagerTransaction, page);
        // Page 0 holds listaInputs and page 1 holds listaOutputs, so the row is taken from the
        // list on the page just shown.
        row(main, page == 0 ? R.id.listaInputs : R.id.listaOutputs, position).performClick();
        // A non-empty transaction count is taken as the sign that the balance has loaded.
        waitFor(() -> shown(main) instanceof AddressBalanceFragment && text(main, R.id.n_tx_txt).length() > 0);
    }

    @Test
    public void inputsAndOutputsAndATapToAnAddress() {
        MainActivity main = launch();
        openTx(main, 4, 2);
        assertEquals(TX_1885, text(main, R.id.hash_txt));
        assertEquals("4", text(main, R.id.block));
        assertEquals("4", text(main, R.id.confirmations));
        assertEquals("2", text(main, R.id.block_index));
        assertEquals("260 bytes", text(main, R.id.size));
        assertEquals("5.00 btc", text(main, R.id.total));
        assertEquals("10,000 sat", text(main, R.id.fees));
        // input_output_txt and total_imputs_txt follow the shown tab: "Inputs" with 1 on page 0,
        // then "Outputs" with 3 on page 1.
        assertEquals("Inputs", text(main, R.id.input_output_txt));
        assertEquals("1", text(main, R.id.total_imputs_txt));
        View in = row(main, R.id.listaInputs, 0);
        assertEquals("14TcD6UkyYskyaZyd5tL2oaRb2fzisH6SK", cell(in, R.id.txtAdressWallet));
        assertEquals("5.00 btc", cell(in, R.id.txt_output));

        page(main, R.id.viewPagerTransaction, 1);
        assertEquals("Outputs", text(main, R.id.input_output_txt));
        assertEquals("3", text(main, R.id.total_imputs_txt));
        View out = row(main, R.id.listaOutputs, 0);
        assertEquals("16pr6gdDut5uT5RVM1w4bJJZ85NYoZxj78", cell(out, R.id.txtAdressWallet));
        // Amounts on this screen appear in two units. 5 BTC shows as "5.00 btc", while 0.5 BTC
        // shows in satoshis: 0.5 × 100,000,000 = "50,000,000 sat".
        assertEquals("50,000,000 sat", cell(out, R.id.txt_output));
        assertEquals("Unknown", cell(out, R.id.txtNameWallet));
        // A famous wallet from the sheet is named
        out = row(main, R.id.listaOutputs, 2);
        assertEquals("4.25 btc", cell(out, R.id.txt_output));
        assertEquals("Café Drip", cell(out, R.id.txtNameWallet));

        // Output row 1 is tapped; the balance screen then shows that address and its own balance.
        openAddress(main, 1, 1);
        assertEquals("12S7r2zRqdZ2jinhhGmDQGqPnYTMyLpHSw", text(main, R.id.address_txt));
        assertEquals("1.25 btc", text(main, R.id.balance_txt));
    }

    @Test
    public void coinbaseInputIsAMinerRowWithoutAddress() {
        MainActivity main = launch();
        openTx(main, 4, 0);
        // A coinbase transaction pays no fee, so the fee reads "0 sat".
        assertEquals("0 sat", text(main, R.id.fees));
        View in = row(main, R.id.listaInputs, 0);
        assertEquals("Miner (new coins)", cell(in, R.id.txtNameWallet));
        assertEquals("No address", cell(in, R.id.txtAdressWallet));
        // The coinbase row has no address to open, so the tap must leave TransactionFragment on
        // screen.
        in.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof TransactionFragment);

        // The app's memory lost with the screen kept: its tabs come back before the transaction
        Bundle state = new Bundle();
        // The Bundle is filled the way Android fills it before stopping an activity.
        new Instrumentation().callActivityOnSaveInstanceState(main, state);
        c.setTransactionM(null);
        // setup(state) passes the Bundle to onCreate and onRestoreInstanceState, so the fragments
        // come back and must load the same transaction again even though setTransactionM was set
        // to null.
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        awaitTx(restored);
        assertEquals("0 sat", text(restored, R.id.fees));
    }
}
