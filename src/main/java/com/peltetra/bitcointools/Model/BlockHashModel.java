/*
 * Holds a single block hash string, set in the constructor and replaceable through setBlockHash.
 */
package com.peltetra.bitcointools.Model;

public class BlockHashModel {
    private String blockHash;

    public BlockHashModel(String blockHash) {
        this.blockHash = blockHash;
    }

    public String getBlockHash() {
        return blockHash;
    }

    public void setBlockHash(String blockHash) {
        this.blockHash = blockHash;
    }
}
