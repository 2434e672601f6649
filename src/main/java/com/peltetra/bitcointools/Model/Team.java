/*
 * Holds one member's id, name and position as strings, each set once by the constructor and
 * returned as given, with null stored as it comes.
 */
package com.peltetra.bitcointools.Model;

/**
 * One team member of a coin, as listed by coinpaprika.
 */
public class Team {
    private String id;
    private String name;
    private String position;

    public Team(String id, String name, String position) {
        this.id = id;
        this.name = name;
        this.position = position;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }
}
