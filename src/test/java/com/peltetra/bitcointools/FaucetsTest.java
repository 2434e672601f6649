/*
 * Checks the faucets screen: a three-page pager, with each page listing the faucets of one wallet
 * group from the sheet, plus the links that open from a page and from a row. rows lays each
 * matching page's list out at a tall fixed size so every row exists, then collects the rows by
 * position. names maps rows to their name texts. The pager must be laid out and the looper idled
 * before rows is called, because the pages are created during that layout.
 */
package com.peltetra.bitcointools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peltetra.bitcointools.Adapter.FaucetsPagerAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class FaucetsTest extends AppTest {

    /** Lays out the list of the pager's page of that type and returns its rows. */
    private static List<View> rows(MainActivity main, Class<? extends Fragment> type) {
        List<View> rows = new ArrayList<>();
        // The pages are child fragments of the fragment on display, so they are searched there.
        for (Fragment f : shown(main).getChildFragmentManager().getFragments()) {
            // Skips pages of other types and pages whose view is not created yet.
            if (!type.isInstance(f) || f.getView() == null) continue;
            RecyclerView list = f.getView().findViewById(R.id.listaFaucets);
            // 20000 px of height lays out every row; a row outside the laid-out area would come
            // back null from findViewByPosition.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) rows.add(list.getLayoutManager().findViewByPosition(i));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> names(List<View> rows) {
        List<String> names = new ArrayList<>();
        for (View row : rows) names.add(text(row, R.id.faucet_name));
        return names;
    }

    @Test
    public void theSheetsFaucetsAreSortedIntoThreePagesOneOfThemCoinPot() {
        MainActivity main = launch();
        menu(main, R.id.menu_faucets);
        ViewPager pager = main.findViewById(R.id.viewPager_faucets);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        // Laying out the pager creates its pages, and the idle lets their fragment transactions
        // run.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        // stubs/data/sheet.json by its wallet column: wallets other than CoinPot and FaucetPay go to the first page
        assertEquals(List.of("Block Spigot", "Coin Shower"), names(rows(main, FaucetsPagerAdapter.PlaceOthers.class)));
        assertEquals(List.of("Satoshi Rain", "Drip Hub"), names(rows(main, FaucetsPagerAdapter.PlaceFaucetPay.class)));
        List<View> coinpot = rows(main, FaucetsPagerAdapter.PlaceCoinpot.class);
        assertEquals(List.of("Café Drip", "Bonus Tap"), names(coinpot));
        // The second CoinPot row, used for the detail texts and for the tap.
        View bonusTap = coinpot.get(1);
        assertEquals("DOGE", text(bonusTap, R.id.coin_currency));
        assertEquals("60 min", text(bonusTap, R.id.interval));
        assertEquals(main.getString(R.string.type_1), text(bonusTap, R.id.txt_type));

        // The CoinPot page's link and a row open their web pages
        ((View) bonusTap.getParent().getParent()).findViewById(R.id.btnLink).performClick();
        assertEquals("https://coinpot.co/", shadowOf(c).getNextStartedActivity().getDataString());
        // Tapping a row starts a view of that faucet's own address.
        bonusTap.performClick();
        assertEquals("https://bonus-tap.standin.example/?r=standin", shadowOf(c).getNextStartedActivity().getDataString());
    }
}
