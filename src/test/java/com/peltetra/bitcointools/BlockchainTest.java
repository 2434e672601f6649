/*
 * Drives the blockchain screen through the app's menu and checks its figures, its block chooser
 * and its day calendar. openBlockchain is the entry point that the other helpers and other test
 * classes build on. openBlock steps the chooser left from 7 and presses search. awaitBlock then
 * polls until a new BlockFragment has dropped its spinner. openDay needs the blockchain screen
 * already shown, because it taps that screen's calendar button and hands the date straight to the
 * picker. Every wait goes through waitFor, so each helper returns only once its screen has loaded,
 * whether it succeeded or failed.
 */
package com.peltetra.bitcointools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.peltetra.bitcointools.Fragment.BlockFragment;
import com.peltetra.bitcointools.Fragment.BlockchainFragment;
import com.peltetra.bitcointools.Fragment.ListBlockDayFragment;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class BlockchainTest extends AppTest {

    /**
     * The hash the block at height 4 must show, both on its own screen and as the first row of 9
     * January's list.
     */
    static final String HASH_4 = "00000000d6bee8b1cc06f181b13200ecf56b68c1e00dcccc3a85a9565e4580b6";

    /** Opens the blockchain screen from the menu and waits until its nine figures have arrived. */
    static void openBlockchain(MainActivity main) {
        menu(main, R.id.menu_blockchain);
        // Checking only the fragment type is not enough: lyB2 turns visible only after the data
        // has been filled in, and reading earlier would give empty texts.
        waitFor(() -> shown(main) instanceof BlockchainFragment && main.findViewById(R.id.lyB2).getVisibility() == View.VISIBLE);
    }

    /** Waits until a block screen other than before has shown its block (or its error). */
    static void awaitBlock(MainActivity main, Fragment before) {
        // The view null check must come before findViewById, since the fragment is shown before
        // its view exists. A GONE spinner is the signal for both a loaded block and a not-found
        // error.
        waitFor(() -> shown(main) != before && shown(main) instanceof BlockFragment && shown(main).getView() != null
                && shown(main).getView().findViewById(R.id.blockProgressbar).getVisibility() == View.GONE);
    }

    /** Chooses a block with the left arrow (the chooser starts on the last block, 7) and opens it. */
    static void openBlock(MainActivity main, int height) {
        openBlockchain(main);
        // Each click lowers the chooser by one. For height 4 the loop runs with h = 7, 6 and 5, so
        // three clicks leave 4. A height of 7 or more makes no click.
        for (int h = 7; h > height; h--) main.findViewById(R.id.btnLeft).performClick();
        // Taken before search is pressed, so awaitBlock can tell the new block screen from the one
        // on display now.
        Fragment before = shown(main);
        main.findViewById(R.id.btnSearch).performClick();
        awaitBlock(main, before);
    }

    /** Opens the calendar and picks a day of January 2009. */
    static void openDay(MainActivity main, int day) {
        main.findViewById(R.id.btnCalendar).performClick();
        // Runs the posted work that adds the picker, so the tag lookup below does not return null.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag is looked up exactly as written; any other spelling gives null and a
        // NullPointerException on the next line.
        DatePickerDialog picker = (DatePickerDialog) main.getFragmentManager().findFragmentByTag("DatePicjer");
        // A tap on a day closes the picker and delivers the date (autoDismiss)
        picker.onDayOfMonthSelected(2009, Calendar.JANUARY, day);
        // The spinner goes GONE whether the day has blocks or none, so this also ends for an empty
        // day.
        waitFor(() -> shown(main) instanceof ListBlockDayFragment
                && main.findViewById(R.id.blocksProgressbar).getVisibility() == View.GONE);
    }

    /**
     * Throws if the id is missing from the row or is not a TextView.
     */
    static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheNineFiguresOfTheChain() {
        MainActivity main = launch();
        openBlockchain(main);
        assertEquals("8", text(main, R.id.txtLastBlock));
        assertEquals("50 BTC", text(main, R.id.txt_reward));
        assertEquals("400", text(main, R.id.txt_totalbtc));
        assertEquals("0.002 %", text(main, R.id.txt_mined));
        assertEquals("2.33", text(main, R.id.txt_txblock));
        assertEquals("6,442,450,944,000,000", text(main, R.id.txt_hashN));
        assertEquals("10 min and 5 seg.", text(main, R.id.txt_time));
        assertEquals("2", text(main, R.id.txt_uTx));
        assertEquals("7", text(main, R.id.txt_tx24h));
        assertEquals("61 BTC", text(main, R.id.txt_btc24h));
        assertEquals("10.649 GH/s", text(main, R.id.txt_hashrate));
    }

    @Test
    public void chooserMovesWithinItsRangeAndOpensTheChosenBlock() {
        MainActivity main = launch();
        openBlockchain(main);
        assertEquals("7", text(main, R.id.txt_nBlock));
        // The range ends at the last block, 7: the arrow stops there and a number past it goes nowhere
        SeekBar seekBar = main.findViewById(R.id.seekBar);
        // A maximum of 7 gives eight positions, 0 through 7.
        assertEquals(7, seekBar.getMax());
        // At the maximum the right arrow changes nothing.
        main.findViewById(R.id.btnRight).performClick();
        assertEquals("7", text(main, R.id.txt_nBlock));
        seekBar.setProgress(6);
        // Starting from 6, one click reaches 7, and at that end the right arrow is hidden.
        main.findViewById(R.id.btnRight).performClick();
        assertEquals("7", text(main, R.id.txt_nBlock));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btnRight).getVisibility());
        ((TextView) main.findViewById(R.id.txt_nBlock)).setText("8");
        main.findViewById(R.id.btnSearch).performClick();
        // Lets the posted toast be recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Número de bloque erróneo", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main) instanceof BlockchainFragment);

        // Moving the bar rewrites the number and brings the right arrow back.
        seekBar.setProgress(1);
        assertEquals("1", text(main, R.id.txt_nBlock));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnRight).getVisibility());
        main.findViewById(R.id.btnLeft).performClick();
        // From 1 the left arrow reaches 0, the lower end, and hides itself.
        assertEquals("0", text(main, R.id.txt_nBlock));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btnLeft).getVisibility());
        ((TextView) main.findViewById(R.id.txt_nBlock)).setText("4");
        Fragment before = shown(main);
        main.findViewById(R.id.btnSearch).performClick();
        awaitBlock(main, before);
        assertEquals(HASH_4, text(main, R.id.txtHash));
        assertEquals("4", text(main, R.id.txt_height));
    }

    @Test
    public void calendarOpensTheBlocksOfTheChosenDay() {
        MainActivity main = launch();
        openBlockchain(main);
        openDay(main, 9);
        // Day 9 holds four blocks, listed from the highest height down: row 0 is height 4 and row
        // 3 is height 1.
        assertEquals(4, list(main, R.id.recycler_blocks).getAdapter().getItemCount());
        View first = row(main, R.id.recycler_blocks, 0);
        assertEquals(HASH_4, cell(first, R.id.txt_hash));
        assertEquals("4", cell(first, R.id.txt_height));
        assertEquals("2009/01/09 - 03:23:48", cell(first, R.id.txt_created_at));
        assertEquals("1", cell(row(main, R.id.recycler_blocks, 3), R.id.txt_height));

        // A day without blocks of this chain
        main.onBackPressed();
        // Back returns to the blockchain screen; openDay needs its calendar button, so this waits
        // for the figures just as openBlockchain does.
        waitFor(() -> shown(main) instanceof BlockchainFragment && main.findViewById(R.id.lyB2).getVisibility() == View.VISIBLE);
        openDay(main, 4);
        assertEquals("Not found: wrong hash or block", ShadowToast.getTextOfLatestToast());
        // A day with no blocks leaves the list without any adapter rather than giving it an empty
        // one.
        assertEquals(null, list(main, R.id.recycler_blocks).getAdapter());
    }
}
