/*
 * Pairs one output's address list with its value, set once by the constructor and read back
 * through two getters with no other logic.
 */
package com.peltetra.bitcointools.Model;

import java.util.ArrayList;

/**
 * One output, holding its addresses and value. The value is a long, so amounts above
 * 2,147,483,647 fit. The list is shared with the caller.
 */
public class TxBtcDataOutputModel {
    private ArrayList<String> addresses;
    private long value;

    //constructor para instanciacion
    public TxBtcDataOutputModel(ArrayList<String> addresses, long value) {
        this.addresses = addresses;
        this.value = value;
    }

    /**
     * Returns the same list it was given, or null if null was passed.
     */
    public ArrayList<String> getAddresses() {
        return addresses;
    }

    public long getValue() {
        return value;
    }
}
