/*
 * Checks whether a text is a Base58Check address. validateBitcoinAddress hands the text to
 * decodeBase58, which reads it as one base-58 number and turns that number into bytes. It then
 * compares the last four bytes with a double SHA-256 of the first 21 bytes. The only shared state
 * is the constant alphabet.
 */
package com.peltetra.bitcointools.Complements;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Validates a bitcoin address as Base58Check (legacy "1..." or "3...") address.
 */

public class BitcoinAddressValidator {

    private static final String ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";

    /**
     * Returns true only when the text decodes from base58 to exactly 25 bytes whose last 4 bytes
     * are the first 4 bytes of SHA-256(SHA-256(first 21 bytes)). Null, a character outside the
     * alphabet, a wrong length or a wrong checksum give false.
     */
    public static boolean validateBitcoinAddress(String direccion) {
        if (direccion == null) {
            return false;
        }
        byte[] decodificado = decodeBase58(direccion);
        if (decodificado == null || decodificado.length != 25) {
            return false;
        }
        byte[] hash;
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            // Base58Check lays the 25 bytes out as a version byte, a 20-byte hash and a 4-byte
            // checksum. Hashing the first 21 bytes twice gives the value the checksum must match.
            hash = sha256.digest(sha256.digest(Arrays.copyOfRange(decodificado, 0, 21)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            return false;
        }
        return Arrays.equals(Arrays.copyOfRange(hash, 0, 4), Arrays.copyOfRange(decodificado, 21, 25));
    }

    /**
     * Decodes base58 text into bytes, or returns null when a character is not in the alphabet.
     * Each leading '1' stands for one leading zero byte.
     */
    private static byte[] decodeBase58(String texto) {
        BigInteger numero = BigInteger.ZERO;
        BigInteger base = BigInteger.valueOf(58);
        // Horner's rule: each character shifts the number up one base-58 place and adds its digit.
        // For example, "21" gives 1*58 + 0 = 58.
        for (char letra : texto.toCharArray()) {
            int valor = ALPHABET.indexOf(letra);
            if (valor == -1) {
                return null;
            }
            numero = numero.multiply(base).add(BigInteger.valueOf(valor));
        }
        byte[] bytes = numero.toByteArray();
        // toByteArray adds a sign byte 0 when the top bit is set, and gives {0} for zero.
        int inicio = (bytes.length > 0 && bytes[0] == 0) ? 1 : 0;
        int ceros = 0;
        // A leading '1' adds nothing to the number, so the count of leading '1's restores the
        // leading zero bytes. For example, "11" gives number 0 and bytes {0}, so inicio is 1 and
        // ceros is 2, and the result is {0, 0}.
        while (ceros < texto.length() && texto.charAt(ceros) == '1') {
            ceros++;
        }
        byte[] resultado = new byte[ceros + bytes.length - inicio];
        System.arraycopy(bytes, inicio, resultado, ceros, bytes.length - inicio);
        return resultado;
    }
}
