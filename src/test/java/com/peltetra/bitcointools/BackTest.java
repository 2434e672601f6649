/*
 * Checks back navigation through three histories: a member profile back to the coin and the
 * market, an address back through its transaction, block and chain to the market, and a detour
 * through settings and about that returns to the exchanges screen. Each step waits for the earlier
 * screen and its data and checks the state it kept. The last back press from the market must
 * finish the activity.
 */
package com.peltetra.bitcointools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.peltetra.bitcointools.Fragment.AddressBalanceFragment;
import com.peltetra.bitcointools.Fragment.BlockFragment;
import com.peltetra.bitcointools.Fragment.BlockchainFragment;
import com.peltetra.bitcointools.Fragment.CoinFragment;
import com.peltetra.bitcointools.Fragment.ExchangeFragment;
import com.peltetra.bitcointools.Fragment.Market50Fragment;
import com.peltetra.bitcointools.Fragment.PeopleFragment;
import com.peltetra.bitcointools.Fragment.TransactionFragment;

import org.junit.Test;

/** Back walks the history: each step shows the screen before it with its data, and leaves the app at its start. */
public class BackTest extends AppTest {

    // chain.json: block 5 and its second transaction, whose second output pays this address
    private static final String BLOCK5 = "00000000a87271afa2660c8cc0fe55b92fdcd3a519cbc57dd455d5c9c447cc2f";
    private static final String TX = "66a3ae4b17716f22ce6a207255d6e97c93893f82e336211f4a2c144a9932132c";
    private static final String ADDRESS = "bc1qff0tqwsmetsu3send72m9s9qha7n229s6pkkqq";

    /**
     * Calls MarketTest.layout before each lookup, so every wait condition checks the pager afresh.
     */
    private static ViewPager pager(MainActivity main, int id) {
        MarketTest.layout(main);
        return main.findViewById(id);
    }

    @Test
    public void backFromAMembersProfileToTheCoinAndTheMarket() {
        MainActivity main = launch();
        // XRP (third by market cap), its team page and its one member
        MarketTest.openCoin(main, 2, R.id.listaTeam);
        row(main, R.id.listaTeam, 0).performClick();
        // Each screen is left once its data has come (an answer to a screen already left is not handled)
        waitFor(() -> shown(main) instanceof PeopleFragment && !text(main, R.id.people_description).isEmpty());
        assertEquals("Priya Natarajan", text(main, R.id.txtName));

        main.onBackPressed();
        waitFor(() -> shown(main) instanceof CoinFragment && pager(main, R.id.viewPager_coin).getAdapter() != null);
        assertEquals("XRP", text(main, R.id.coinName));
        // The coin's pager returns on page 2, the team page it was left on, not on its first page.
        assertEquals(2, pager(main, R.id.viewPager_coin).getCurrentItem());
        // The variation text and news list must be filled too, so the next back press leaves a
        // screen whose data has come.
        waitFor(() -> !text(main, R.id.txtVar).isEmpty() && list(main, R.id.listaNews).getAdapter() != null);

        main.onBackPressed();
        waitFor(() -> shown(main) instanceof Market50Fragment && list(main, R.id.coinList) != null);
        assertEquals(main.getString(R.string.main_market), main.getSupportActionBar().getTitle().toString());
        // The list comes back at the coin that was opened
        assertEquals(2, shown(main).requireArguments().getInt("positionCoin"));

        main.onBackPressed();
        // Back on the first screen of the history leaves the app.
        assertTrue(main.isFinishing());
    }

    @Test
    public void backFromAnAddressToTheTransactionTheBlockAndTheChain() {
        MainActivity main = launch();
        BlockchainTest.openBlockchain(main);
        assertEquals("7", text(main, R.id.txt_nBlock));
        // Two presses of btnLeft lower the chosen block from 7 to 5 before the search opens it.
        main.findViewById(R.id.btnLeft).performClick();
        main.findViewById(R.id.btnLeft).performClick();
        main.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> shown(main) instanceof BlockFragment && text(main, R.id.txtHash).equals(BLOCK5));
        // Row 1 is the block's second transaction, whose hash is checked before it is opened.
        View txRow = row(main, R.id.listaBlockTx, 1);
        assertEquals(TX, MarketTest.cell(txRow, R.id.txt_hash));
        txRow.performClick();
        waitFor(() -> shown(main) instanceof TransactionFragment && pager(main, R.id.viewPagerTransaction).getAdapter() != null);
        // The outputs page, its second output
        pager(main, R.id.viewPagerTransaction).setCurrentItem(1);
        // The outputs list exists only once that page is made, so the wait is for its view.
        waitFor(() -> pager(main, R.id.viewPagerTransaction) != null && main.findViewById(R.id.listaOutputs) != null);
        row(main, R.id.listaOutputs, 1).performClick();
        // A filled balance text marks that the address data has arrived.
        waitFor(() -> shown(main) instanceof AddressBalanceFragment && !text(main, R.id.balance_txt).isEmpty());
        assertEquals(ADDRESS, text(main, R.id.address_txt));

        main.onBackPressed();
        waitFor(() -> shown(main) instanceof TransactionFragment && pager(main, R.id.viewPagerTransaction).getAdapter() != null);
        assertEquals(TX, text(main, R.id.hash_txt));
        // The transaction screen comes back on its outputs page, with the matching label.
        assertEquals(1, pager(main, R.id.viewPagerTransaction).getCurrentItem());
        assertEquals("Outputs", text(main, R.id.input_output_txt));

        main.onBackPressed();
        waitFor(() -> shown(main) instanceof BlockFragment && text(main, R.id.txtHash).equals(BLOCK5));
        assertEquals("5", text(main, R.id.txt_height));

        main.onBackPressed();
        waitFor(() -> shown(main) instanceof BlockchainFragment && main.findViewById(R.id.lyB2).getVisibility() == View.VISIBLE);
        // The chain screen keeps the block number chosen with the arrows, 5, not the latest 7.
        assertEquals("5", text(main, R.id.txt_nBlock));

        main.onBackPressed();
        waitFor(() -> shown(main) instanceof Market50Fragment);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsAndAboutGoBackToTheScreenThatWasShowing() {
        MainActivity main = launch();
        menu(main, R.id.menu_exchanges);
        waitFor(() -> shown(main) instanceof ExchangeFragment);

        menu(main, R.id.menu_settings);
        // Opening settings finishes MainActivity, and leaving settings starts a new one, which
        // must show the exchanges screen and its title again.
        assertTrue(main.isFinishing());
        SettingsActivity settings = (SettingsActivity) next();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        MainActivity back = (MainActivity) next();
        assertTrue(shown(back) instanceof ExchangeFragment);
        assertEquals(back.getString(R.string.main_exchanges), back.getSupportActionBar().getTitle().toString());

        menu(back, R.id.menu_about);
        AboutActivity about = (AboutActivity) next();
        about.onBackPressed();
        MainActivity again = (MainActivity) next();
        // About follows the same pattern: back starts another MainActivity on the same screen.
        assertTrue(shown(again) instanceof ExchangeFragment);

        // The history under them stays whole: back goes on to the market, then out
        again.onBackPressed();
        waitFor(() -> shown(again) instanceof Market50Fragment);
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
