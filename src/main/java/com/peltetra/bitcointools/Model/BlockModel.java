/*
 * Holds one block as the explorer service sends it: hash and height, size, the list of transaction
 * hashes, difficulty, confirmations, reward and time. Every value is fixed by the constructor and
 * read through getters, with no setters.
 */
package com.peltetra.bitcointools.Model;

import java.util.ArrayList;

/**
 * Full block from blockexplorer; tx holds the transaction hashes, reward is in BTC and time in
 * epoch seconds.
 */
public class BlockModel {
    private String hash;
    private long height;
    private long size;
    /**
     * The list is stored as passed, so changes the caller makes to it show through getTx.
     */
    private ArrayList<String> tx;
    private double difficulty;
    /**
     * confirmations is a snapshot from the time of the download; it does not update itself.
     */
    private long confirmations;
    private double reward;
    private long time;

    public BlockModel(String hash, long height, long size, ArrayList<String> tx, double difficulty,
                      long confirmations, double reward, long time) {
        this.hash = hash;
        this.height = height;
        this.size = size;
        this.tx = tx;
        this.difficulty = difficulty;
        this.confirmations = confirmations;
        this.reward = reward;
        this.time = time;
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

    public ArrayList<String> getTx() {
        return tx;
    }

    public double getDifficulty() {
        return difficulty;
    }

    public long getConfirmations() {
        return confirmations;
    }

    public double getReward() {
        return reward;
    }

    public long getTime() {
        return time;
    }
}
