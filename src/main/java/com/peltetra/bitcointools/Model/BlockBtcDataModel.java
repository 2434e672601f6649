/*
 * Holds one block's hash, difficulty, block reward and confirmation count, set all at once by the
 * constructor and changeable through setters.
 */
package com.peltetra.bitcointools.Model;

public class BlockBtcDataModel {

    private String hash;
    /**
     * difficulty and reward_block are float, which keeps about seven significant digits, so larger
     * values are rounded when stored.
     */
    private float difficulty;
    private float reward_block;
    private long confirmations;


    //constructores
    public BlockBtcDataModel(String hash, float difficulty, float reward_block, long confirmations) {
        this.hash = hash;
        // difficulty and reward_block are both float, so passing them to the constructor in the
        // wrong order still compiles.
        this.difficulty = difficulty;
        this.reward_block = reward_block;
        this.confirmations = confirmations;
    }


    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public float getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(float difficulty) {
        this.difficulty = difficulty;
    }

    public float getReward_block() {
        return reward_block;
    }

    public void setReward_block(float reward_block) {
        this.reward_block = reward_block;
    }

    public long getConfirmations() {
        return confirmations;
    }

    public void setConfirmations(long confirmations) {
        this.confirmations = confirmations;
    }
}
