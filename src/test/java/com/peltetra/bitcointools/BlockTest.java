/*
 * Checks the block screen in two ways. One test opens a block by height, checks its fields and
 * steps to the previous and next block with the arrows. The other opens a block by hash from a
 * day's list, with times in the device's zone. arrow and the day-row click pass the screen shown
 * before to BlockchainTest.awaitBlock, and txRow reads the hash cell of a row in the block's
 * transaction list.
 */
package com.peltetra.bitcointools;

import static com.peltetra.bitcointools.BlockchainTest.cell;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;

import java.util.TimeZone;


public class BlockTest extends AppTest {

    static final String GENESIS = "000000000019d6689c085ae165831e934ff763ae46a2a6c172b3f1b60a8ce26f";
    static final String HASH_1 = "00000000c34ec009167bb9d8a5febb4c6ed2956cba9a70accff12bfbd8574753";

    private static String txRow(MainActivity main, int position) {
        return cell(row(main, R.id.listaBlockTx, position), R.id.txt_hash);
    }

    private static void arrow(MainActivity main, int id) {
        // Taken before the click, so awaitBlock receives the screen that was showing, not the one
        // the click brings.
        Fragment before = shown(main);
        main.findViewById(id).performClick();
        BlockchainTest.awaitBlock(main, before);
    }

    @Test
    public void blockByHeightWithPreviousAndNext() {
        MainActivity main = launch();
        BlockchainTest.openBlock(main, 1);
        assertEquals(HASH_1, text(main, R.id.txtHash));
        assertEquals("1", text(main, R.id.txt_height));
        assertEquals("225", text(main, R.id.txt_size));
        assertEquals("1", text(main, R.id.txt_nTx));
        // Difficulty carries a trailing .0, as in 1500000.0 here and 1.0 for the genesis block.
        assertEquals("1500000.0", text(main, R.id.txt_difficulty));
        // Block 1 has 7 confirmations and the genesis block 8: the lower block has one more.
        assertEquals("7", text(main, R.id.txt_confirmations));
        assertEquals("50.00 BTC", text(main, R.id.txt_reward));
        assertEquals("2009/01/09 - 02:54:25", text(main, R.id.txt_date_block));
        assertEquals("7d064748368d12ee3c54c55fbc93a6b470cd211f3afa85e9f7db01ba945e9eae", txRow(main, 0));

        // The previous block is the genesis block, asked for by the hash the code names
        arrow(main, R.id.btnLeft);
        assertEquals(GENESIS, text(main, R.id.txtHash));
        assertEquals("0", text(main, R.id.txt_height));
        assertEquals("2009/01/03 - 18:15:05", text(main, R.id.txt_date_block));
        assertEquals("1.0", text(main, R.id.txt_difficulty));
        assertEquals("8", text(main, R.id.txt_confirmations));
        assertEquals("50.00 BTC", text(main, R.id.txt_reward));
        assertEquals("4a5e1e4baab89f3a32518a88c31bc87f618f76673e2cc77ab2127b7afdeda33b", txRow(main, 0));
        // At height 0 there is no previous block, so btnLeft is hidden but keeps its space, being
        // INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btnLeft).getVisibility());

        arrow(main, R.id.btnRight);
        assertEquals(HASH_1, text(main, R.id.txtHash));
        // Moving back to height 1 shows btnLeft again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnLeft).getVisibility());
    }

    /** On a device east of UTC: the genesis block, mined at 18:15:05 UTC, shows 23:45:05 on the list and on its page. */
    @Test
    public void blockByHashFromTheDayList() {
        // Asia/Kolkata is UTC+5:30, so 18:15:05 UTC becomes 23:45:05; setting it here overrides
        // the UTC that @Before put in place.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        MainActivity main = launch();
        BlockchainTest.openBlockchain(main);
        BlockchainTest.openDay(main, 3);
        // The first row of the opened day is the genesis block.
        View day = row(main, R.id.recycler_blocks, 0);
        assertEquals("2009/01/03 - 23:45:05", cell(day, R.id.txt_created_at));
        Fragment before = shown(main);
        day.performClick();
        BlockchainTest.awaitBlock(main, before);
        assertEquals(GENESIS, text(main, R.id.txtHash));
        assertEquals("0", text(main, R.id.txt_height));
        assertEquals("225", text(main, R.id.txt_size));
        assertEquals("1", text(main, R.id.txt_nTx));
        assertEquals("1.0", text(main, R.id.txt_difficulty));
        assertEquals("8", text(main, R.id.txt_confirmations));
        assertEquals("50.00 BTC", text(main, R.id.txt_reward));
        // The block page shows the same shifted time as the day row.
        assertEquals("2009/01/03 - 23:45:05", text(main, R.id.txt_date_block));
        assertEquals("4a5e1e4baab89f3a32518a88c31bc87f618f76673e2cc77ab2127b7afdeda33b", txRow(main, 0));
        // The first block: a next one, no previous one
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btnLeft).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnRight).getVisibility());
    }
}
