package com.peltetra.bitcointools.Model;

import java.util.ArrayList;

//Pojo model of messari data
public class MessariNews {

    //list that stores data objects
    private ArrayList<MessariData> data;

    //parametrized constructor
    public MessariNews(ArrayList<MessariData> data){
        // The list reference is kept as is, so later edits by the caller show through getData.
        this.data = data;
    }

    //getters and setters
    public ArrayList<MessariData> getData() {
        return this.data;
    }

    public void setData(ArrayList<MessariData> data) {
        this.data = data;
    }


}
