/*
 * Checks a string as a bech32 address by its checksum. validateBitcoinAddress rejects mixed case
 * and characters outside printable ASCII, then splits the string at its last '1' into a prefix and
 * data. It maps the data characters to 5-bit values through ALPHABET and passes prefix and values
 * to the polymod, which must return 1. The prefix is never compared with a fixed value.
 */
package com.peltetra.bitcointools.Complements;

import java.util.ArrayList;

/**
 * Validates a bitcoin address as SegWit (bech32) address.
 */

public class SegWitAddressValidator {

    /**
     * Each character's position is its 5-bit value, e.g. 'q' is 0, 'p' is 1 and 'l' is 31; '1' is
     * absent, so it can only act as the separator.
     */
    private static final String ALPHABET = "qpzry9x8gf2tvdw0s3jn54khce6mua7l";

    static boolean validateBitcoinAddress(String direccion) {
        if (direccion.toLowerCase().equals(direccion) || direccion.toUpperCase().equals(direccion)) {
            boolean mal_caracter = comparaAscii(direccion);
            if (mal_caracter) {
                return false;
            }
            direccion = direccion.toLowerCase();
            int pos = direccion.lastIndexOf("1");
            // pos < 1 means an empty prefix, and pos + 7 > length means fewer than 6 data
            // characters, too few for the checksum; e.g. "bc1" plus 6 characters has length 9 and
            // pos 2, and 2 + 7 = 9 passes.
            if (pos < 1 || pos + 7 > direccion.length() || direccion.length() > 90) {
                return false;
            } else {
                String hrp = direccion.substring(0, pos);
                String data = direccion.substring(pos + 1);
                boolean incluido = incluidoALPHABET(data);
                if (!incluido) {
                    return false;
                }
                ArrayList<Integer> datamod = new ArrayList<>();
                for (char letra : data.toCharArray()) {
                    datamod.add(ALPHABET.indexOf(letra));
                }

                return address_verify_checksum(hrp, datamod);
            }
        } else {
            return false;
        }
    }

    private static boolean address_verify_checksum(String hrp, ArrayList<Integer> data) {
        ArrayList<Integer> valores = new ArrayList<>();
        boolean result = false;

        for (int p = 0; p < hrp.length(); p++) {
            // Expands the prefix as each character's high bits, then a 0, then each character's
            // low 5 bits; 'b' (98) adds 3 in the first loop and 2 in the second.
            valores.add(hrp.charAt(p) >> 5);
        }
        valores.add(0);
        for (int p = 0; p < hrp.length(); p++) {
            valores.add(hrp.charAt(p) & 31);
        }
        for (int p = 0; p < data.size(); p++) {
            valores.add(data.get(p));
        }
        if (bech32_polymod(valores) ==1)
            result = true;
        return result;
    }

    private static int bech32_polymod( ArrayList<Integer> valores) {
        Integer[] GEN = {0x3b6a57b2, 0x26508e6d, 0x1ea119fa, 0x3d4233dd, 0x2a1462b3};
        int chk = 1;
        for (int p = 0; p < valores.size(); p++) {
            // Each step shifts in 5 new bits, then XORs in GEN[i] for each of the 5 top bits that
            // were shifted out.
            int top = chk >> 25;
            chk = (chk & 0x1ffffff) << 5 ^ valores.get(p);
            for (int i = 0; i < 5; i++) {
                chk ^= ((top >> i) & 1) == 1 ? GEN[i] : 0;
            }
        }
        return chk;
    }


    private static boolean comparaAscii(String direccion){
        boolean mal_caracter=false;
        for (int i = 0; i < direccion.length(); i++) {

            int valorASCII = direccion.charAt(i);

            if (valorASCII < 33 || valorASCII > 126) {

                mal_caracter = true;

            }
        }
        return mal_caracter;
    }

    private static boolean incluidoALPHABET(String data){
        boolean incluido = true;
        for (char letra : data.toCharArray()) {
            if (ALPHABET.indexOf(letra) == -1) {
                incluido = false;
            }
        }
        return incluido;
    }
}
