/*
 * Holds a value, a list of addresses and a wallet name; only the name can change after
 * construction, as output_value and addresses have no setters.
 */
package com.peltetra.bitcointools.Model;

import java.util.ArrayList;

public class TransactionInputsModel {
    private long output_value;
    private ArrayList<String> addresses;
    private String nameWallet;

    //constructor con parametros
    public TransactionInputsModel(long output_value, ArrayList<String> addresses, String nameWallet) {
        this.output_value = output_value;
        // The list itself is kept, not copied, so the caller's later changes to it show through
        // getAddresses.
        this.addresses = addresses;
        this.nameWallet = nameWallet;
    }

    public long getOutput_value() {
        return output_value;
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
