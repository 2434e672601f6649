/*
 * Holds one coin's rank, name, symbol, prices, 24-hour volumes and market caps in USD and EUR, and
 * three percentage-change figures. fromJson builds such a coin from one element of a JSONArray and
 * may return null, so every caller must check its result before use. The getters and setters only
 * read and write single fields and never recompute one from another.
 */
package com.peltetra.bitcointools.Model;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Used as a POJO to hold Coin record.
 */

public class CoinModel {
    private String id;
    private int rank;
    private String coinName;
    private String symbol;
    private double priceUsd;
    private double priceEur;
    private double dayVolumeUsd;
    private double dayVolumeEur;
    private double marketCapUsd;
    private double marketCapEur;
    private double percentChange1Hour;
    private double percentChange24Hour;
    private double percentChange7Day;
    /**
     * Left null by fromJson; only setSymbolImageUrl fills it.
     */
    private String symbolImageUrl;

    /**
     * Set only through setCurrencyUSD and false by default; fromJson fills both the USD and EUR
     * fields whatever its value.
     */
    private boolean currencyUSD;


    /**
     * Parse json array object to POJO.
     */
    public static CoinModel fromJson(JSONArray array, int position) {
        // Built with the implicit no-argument constructor, which exists because the class declares
        // no other constructor.
        CoinModel coin = new CoinModel();
        // Fields are read in this order, and the first missing or non-numeric key throws: the
        // coin is then dropped and null returned.
        try {
            // A position outside the array also throws JSONException here. A null array throws
            // NullPointerException, which the catch does not handle.
            coin.id = array.getJSONObject(position).getString("id");
            // Each read calls array.getJSONObject(position) again rather than reusing one
            // JSONObject; the results agree as long as the array is not changed meanwhile.
            coin.coinName = array.getJSONObject(position).getString("name");
            coin.symbol = array.getJSONObject(position).getString("symbol");
            coin.rank = array.getJSONObject(position).getInt("rank");
            // Example: if the element has id, name, symbol and rank but price_usd holds a
            // non-numeric string, those four fields are already set on coin, yet the catch returns
            // null and the partly filled object is discarded.
            coin.priceUsd = array.getJSONObject(position).getDouble("price_usd");
            coin.priceEur = array.getJSONObject(position).getDouble("price_eur");
            coin.dayVolumeUsd = array.getJSONObject(position).getDouble("24h_volume_usd");
            coin.marketCapUsd = array.getJSONObject(position).getDouble("market_cap_usd");
            // The EUR volume and cap are read after the USD cap, so a missing 24h_volume_eur fails
            // the whole coin even when every USD field is present.
            coin.dayVolumeEur = array.getJSONObject(position).getDouble("24h_volume_eur");
            coin.marketCapEur = array.getJSONObject(position).getDouble("market_cap_eur");
            coin.percentChange1Hour = array.getJSONObject(position).getDouble("percent_change_1h");
            coin.percentChange24Hour = array.getJSONObject(position).getDouble("percent_change_24h");
            coin.percentChange7Day = array.getJSONObject(position).getDouble("percent_change_7d");
            coin.rank = array.getJSONObject(position).getInt("rank");
        } catch (JSONException e) {
            // An incomplete coin is not returned as if it were whole.
            e.printStackTrace();
            return null;
        }
        // Reached only when every read in the try block succeeded.
        return coin;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbolImageUrl() {
        return symbolImageUrl;
    }

    public void setSymbolImageUrl(String symbolImageUrl) {
        this.symbolImageUrl = symbolImageUrl;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public double getPriceUsd() {
        return priceUsd;
    }

    public void setPriceUsd(double priceUsd) {
        this.priceUsd = priceUsd;
    }

    public double getPriceEur() {
        return priceEur;
    }

    public void setPriceEur(double priceEur) {
        this.priceEur = priceEur;
    }

    public double getDayVolumeUsd() {
        return dayVolumeUsd;
    }

    public void setDayVolumeUsd(double dayVolumeUsd) {
        this.dayVolumeUsd = dayVolumeUsd;
    }

    public double getDayVolumeEur() {
        return dayVolumeEur;
    }

    public void setDayVolumeEur(double dayVolumeEur) {
        this.dayVolumeEur = dayVolumeEur;
    }

    public double getMarketCapUsd() {
        return marketCapUsd;
    }

    public void setMarketCapUsd(double marketCapUsd) {
        this.marketCapUsd = marketCapUsd;
    }

    public double getMarketCapEur() {
        return marketCapEur;
    }

    public void setMarketCapEur(double marketCapEur) {
        this.marketCapEur = marketCapEur;
    }

    public double getPercentChange1Hour() {
        return percentChange1Hour;
    }

    public void setPercentChange1Hour(double percentChange1Hour) {
        this.percentChange1Hour = percentChange1Hour;
    }

    public double getPercentChange24Hour() {
        return percentChange24Hour;
    }

    public void setPercentChange24Hour(double percentChange24Hour) {
        this.percentChange24Hour = percentChange24Hour;
    }

    public double getPercentChange7Day() {
        return percentChange7Day;
    }

    public void setPercentChange7Day(double percentChange7Day) {
        this.percentChange7Day = percentChange7Day;
    }

    public boolean isCurrencyUSD() {
        return currencyUSD;
    }

    public void setCurrencyUSD(boolean currencyUSD) {
        this.currencyUSD = currencyUSD;
    }
}
