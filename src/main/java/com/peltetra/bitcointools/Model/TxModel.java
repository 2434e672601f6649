/*
 * Holds one transaction reference for an address, set once and read through getters; nothing here
 * parses or converts the values.
 */
package com.peltetra.bitcointools.Model;

/**
 * One entry of an address's txrefs: amounts in satoshis and the confirmation date as ISO text.
 */
public class TxModel {
    private String tx_hash;
    private long value;
    private long ref_balance;
    /**
     * Kept as received text, so any reading of its date, time zone or fractional second has to
     * happen outside this class.
     */
    private String confirmed;

    public TxModel(String tx_hash, long value, long ref_balance, String confirmed) {
        this.tx_hash = tx_hash;
        this.value = value;
        this.ref_balance = ref_balance;
        this.confirmed = confirmed;
    }

    public String getTx_hash() {
        return tx_hash;
    }

    public long getValue() {
        return value;
    }

    public long getRef_balance() {
        return ref_balance;
    }

    public String getConfirmed() {
        return confirmed;
    }
}
