/*
 * Holds a coin's id text and its symbol, set once; neither value is checked.
 */
package com.peltetra.bitcointools.Model;

/**
 * Pairs a coin symbol with its id, both stored as passed.
 */
public class CoinId {
    private String id;
    private String symbol;

    public CoinId(String id, String symbol) {
        this.id = id;
        this.symbol = symbol;
    }

    public String getId() {
        return id;
    }

    public String getSymbol() {
        return symbol;
    }
}
