/*
 * Holds one faucet's name, currency, symbol, interval, wallet, type code, image and link, all
 * fixed in the constructor.
 */
package com.peltetra.bitcointools.Model;

/**
 * One faucet. type is a code from 0 to 2 that GetCriptoAdapter turns into a label.
 */
public class GetCriptoModel {
    private String name;
    private String currency;
    private String symbol;
    /**
     * Kept as text; no unit or numeric value is attached to it here.
     */
    private String interval;
    private String wallet;
    /**
     * A value outside 0 to 2 is stored unchanged; nothing here checks the range.
     */
    private int type;
    /**
     * image and link are plain strings; nothing here checks that they form valid URLs.
     */
    private String image;
    private String link;

    public GetCriptoModel(String name, String currency, String symbol, String interval, String wallet, int type, String image, String link) {
        this.name = name;
        this.currency = currency;
        this.symbol = symbol;
        this.interval = interval;
        this.wallet = wallet;
        this.type = type;
        this.image = image;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getCurrency() {
        return currency;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getInterval() {
        return interval;
    }

    public String getWallet() {
        return wallet;
    }

    public int getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
