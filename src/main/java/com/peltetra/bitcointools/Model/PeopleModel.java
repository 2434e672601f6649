/*
 * Wraps a single description string, set once by the constructor and read back unchanged through
 * its one getter.
 */
package com.peltetra.bitcointools.Model;

/**
 * Person details from coinpaprika; only the description is kept, and it may be null.
 */
public class PeopleModel {
    private String description;

    public PeopleModel(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
