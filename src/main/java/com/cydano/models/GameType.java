/*
 * Pairs an ID with a display NAME; both are public and also reachable through the accessors.
 */
package com.cydano.models;

public class GameType {
    public String ID;
    public String NAME;

    public GameType(String ID, String NAME){
        this.ID = ID;
        this.NAME = NAME;
    }

    /**
     * Leaves ID and NAME null until they are set.
     */
    public GameType(){

    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }
}
