/*
 * Holds a list of CMC_U_Data_Model; the list passed in is stored as is, not copied, so changes
 * made through getData show everywhere it is held.
 */
package com.peltetra.bitcointools.Model;

import java.util.ArrayList;

public class CMC_U_Model {

    private ArrayList<CMC_U_Data_Model> data;

    public CMC_U_Model(ArrayList<CMC_U_Data_Model> data) {
        this.data = data;
    }

    public ArrayList<CMC_U_Data_Model> getData() {
        return data;
    }

    public void setData(ArrayList<CMC_U_Data_Model> data) {
        this.data = data;
    }
}
