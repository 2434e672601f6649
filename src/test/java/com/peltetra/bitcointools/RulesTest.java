/*
 * Checks the address validators, the two date formatters and Comun.isNumeric on fixed inputs.
 * direccionValidaBTC must accept mainnet Base58Check addresses starting with 1 or 3 and lower-case
 * bc1 bech32. It must reject testnet forms and upper case even when their checksums are good.
 * BitcoinAddressValidator is also called directly for the Base58Check rules. The date test
 * switches the default locale and setIdioma to Spanish, and restores the locale in finally.
 */
package com.peltetra.bitcointools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peltetra.bitcointools.Complements.BitcoinAddressValidator;
import com.peltetra.bitcointools.Complements.Comun;

import org.junit.Test;

import java.util.Locale;

public class RulesTest extends AppTest {

    /**
     * One valid mainnet address of each kind the validator accepts: Base58 P2PKH, Base58 P2SH and
     * bech32. The other tests derive broken variants from these.
     */
    private static final String P2PKH = "1HzT4povyA2cDMub7F2XcC84Hcn858Wpbd";
    private static final String P2SH = "3AQa27WHKMM5GQ8WhLEveQWshAJfZqQowL";
    private static final String BECH32 = "bc1qjxu8qqtccl90mqns42jv95qfet8md00m9kfhh6";

    @Test
    public void direccionValidaBTCAcceptsBitcoinAddressesByTheirPrefix() {
        assertTrue(c.direccionValidaBTC(P2PKH));
        assertTrue(c.direccionValidaBTC(P2SH));
        assertTrue(c.direccionValidaBTC(BECH32));
        // Base58Check of 20 zero bytes: every leading '1' is a zero byte
        assertTrue(c.direccionValidaBTC("1111111111111111111114oLvT2"));
        // Good checksums but not mainnet bitcoin: testnet P2PKH, testnet P2SH, testnet bech32, upper case BC1
        assertFalse(c.direccionValidaBTC("mipcBbFg9gMiCh81Kj8tqqdgoZub1ZJRfn"));
        assertFalse(c.direccionValidaBTC("2MzQwSSnBHWHqSAqtTVQ6v47XtaisrJa1Vc"));
        assertFalse(c.direccionValidaBTC("tb1qjxu8qqtccl90mqns42jv95qfet8md00m0sjyvf"));
        assertFalse(c.direccionValidaBTC(BECH32.toUpperCase()));
        // The empty string must give false rather than throw.
        assertFalse(c.direccionValidaBTC(""));
    }

    @Test
    public void base58CheckNeedsItsAlphabetTwentyFiveBytesAndTheChecksum() {
        assertTrue(BitcoinAddressValidator.validateBitcoinAddress(P2SH));
        // A changed character, two swapped, 0 and O (not base58), 26 and 21 bytes
        for (String no : new String[]{P2PKH.replace("Wpbd", "Wpbe"), P2SH.replace("Qow", "Qwo"), P2SH.replace("QowL", "Qow0"),
                P2PKH.replace("povy", "pOvy"), "1" + P2PKH, P2PKH.substring(0, 28), null}) {
            // null is in the list, so validateBitcoinAddress must return false for null instead of
            // throwing.
            assertFalse(no, BitcoinAddressValidator.validateBitcoinAddress(no));
        }
    }

    @Test
    public void bech32NeedsOneCaseItsAlphabetTheChecksumAndAtMostNinetyCharacters() {
        assertTrue(c.direccionValidaBTC("bc1qff0tqwsmetsu3send72m9s9qha7n229s6pkkqq"));
        // A changed character, mixed case, b (not bech32), a space, fewer than 6 characters after
        // the separator, and a good checksum over 93 characters
        for (String no : new String[]{BECH32.replace("kfhh6", "kfhh7"), BECH32.replace("jxu8", "JXU8"), BECH32.replace("qqtcc", "qbtcc"),
                BECH32.replace("qqtcc", "q tcc"), "bc1qqqq", "bc1" + "q".repeat(84) + "2llhlp"}) {
            assertFalse(no, c.direccionValidaBTC(no));
        }
    }

    @Test
    public void theDateHelpersWriteTheDayInTheLanguagesWordOrder() {
        // fechaChula2 reads day/month/year, so 03/01/2009 is 3 January 2009, a Saturday.
        // fechaChula3 reads an ISO date with or without a time part; 2 January 2024 was a Tuesday.
        assertEquals("Saturday, January 03", c.fechaChula2("03/01/2009"));
        assertEquals("Tuesday, January 02", c.fechaChula3("2024-01-02T10:00:00Z"));
        // Input that does not fit the expected pattern comes back as it was. This holds for a word
        // given to fechaChula2 and for a slash-separated date given to fechaChula3.
        assertEquals("yesterday", c.fechaChula2("yesterday"));
        assertEquals("2009/01/03", c.fechaChula3("2009/01/03"));
        Locale locale = Locale.getDefault();
        try {
            // Both the default locale and setIdioma are switched. The Spanish result puts the
            // weekday first, then the day, "de" and the month, all lower case and without a comma.
            Locale.setDefault(new Locale("es", "ES"));
            c.setIdioma("español");
            assertEquals("sábado 03 de enero", c.fechaChula2("03/01/2009"));
            assertEquals("martes 02 de enero", c.fechaChula3("2024-01-02"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void isNumericTakesOnlyAnUnsignedNumberWithoutLeadingZeros() {
        // isNumeric trims first, so " 12.50 " passes. A lone 0 before the point ("0.61", "0") is
        // allowed, but "007" fails. Signs, a trailing point, exponents, commas and the empty
        // string are all rejected.
        for (String yes : new String[]{" 12.50 ", "7", "0.61", "0"}) assertTrue(yes, Comun.isNumeric(yes));
        for (String no : new String[]{"007", "-3", "1.", "1e5", "", "12,5"}) assertFalse(no, Comun.isNumeric(no));
    }
}
