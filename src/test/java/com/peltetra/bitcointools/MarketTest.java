/*
 * Checks the market list and a coin's pages: row values, the price graph compared with minute
 * candles fetched by the test itself, saving the graph as a PNG, the coin's data and team with a
 * member's profile, and its news. layout and openCoin are shared with other test classes. openCoin
 * taps a row and lays the window out on every poll, because the coin's pager creates pages only
 * during layout and only after its data has come. cell reads a row's text.
 */
package com.peltetra.bitcointools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.peltetra.bitcointools.Fragment.CoinFragment;
import com.peltetra.bitcointools.Fragment.PeopleFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** The market list, and a coin's page: graph, data, team with a member's profile, news. */
public class MarketTest extends AppTest {

    /** Lays the whole window out, as a frame does: pagers create their pages then. */
    static void layout(Activity activity) {
        // The decor view is the window's root, so every pager on screen gets measured.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the market's row at position and waits until the coin's pager shows the view id. */
    static void openCoin(MainActivity main, int position, int id) {
        row(main, R.id.coinList, position).performClick();
        waitFor(() -> {
            // Repeated on each poll, since the pages can appear only after the coin's data has
            // arrived.
            layout(main);
            return shown(main) instanceof CoinFragment && main.findViewById(id) != null;
        });
    }

    @Test
    public void marketRowsOpenTheCoinWithItsGraph() throws Exception {
        MainActivity main = launch();
        // coins.json: BTC 43250.75 USD, supply 19,590,000 (cap 847,282,192,500), volume 21,450,000,000
        View btc = row(main, R.id.coinList, 0);
        assertEquals("1", cell(btc, R.id.rank_position));
        assertEquals("Bitcoin", cell(btc, R.id.coin_name));
        assertEquals("43,250.75", cell(btc, R.id.priceUsdText));
        assertEquals("$ 847,282,192,500", cell(btc, R.id.marketCap));
        assertEquals("$ 21,450,000,000", cell(btc, R.id.dayVolume));

        // The stand-in's minute candles move with the clock: keep the app's request and ours in one minute
        long inMinute = System.currentTimeMillis() % 60000;
        if (inMinute > 50000) Thread.sleep(60500 - inMinute);
        openCoin(main, 0, R.id.chart);
        assertEquals("Bitcoin", text(main, R.id.coinName));
        assertEquals("43,250.75", text(main, R.id.priceUsd));
        assertEquals("$ 847,282,192,500", text(main, R.id.marketCapUSD));
        assertEquals("$ 21,450,000,000", text(main, R.id.dayVolumeUSD));

        // txtVar is filled only once the graph's candles have loaded.
        waitFor(() -> !text(main, R.id.txtVar).isEmpty());
        JsonElement candles;
        // 1440 minute candles, one day's worth.
        try (InputStreamReader in = new InputStreamReader(new URL("https://min-api.cryptocompare.com/data/histominute"
                + "?fsym=BTC&tsym=USDT&aggregate=1&limit=1440").openStream(), StandardCharsets.UTF_8)) {
            candles = JsonParser.parseReader(in).getAsJsonObject().get("Data");
        }
        // The maximum starts at -Float.MAX_VALUE because Float.MIN_VALUE is the smallest positive
        // float, not the lowest value.
        float max = -Float.MAX_VALUE, min = Float.MAX_VALUE;
        // Gives one or two decimals: 43250.5 becomes "43,250.5" and 43250.75 becomes "43,250.75".
        DecimalFormat priceFormat = new DecimalFormat("#,##0.0#");
        // Candle times are in seconds and are multiplied by 1000 below; the date uses the default
        // time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        Set<String> points = new HashSet<>();
        for (JsonElement candle : candles.getAsJsonArray()) {
            float close = candle.getAsJsonObject().get("close").getAsFloat();
            float time = candle.getAsJsonObject().get("time").getAsLong();
            max = Math.max(max, close);
            min = Math.min(min, close);
            // Every possible price-and-date label is kept, so the tap check does not need to know
            // which candle is nearest.
            points.add("$ " + priceFormat.format(close) + " " + dateFormat.format((long) time * 1000L));
        }
        // A default DecimalFormat groups thousands and keeps up to three decimals.
        assertEquals("$ " + new DecimalFormat().format(max), text(main, R.id.txtMax));
        assertEquals("$ " + new DecimalFormat().format(min), text(main, R.id.txtMin));
        // The spread as a share of the maximum: with a maximum of 100 and a minimum of 95 this is
        // 5 / 100 × 100 = "5.00%".
        assertEquals(new DecimalFormat("#,##0.00").format((max - min) / max * 100) + "%", text(main, R.id.txtVar));

        // The switch gives the touches to the chart; a tap shows the nearest candle's price and date
        main.findViewById(R.id.sw_enable).performClick();
        View chart = main.findViewById(R.id.chart);
        long now = SystemClock.uptimeMillis();
        // A single down event at the centre of the chart, without a matching up event, is enough
        // to set the labels.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, chart.getWidth() / 2f, chart.getHeight() / 2f, 0));
        assertTrue(text(main, R.id.topPriceLabel) + " " + text(main, R.id.topDateLabel),
                points.contains(text(main, R.id.topPriceLabel) + " " + text(main, R.id.topDateLabel)));

        // Saving writes a bitcoin_*.png file into Pictures/BitcoinTools.
        main.findViewById(R.id.graficSave).performClick();
        assertEquals(main.getString(R.string.save_grafic), ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BitcoinTools")
                .listFiles((dir, name) -> name.startsWith("bitcoin_") && name.endsWith(".png"));
        assertEquals(1, saved.length);
        byte[] png = Files.readAllBytes(saved[0].toPath());
        // Bytes 1 to 3 of a PNG file's signature are 'P', 'N' and 'G'.
        assertTrue(png.length > 8 && png[1] == 'P' && png[2] == 'N' && png[3] == 'G');

        // A file where the folder goes: nothing is saved, and the toast says so
        File folder = saved[0].getParentFile();
        // The folder is replaced with a plain file of the same name, so the save cannot create its
        // directory. All three steps must succeed for that setup to hold.
        assertTrue(saved[0].delete() && folder.delete() && folder.createNewFile());
        main.findViewById(R.id.graficSave).performClick();
        assertEquals(main.getString(R.string.error_save_grafic), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coinDataTeamAndAMembersProfile() {
        MainActivity main = launch();
        openCoin(main, 0, R.id.listaTeam);
        // coins.json, BTC's CoinPaprika details
        assertTrue(text(main, R.id.description).startsWith("Bitcoin is a peer-to-peer electronic cash system"));
        assertEquals("Coin", text(main, R.id.txtType));
        assertEquals("Yes", text(main, R.id.open_source));
        assertEquals("Proof of Work", text(main, R.id.proof_type));
        assertEquals("Decentralized", text(main, R.id.org_structure));
        assertEquals("SHA256", text(main, R.id.hash_algorithm));

        // Two members; row 1 is the one whose profile is opened.
        assertEquals(2, list(main, R.id.listaTeam).getAdapter().getItemCount());
        View member = row(main, R.id.listaTeam, 1);
        assertEquals("Lucía Ferrer", cell(member, R.id.txtName));
        assertEquals("Core Contributor", cell(member, R.id.txtPosition));
        member.performClick();
        // The description arrives only after the profile download, so the wait checks its exact
        // text.
        waitFor(() -> shown(main) instanceof PeopleFragment
                && text(main, R.id.people_description).equals("Open-source developer working on wallet and network code, from Córdoba."));
        assertEquals("Lucía Ferrer", text(main, R.id.txtName));
        assertEquals("Core Contributor", text(main, R.id.txtPosition));

        // Whole links, to their last character
        main.findViewById(R.id.img_twitter).performClick();
        // The full address must come through, down to its last character.
        assertEquals("https://twitter.com/standin_lferrer", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.img_linkedin).performClick();
        assertEquals("https://www.linkedin.com/in/standin-lucia-ferrer", shadowOf(main).getNextStartedActivity().getDataString());
        // No medium link for her: the icon opens nothing
        main.findViewById(R.id.img_medium).performClick();
        // null means no activity was started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void coinNewsFromMessari() {
        MainActivity main = launch();
        openCoin(main, 0, R.id.listaNews);
        // news.json: BTC's Messari items, newest first, their HTML stripped and cut past 256 characters
        waitFor(() -> list(main, R.id.listaNews).getAdapter() != null);
        assertEquals(3, list(main, R.id.listaNews).getAdapter().getItemCount());
        View first = row(main, R.id.listaNews, 0);
        assertEquals("Bitcoin miners move fewer coins to exchanges", cell(first, R.id.txtTitle));
        assertEquals("On-chain data shows miners kept more of their reward this month.",
                cell(first, R.id.txtContent).trim());
        View last = row(main, R.id.listaNews, 2);
        assertEquals("A look at the first blocks of the year", cell(last, R.id.txtTitle));
        String content = cell(last, R.id.txtContent);
        // 258 characters in all: 255 of the text followed by the three-dot ellipsis.
        assertTrue(content, content.length() == 258 && content.startsWith("The first day of the year saw steady block times") && content.endsWith("..."));
        last.performClick();
        // Tapping a news item starts a view intent with that item's link.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://messari.standin.example/news/first-blocks", open.getDataString());
    }
}
