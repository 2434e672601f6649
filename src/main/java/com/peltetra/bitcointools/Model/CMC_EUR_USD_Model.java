/*
 * Holds one currency quote for a coin: the price, the 24-hour volume, the market cap and the
 * percent changes over one hour, one day and seven days. Values are set only in the constructor
 * and read through getters.
 */
package com.peltetra.bitcointools.Model;

/**
 * Price entry in one currency (the USD or EUR quote); fields are named as the JSON keys.
 */
public class CMC_EUR_USD_Model {

    private double price;
    private double volume_24h;
    private double market_cap;
    /**
     * Percent values are stored exactly as given; for example, 2.5 stays 2.5 and is not turned
     * into 0.025.
     */
    private double percent_change_1h;
    private double percent_change_24h;
    private double percent_change_7d;

    public CMC_EUR_USD_Model(double price, double volume_24h, double market_cap, double percent_change_1h,
                             double percent_change_24h, double percent_change_7d) {
        this.price = price;
        this.volume_24h = volume_24h;
        this.market_cap = market_cap;
        this.percent_change_1h = percent_change_1h;
        this.percent_change_24h = percent_change_24h;
        this.percent_change_7d = percent_change_7d;
    }

    public double getPrice() {
        return price;
    }

    public double getVolume_24h() {
        return volume_24h;
    }

    public double getMarket_cap() {
        return market_cap;
    }

    public double getPercent_change_1h() {
        return percent_change_1h;
    }

    public double getPercent_change_24h() {
        return percent_change_24h;
    }

    public double getPercent_change_7d() {
        return percent_change_7d;
    }
}
