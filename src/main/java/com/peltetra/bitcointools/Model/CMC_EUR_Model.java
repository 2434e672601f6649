/*
 * Wraps one CMC_EUR_USD_Model under the field EUR; CMC_USD_Model uses the same inner type under
 * USD.
 */
package com.peltetra.bitcointools.Model;

public class CMC_EUR_Model {

    private CMC_EUR_USD_Model EUR;

    public CMC_EUR_Model(CMC_EUR_USD_Model EUR) {
        this.EUR = EUR;
    }

    public CMC_EUR_USD_Model getEUR() {
        return EUR;
    }

    public void setEUR(CMC_EUR_USD_Model EUR) {
        this.EUR = EUR;
    }
}
