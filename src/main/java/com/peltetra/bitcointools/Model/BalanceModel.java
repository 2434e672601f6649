/*
 * Plain holder for one address's summary figures and its list of TxModel entries. The no-argument
 * constructor builds it empty and the setters fill it, with no field checked against another.
 */
package com.peltetra.bitcointools.Model;

import java.util.ArrayList;

public class BalanceModel {
    private String address;
    private double total_received;
    private double total_sent;
    /**
     * balance, unconfirmed_balance and final_balance are stored separately; nothing here derives
     * final_balance from the other two, so each must be set on its own.
     */
    private double balance;
    private double unconfirmed_balance;
    private double final_balance;
    /**
     * Transaction counts are held as double, so a count of 3 reads back as 3.0 and needs a cast
     * where an int is required.
     */
    private double n_tx;
    private double unconfirmed_n_tx;
    private double final_n_tx;
    /**
     * Null until setTxrefs is called, since the empty constructor leaves it unset.
     */
    private ArrayList<TxModel> txrefs;
    private String tx_url;

    public BalanceModel(){

    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getTotal_received() {
        return total_received;
    }

    public void setTotal_received(double total_received) {
        this.total_received = total_received;
    }

    public double getTotal_sent() {
        return total_sent;
    }

    public void setTotal_sent(double total_sent) {
        this.total_sent = total_sent;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getUnconfirmed_balance() {
        return unconfirmed_balance;
    }

    public void setUnconfirmed_balance(double unconfirmed_balance) {
        this.unconfirmed_balance = unconfirmed_balance;
    }

    public double getFinal_balance() {
        return final_balance;
    }

    public void setFinal_balance(double final_balance) {
        this.final_balance = final_balance;
    }

    public double getN_tx() {
        return n_tx;
    }

    public void setN_tx(double n_tx) {
        this.n_tx = n_tx;
    }

    public double getUnconfirmed_n_tx() {
        return unconfirmed_n_tx;
    }

    public void setUnconfirmed_n_tx(double unconfirmed_n_tx) {
        this.unconfirmed_n_tx = unconfirmed_n_tx;
    }

    public double getFinal_n_tx() {
        return final_n_tx;
    }

    public void setFinal_n_tx(double final_n_tx) {
        this.final_n_tx = final_n_tx;
    }

    public ArrayList<TxModel> getTxrefs() {
        return txrefs;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list are seen through
     * getTxrefs.
     */
    public void setTxrefs(ArrayList<TxModel> txrefs) {
        this.txrefs = txrefs;
    }

    public String getTx_url() {
        return tx_url;
    }

    public void setTx_url(String tx_url) {
        this.tx_url = tx_url;
    }
}
