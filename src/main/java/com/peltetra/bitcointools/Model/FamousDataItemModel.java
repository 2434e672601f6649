package com.peltetra.bitcointools.Model;

/**
 * One well-known wallet: its address and the name shown for it.
 */
public class FamousDataItemModel {
    private String address;
    private String name;

    public FamousDataItemModel(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
