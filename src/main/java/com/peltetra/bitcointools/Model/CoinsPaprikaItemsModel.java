/*
 * Holds one coinpaprika coin: its id text, name, symbol, rank, the new and active flags and a type
 * text, all set by the constructor.
 */
package com.peltetra.bitcointools.Model;

/**
 * One entry of the coinpaprika coin list; fields are named as the JSON keys.
 */
public class CoinsPaprikaItemsModel {
    /**
     * The id is text here, unlike the numeric id of the CoinMarketCap models.
     */
    private String id;
    private String name;
    private String symbol;
    private int rank;
    private boolean is_new;
    private boolean is_active;
    private String type;

    public CoinsPaprikaItemsModel(String id, String name, String symbol, int rank, boolean is_new, boolean is_active, String type) {
        this.id = id;
        this.name = name;
        this.symbol = symbol;
        this.rank = rank;
        this.is_new = is_new;
        this.is_active = is_active;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public int getRank() {
        return rank;
    }

    public String getType() {
        return type;
    }
}
