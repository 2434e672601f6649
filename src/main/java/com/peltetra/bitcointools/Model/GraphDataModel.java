/*
 * Reads one point of the price history from a JSON array. fromJson builds a fresh instance, reads
 * time, close and volume in that order, and returns the instance even when a read fails.
 */
package com.peltetra.bitcointools.Model;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Used as a POJO to hold one point of the price history.
 */
public class GraphDataModel {
    private long time;
    private double close;
    private double volumeTo;

    /**
     * Parse json array object to POJO.
     */
    public static GraphDataModel fromJson(JSONArray array, int position) {
        GraphDataModel point = new GraphDataModel();
        // A missing or non-numeric key stops the reading and leaves the remaining fields at 0.
        try {
            // Keys are read in order. For example, if close is missing, time keeps its value while
            // close and volumeTo stay 0.
            point.time = array.getJSONObject(position).getLong("time");
            point.close = array.getJSONObject(position).getDouble("close");
            // The JSON key is the lowercase volumeto, unlike the field name.
            point.volumeTo = array.getJSONObject(position).getDouble("volumeto");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return point;
    }

    public long getTime() {
        return time;
    }

    public double getClose() {
        return close;
    }

    public double getVolumeTo() {
        return volumeTo;
    }
}
