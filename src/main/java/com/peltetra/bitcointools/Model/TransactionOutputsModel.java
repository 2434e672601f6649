/*
 * Holds a value, its address list and a wallet name; value and name have setters, but the list can
 * only be set in the constructor.
 */
package com.peltetra.bitcointools.Model;

import java.util.ArrayList;

public class TransactionOutputsModel {
    private long value;
    private ArrayList<String> addresses;
    private String nameWallet;

    public TransactionOutputsModel(long value, ArrayList<String> address, String name) {
        this.value = value;
        // The parameter is named address but fills addresses, keeping the caller's list rather
        // than a copy.
        this.addresses = address;
        this.nameWallet = name;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public ArrayList<String> getAddresses() {
        return addresses;
    }

    public String getNameWallet(){
        return nameWallet;
    }

    public void setNameWallet(String name){
        this.nameWallet = name;
    }

}
