/*
 * Holds one block's hash, height and creation time, set once by the constructor.
 */
package com.peltetra.bitcointools.Model;

/**
 * One block of a day's list; created_at holds epoch seconds.
 */
public class DateModel {
    private String hash;
    private long height;
    /**
     * The value is in seconds, so multiply it by 1000 before building a java.util.Date, which
     * takes milliseconds.
     */
    private long created_at;

    public DateModel(String hash, long height, long created_at) {
        this.hash = hash;
        this.height = height;
        this.created_at = created_at;
    }

    public String getHash() {
        return hash;
    }

    public long getHeight() {
        return height;
    }

    public long getCreated_at() {
        return created_at;
    }
}
