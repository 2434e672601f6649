/*
 * Holds one transaction's confirmation count, block height, block hash and time, creation time,
 * fee, hash, input and output counts and values, size, and lists of TxBtcDataInputsModel and
 * TxBtcDataOutputModel entries. Every field is set by a single fourteen-argument constructor and
 * has its own getter and setter. No field is derived from or checked against another.
 */
package com.peltetra.bitcointools.Model;

import java.util.ArrayList;

public class TxBtcDataModel {

    private int confirmations;
    private int block_height;
    private String block_hash;
    private long block_time;
    private long created_at;
    /**
     * fee, size, confirmations and block_height are int while the counts and values are long, so a
     * fee or size above 2147483647 cannot be held here.
     */
    private int fee;
    private String hash;
    /**
     * inputs_count and outputs_count are stored apart from the inputs and outputs lists; nothing
     * keeps a count equal to its list's size, so a setter call on one does not update the other.
     */
    private long inputs_count;
    private long inputs_value;
    private long outputs_count;
    private long outputs_value;
    private int size;
    private ArrayList<TxBtcDataInputsModel> inputs;
    private ArrayList<TxBtcDataOutputModel> outputs;

    //Constructores
    public TxBtcDataModel(int confirmations, int block_height, String block_hash, long block_time,
                          long created_at, int fee, String hash, long inputs_count, long inputs_value,
                          long outputs_count, long outputs_value, int size, ArrayList<TxBtcDataInputsModel> inputs,
                          ArrayList<TxBtcDataOutputModel> outputs) {
        // The arguments are positional and many share a type: inputs_count, inputs_value,
        // outputs_count and outputs_value are four longs in a row, so misordering them compiles
        // and stores values in the wrong fields.
        this.confirmations = confirmations;
        this.block_height = block_height;
        this.block_hash = block_hash;
        // block_time and created_at are consecutive long arguments and can likewise be swapped
        // unnoticed.
        this.block_time = block_time;
        this.created_at = created_at;
        this.fee = fee;
        this.hash = hash;
        this.inputs_count = inputs_count;
        this.inputs_value = inputs_value;
        this.outputs_count = outputs_count;
        this.outputs_value = outputs_value;
        this.size = size;
        // Both lists are stored as given, not copied, so the caller and this object share them.
        this.inputs = inputs;
        this.outputs = outputs;
    }

    public int getConfirmations() {
        return confirmations;
    }

    public void setConfirmations(int confirmations) {
        this.confirmations = confirmations;
    }

    public int getBlock_height() {
        return block_height;
    }

    public void setBlock_height(int block_height) {
        this.block_height = block_height;
    }

    public String getBlock_hash() {
        return block_hash;
    }

    public void setBlock_hash(String block_hash) {
        this.block_hash = block_hash;
    }

    public long getBlock_time() {
        return block_time;
    }

    public void setBlock_time(long block_time) {
        this.block_time = block_time;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public long getInputs_count() {
        return inputs_count;
    }

    public void setInputs_count(long inputs_count) {
        this.inputs_count = inputs_count;
    }

    public long getInputs_value() {
        return inputs_value;
    }

    public void setInputs_value(long inputs_value) {
        this.inputs_value = inputs_value;
    }

    public long getOutputs_count() {
        return outputs_count;
    }

    public void setOutputs_count(long outputs_count) {
        this.outputs_count = outputs_count;
    }

    public long getOutputs_value() {
        return outputs_value;
    }

    public void setOutputs_value(long outputs_value) {
        this.outputs_value = outputs_value;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public ArrayList<TxBtcDataInputsModel> getInputs() {
        return inputs;
    }

    public void setInputs(ArrayList<TxBtcDataInputsModel> inputs) {
        this.inputs = inputs;
    }

    public ArrayList<TxBtcDataOutputModel> getOutputs() {
        return outputs;
    }

    public void setOutputs(ArrayList<TxBtcDataOutputModel> outputs) {
        this.outputs = outputs;
    }
}
