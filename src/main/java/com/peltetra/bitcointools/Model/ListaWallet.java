/*
 * Holds a wallet's name and address as two strings; the constructor takes the name first, and
 * since both are String, swapping them compiles and stores each in the other's field.
 */
package com.peltetra.bitcointools.Model;

public class ListaWallet {
    private String nameWallet;
    private String addressWallet;

    public ListaWallet(String nameWallet, String addressWallet) {
        this.nameWallet = nameWallet;
        this.addressWallet = addressWallet;
    }

    public String getNameWallet() {
        return nameWallet;
    }

    public void setNameWallet(String nameWallet) {
        this.nameWallet = nameWallet;
    }

    public String getAddressWallet() {
        return addressWallet;
    }

    public void setAddressWallet(String addressWallet) {
        this.addressWallet = addressWallet;
    }
}
