/*
 * Holds a list of previous addresses and a previous value as a long, set by the constructor and
 * replaceable through setters.
 */
package com.peltetra.bitcointools.Model;

import java.util.ArrayList;

public class TxBtcDataInputsModel {
    private ArrayList<String> prev_addresses;
    private long prev_value;

    //constructor para instanciacion
    public TxBtcDataInputsModel(ArrayList<String> prev_addresses, long prev_value) {
        // Stores the caller's list reference, so later edits to that list are seen through
        // getPrev_addresses; the list may be null, as nothing checks it.
        this.prev_addresses = prev_addresses;
        this.prev_value = prev_value;
    }

    public ArrayList<String> getPrev_addresses() {
        return prev_addresses;
    }

    public void setPrev_addresses(ArrayList<String> prev_addresses) {
        this.prev_addresses = prev_addresses;
    }

    public long getPrev_value() {
        return prev_value;
    }

    public void setPrev_value(long prev_value) {
        this.prev_value = prev_value;
    }
}
