/*
 * Pairs a game number with an amount as two strings that both start empty and change only through
 * their setters.
 */
package com.cydano.models;

public class playDetails {

    private String GAME_NUMBER = "", AMOUNT = "";

    public String getGAME_NUMBER() {
        return GAME_NUMBER;
    }

    public void setGAME_NUMBER(String GAME_NUMBER) {
        this.GAME_NUMBER = GAME_NUMBER;
    }

    public String getAMOUNT() {
        return AMOUNT;
    }

    public void setAMOUNT(String AMOUNT) {
        this.AMOUNT = AMOUNT;
    }
}
