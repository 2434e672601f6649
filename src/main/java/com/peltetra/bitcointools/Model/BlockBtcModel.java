/*
 * Wraps a single BlockBtcDataModel under the field data; the value may be null, as nothing checks
 * it.
 */
package com.peltetra.bitcointools.Model;

public class BlockBtcModel {
    private BlockBtcDataModel data;

    public BlockBtcModel(BlockBtcDataModel data) {
        this.data = data;
    }

    public BlockBtcDataModel getData() {
        return data;
    }

    public void setData(BlockBtcDataModel data) {
        this.data = data;
    }
}
