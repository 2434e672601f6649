/*
 * Drives the QR scan screen with pictures of real QR codes. camera() renders a text into a PNG
 * with ZXing and publishes the file's path in the qreader.image system property. The @After hook
 * clears that property so one test's picture never carries into the next. The test first scans a
 * bitcoin: URI whose address is one character off, then a valid URI with amount, label and
 * message. Finally it follows the search button to the address balance screen.
 */
package com.peltetra.bitcointools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.peltetra.bitcointools.Fragment.AddressBalanceFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class QRScanTest extends AppTest {

    // An address of the stand-in chain
    static final String ADDRESS = "1HzT4povyA2cDMub7F2XcC84Hcn858Wpbd";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void noPicture() {
        // Cleared after each test because system properties are shared by the whole JVM, not
        // scoped to one test.
        System.clearProperty("qreader.image");
    }

    /** Holds a picture of a QR code of text before the stand-in camera. */
    static void camera(TemporaryFolder tmp, String text) throws Exception {
        // TemporaryFolder gives a fresh empty file under its own folder and deletes it after the
        // test.
        File png = tmp.newFile();
        // encode turns the text into a BitMatrix, and writeToPath writes it as a PNG over the
        // empty file.
        MatrixToImageWriter.writeToPath(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300), "PNG", png.toPath());
        System.setProperty("qreader.image", png.getPath());
    }

    private static int visibility(MainActivity main, int id) {
        return main.findViewById(id).getVisibility();
    }

    @Test
    public void aWrongAddressGivesTheWrongAddressMessageAndABitcoinUriScannedAgainShowsItsFields() throws Exception {
        MainActivity main = launch();
        // One character changed
        String wrong = ADDRESS.substring(0, ADDRESS.length() - 1) + "e";
        camera(tmp, "bitcoin:" + wrong + "?amount=1");
        menu(main, R.id.menu_qrscan);
        waitFor(() -> wrong.equals(text(main, R.id.txt_address)));
        assertEquals(main.getString(R.string.wrong_address), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, visibility(main, R.id.btn_search));
        // amount=1 is shown as "1 BTC". The label and message layouts are GONE because this URI
        // has neither parameter.
        assertEquals("1 BTC", text(main, R.id.txt_amount));
        assertEquals(View.GONE, visibility(main, R.id.label_layout));
        assertEquals(View.GONE, visibility(main, R.id.message_layout));

        // The label is percent-encoded (%20 for a space, %26 for '&') and must decode to "Coffee &
        // Cake". The message holds a lone '%' and must come back unchanged, so a decoder that
        // rejects an invalid escape would fail here.
        camera(tmp, "bitcoin:" + ADDRESS + "?amount=0.5&label=Coffee%20%26%20Cake&message=Thanks, 10% off");
        // The new picture is already in place before the scan button is pressed, so this second
        // scan reads the valid URI.
        SettingsTest.click(main, R.id.btn_scan);
        waitFor(() -> ADDRESS.equals(text(main, R.id.txt_address)));
        assertEquals("0.5 BTC", text(main, R.id.txt_amount));
        assertEquals("Coffee & Cake", text(main, R.id.txt_label));
        assertEquals("Thanks, 10% off", text(main, R.id.txt_messaje));
        assertEquals(View.VISIBLE, visibility(main, R.id.message_layout));

        // The search opens the address's balance under the label's name
        SettingsTest.click(main, R.id.btn_search);
        assertTrue(shown(main) instanceof AddressBalanceFragment);
        assertEquals(ADDRESS, text(main, R.id.address_txt));
        assertEquals("Coffee & Cake", text(main, R.id.txtName));
    }
}
