/*
 * Holds a list of DateModel entries, keeping the very list passed to the constructor or setter
 * rather than a copy.
 */
package com.peltetra.bitcointools.Model;

import java.util.ArrayList;

public class DataDateModel {

    private ArrayList<DateModel> data;

    public DataDateModel(ArrayList<DateModel> data){
        this.data = data;
    }

    public ArrayList<DateModel> getData() {
        return data;
    }

    public void setData(ArrayList<DateModel> data) {
        this.data = data;
    }
}
