/*
 * Wraps one CMC_EUR_USD_Model under the field USD, the same inner type CMC_EUR_Model keeps under
 * EUR.
 */
package com.peltetra.bitcointools.Model;

public class CMC_USD_Model {

    private CMC_EUR_USD_Model USD;

    public CMC_USD_Model(CMC_EUR_USD_Model USD) {
        this.USD = USD;
    }

    public CMC_EUR_USD_Model getUSD() {
        return USD;
    }

    public void setUSD(CMC_EUR_USD_Model USD) {
        this.USD = USD;
    }
}
