/*
 * Wraps one TxBtcDataModel under the field data, set in the constructor and replaceable through
 * setData.
 */
package com.peltetra.bitcointools.Model;

public class TxBtcModel {
    private TxBtcDataModel data;

    //constructor para instanciacion
    public TxBtcModel(TxBtcDataModel data) {
        this.data = data;
    }

    public TxBtcDataModel getData() {
        return data;
    }

    public void setData(TxBtcDataModel data) {
        this.data = data;
    }
}
