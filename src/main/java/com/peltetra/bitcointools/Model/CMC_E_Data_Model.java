/*
 * Holds one coin of the EUR listing: its numeric id, name, symbol, rank and a nested quote object,
 * all fixed by the constructor.
 */
package com.peltetra.bitcointools.Model;

/**
 * One coin of the listing with its EUR quote; fields are named as the JSON keys.
 */
public class CMC_E_Data_Model {

    private int id;
    private String name;
    private String symbol;
    private int cmc_rank;
    /**
     * MainActivity reads the BTC price through quote.getEUR().getPrice(). If the JSON has no
     * quote, Gson leaves this null.
     */
    private CMC_EUR_Model quote;

    public CMC_E_Data_Model(int id, String name, String symbol, int cmc_rank, CMC_EUR_Model quote) {
        this.id = id;
        this.name = name;
        this.symbol = symbol;
        this.cmc_rank = cmc_rank;
        this.quote = quote;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public int getCmc_rank() {
        return cmc_rank;
    }

    public CMC_EUR_Model getQuote() {
        return quote;
    }
}
