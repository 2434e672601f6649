/*
 * Holds a list of FamousDataItemModel entries.
 */
package com.peltetra.bitcointools.Model;

import java.util.ArrayList;

public class FamousDataModel {

    /**
     * Declared without an access modifier, so other classes in this package can read or replace it
     * directly, bypassing the accessors.
     */
    ArrayList<FamousDataItemModel> data;

    public FamousDataModel(ArrayList<FamousDataItemModel> data) {
        this.data = data;
    }

    public ArrayList<FamousDataItemModel> getData() {
        return data;
    }

    public void setData(ArrayList<FamousDataItemModel> data) {
        this.data = data;
    }

}
