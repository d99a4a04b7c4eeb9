/*
 * Holds one entry made of a game number, an amount and three numbered game-number parts, all as
 * text.
 */
package com.cydano.models;

public class Patti {
    /**
     * Every field starts as an empty string rather than null, so the getters return "" until a
     * value is set. A setter can still store null, and nothing ties GAME_NUMBER to its three
     * parts.
     */
    private String GAME_NUMBER = "";
    private String AMOUNT = "";
    private String GAME_NUMBER_1 = "";
    private String GAME_NUMBER_2 = "";
    private String GAME_NUMBER_3 = "";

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

    public String getGAME_NUMBER_1() {
        return GAME_NUMBER_1;
    }

    public void setGAME_NUMBER_1(String GAME_NUMBER_1) {
        this.GAME_NUMBER_1 = GAME_NUMBER_1;
    }

    public String getGAME_NUMBER_2() {
        return GAME_NUMBER_2;
    }

    public void setGAME_NUMBER_2(String GAME_NUMBER_2) {
        this.GAME_NUMBER_2 = GAME_NUMBER_2;
    }

    public String getGAME_NUMBER_3() {
        return GAME_NUMBER_3;
    }

    public void setGAME_NUMBER_3(String GAME_NUMBER_3) {
        this.GAME_NUMBER_3 = GAME_NUMBER_3;
    }
}
