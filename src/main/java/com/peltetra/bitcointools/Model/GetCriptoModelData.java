/*
 * Holds a list of GetCriptoModel entries.
 */
package com.peltetra.bitcointools.Model;

import java.util.ArrayList;

public class GetCriptoModelData {
   /**
    * This empty list is replaced at once by the constructor argument, so passing null leaves data
    * null.
    */
   ArrayList<GetCriptoModel> data = new ArrayList<GetCriptoModel>();

    public GetCriptoModelData(ArrayList<GetCriptoModel> data) {
        this.data = data;
    }

    public ArrayList<GetCriptoModel> getData() {
        return data;
    }

    public void setData(ArrayList<GetCriptoModel> data) {
        this.data = data;
    }
}
