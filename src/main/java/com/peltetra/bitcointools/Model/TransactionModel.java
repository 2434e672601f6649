/*
 * Gathers one transaction's block placement, amounts, size, confirmation count and its input and
 * output lists into a value. The constructor fills it once and getters read it.
 */
package com.peltetra.bitcointools.Model;

import java.util.ArrayList;

/**
 * One transaction with its inputs and outputs; fields are named as the blockcypher JSON keys.
 * Both lists are stored by reference and may be null.
 */
public class TransactionModel {
    private String block_hash;
    private int block_height;
    private int block_index;
    private String hash;
    /**
     * total and fees are long while height, index, size and confirmations are int, so amounts
     * above 2,147,483,647 still fit.
     */
    private long total;
    private long fees;
    private int size;
    private int confirmations;
    /**
     * The constructor keeps these list objects, not copies, and the getters hand them out, so a
     * change through any reference reaches every holder.
     */
    private ArrayList<TransactionInputsModel> inputs;
    private ArrayList<TransactionOutputsModel> outputs;

    //constructor con parametros
    public TransactionModel(String block_hash, int block_height, int block_index, String hash, long total, long fees,
                            int size, int confirmations, ArrayList<TransactionInputsModel> inputs,
                            ArrayList<TransactionOutputsModel> outputs) {
        this.block_hash = block_hash;
        this.block_height = block_height;
        this.block_index = block_index;
        this.hash = hash;
        this.total = total;
        this.fees = fees;
        this.size = size;
        this.confirmations = confirmations;
        this.inputs = inputs;
        this.outputs = outputs;
    }

    public int getBlock_height() {
        return block_height;
    }

    public int getBlock_index() {
        return block_index;
    }

    public long getTotal() {
        return total;
    }

    public long getFees() {
        return fees;
    }

    public int getSize() {
        return size;
    }

    public int getConfirmations() {
        return confirmations;
    }

    /**
     * Gives back whatever the constructor received, null included.
     */
    public ArrayList<TransactionInputsModel> getInputs() {
        return inputs;
    }

    public ArrayList<TransactionOutputsModel> getOutputs() {
        return outputs;
    }
}
