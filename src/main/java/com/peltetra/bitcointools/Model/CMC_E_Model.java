/*
 * Holds a list of CMC_E_Data_Model; the constructor and setter keep the given list itself, so
 * callers share it with this object.
 */
package com.peltetra.bitcointools.Model;

import java.util.ArrayList;

public class CMC_E_Model {

    private ArrayList<CMC_E_Data_Model> data;

    public CMC_E_Model(ArrayList<CMC_E_Data_Model> data) {
        this.data = data;
    }

    public ArrayList<CMC_E_Data_Model> getData() {
        return data;
    }

    public void setData(ArrayList<CMC_E_Data_Model> data) {
        this.data = data;
    }
}
