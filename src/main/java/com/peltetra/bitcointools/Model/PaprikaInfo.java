/*
 * Carries one coin's descriptive details from construction to the code that reads them. The
 * constructor sets all seven fields once and only getters follow, so no field is reassigned later.
 */
package com.peltetra.bitcointools.Model;

import java.util.ArrayList;

/**
 * Coin details from coinpaprika; fields are named as the JSON keys. The team list is stored as
 * passed and may be null.
 */
public class PaprikaInfo {
    private String description;
    private boolean open_source;
    private String proof_type;
    private String org_structure;
    private String hash_algorithm;
    private String type;
    /**
     * The list object itself is kept, so additions or removals made through the caller's reference
     * or through getTeam show here too.
     */
    private ArrayList<Team> team;

    public PaprikaInfo(String description, boolean open_source, String proof_type, String org_structure,
                       String hash_algorithm, String type, ArrayList<Team> team) {
        this.description = description;
        this.open_source = open_source;
        this.proof_type = proof_type;
        this.org_structure = org_structure;
        this.hash_algorithm = hash_algorithm;
        this.type = type;
        this.team = team;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The getter follows the JSON-style field name, so the boolean reads as isOpen_source.
     */
    public boolean isOpen_source() {
        return open_source;
    }

    public String getProof_type() {
        return proof_type;
    }

    public String getOrg_structure() {
        return org_structure;
    }

    public String getHash_algorithm() {
        return hash_algorithm;
    }

    public String getType() {
        return type;
    }

    public ArrayList<Team> getTeam() {
        return team;
    }
}
