/*
 * Turns one element of a JSON array into an exchange record. fromJson fills a fresh instance key
 * by key and returns it even when reading fails, so callers always get an object whose later
 * fields may be null or 0. There are no setters, so fromJson is the only way the fields get
 * filled.
 */
package com.peltetra.bitcointools.Model;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Used as a POJO to hold one exchange. The numbers are kept as the text the service sends,
 * except updated, which holds milliseconds.
 */
public class ExchangeJSON {
    private String name;
    private String rank;
    private String percentTotalVolume;
    private String volumeUsd;
    private String tradingPairs;
    private String exchangeUrl;
    private long updated;

    /**
     * Parse json array object to POJO.
     */
    public static ExchangeJSON fromJson(JSONArray array, int position) {
        ExchangeJSON exchange = new ExchangeJSON();
        // The first missing key stops the reading and the later fields stay at 0 or null.
        try {
            // getJSONObject runs again for each key. A position outside the array, or an element
            // that is not an object, throws at this first read and leaves every field empty.
            exchange.name = array.getJSONObject(position).getString("name");
            exchange.rank = array.getJSONObject(position).getString("rank");
            exchange.percentTotalVolume = array.getJSONObject(position).getString("percentTotalVolume");
            exchange.volumeUsd = array.getJSONObject(position).getString("volumeUsd");
            exchange.tradingPairs = array.getJSONObject(position).getString("tradingPairs");
            exchange.exchangeUrl = array.getJSONObject(position).getString("exchangeUrl");
            // updated is read last, so it stays 0 whenever any earlier key fails.
            exchange.updated = array.getJSONObject(position).getLong("updated");
        } catch (JSONException e) {
            // The error is only printed; the caller receives the partly filled object without any
            // sign that reading stopped.
            e.printStackTrace();
        }
        return exchange;
    }

    public String getName() {
        return name;
    }

    public String getRank() {
        return rank;
    }

    public String getPercentTotalVolume() {
        return percentTotalVolume;
    }

    public String getVolumeUsd() {
        return volumeUsd;
    }

    public String getTradingPairs() {
        return tradingPairs;
    }

    public String getExchangeUrl() {
        return exchangeUrl;
    }

    public long getUpdated() {
        return updated;
    }
}
