/*
 * Holds a block's hash, height, size, time text and transaction ids, all set once by the
 * constructor, with no setters.
 */
package com.peltetra.bitcointools.Model;

import java.util.ArrayList;

/**
 * Block summary from blockcypher; time is ISO text and txids holds the transaction hashes.
 */
public class BlockcypherModel {
    private String hash;
    private long height;
    private long size;
    /**
     * Kept as the text received; no date parsing happens here.
     */
    private String time;
    /**
     * The list is stored as passed, not copied.
     */
    private ArrayList<String> txids;

    public BlockcypherModel(String hash, long height, long size, String time, ArrayList<String> txids) {
        this.hash = hash;
        this.height = height;
        this.size = size;
        this.time = time;
        this.txids = txids;
    }

    public String getHash() {
        return hash;
    }

    public long getHeight() {
        return height;
    }

    public long getSize() {
        return size;
    }

    public String getTime() {
        return time;
    }

    public ArrayList<String> getTxids() {
        return txids;
    }
}
