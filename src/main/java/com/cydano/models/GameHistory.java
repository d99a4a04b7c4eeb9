/*
 * Plain holder for one past game entry: the numbers played, the winning numbers, the amounts, the
 * category, schedule and type names, and the date. Every value is a String, so numbers and amounts
 * must be parsed by whoever reads them.
 */
package com.cydano.models;

/**
 * No constructor is declared, so Java supplies a no-argument one, and every field starts null
 * until it is set.
 */
public class GameHistory {
    /**
     * The fields are public and also have getters and setters; both routes use the same storage,
     * so a direct assignment is seen by the getter at once.
     */
    public String RESULT_PUBLISH;
    public String GAME_NO;
    /**
     * The three played numbers sit in separate fields, with GAME_NO held apart from them; nothing
     * here joins or checks them.
     */
    public String GAME_NUMBER_1;
    public String GAME_NUMBER_2;
    public String GAME_NUMBER_3;
    public String WIN_NUMBER;
    /**
     * The winning numbers are split the same way, as three numbered fields beside a single
     * WIN_NUMBER; the class does no comparison between played and winning values.
     */
    public String WIN_NUMBER_1;
    public String WIN_NUMBER_2;
    public String WIN_NUMBER_3;
    public String GAME_CATEGORY_NAME;
    public String GAME_MASTER_SCHEDULE_NAME;
    public String GAME_TYPE_NAME;
    /**
     * WIN_STATUS is free text; no set of allowed values is enforced here.
     */
    public String WIN_STATUS;
    /**
     * WIN_AMOUNT and AMOUNT are text too, so any arithmetic needs a parse step that can fail on
     * empty or non-numeric input.
     */
    public String WIN_AMOUNT;
    public String AMOUNT;
    public String GAME_DATE;

    public String getRESULT_PUBLISH() {
        return RESULT_PUBLISH;
    }

    public void setRESULT_PUBLISH(String RESULT_PUBLISH) {
        this.RESULT_PUBLISH = RESULT_PUBLISH;
    }

    public String getGAME_NO() {
        return GAME_NO;
    }

    public void setGAME_NO(String GAME_NO) {
        this.GAME_NO = GAME_NO;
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

    public String getWIN_NUMBER() {
        return WIN_NUMBER;
    }

    public void setWIN_NUMBER(String WIN_NUMBER) {
        this.WIN_NUMBER = WIN_NUMBER;
    }

    public String getWIN_NUMBER_1() {
        return WIN_NUMBER_1;
    }

    public void setWIN_NUMBER_1(String WIN_NUMBER_1) {
        this.WIN_NUMBER_1 = WIN_NUMBER_1;
    }

    public String getWIN_NUMBER_2() {
        return WIN_NUMBER_2;
    }

    public void setWIN_NUMBER_2(String WIN_NUMBER_2) {
        this.WIN_NUMBER_2 = WIN_NUMBER_2;
    }

    public String getWIN_NUMBER_3() {
        return WIN_NUMBER_3;
    }

    public void setWIN_NUMBER_3(String WIN_NUMBER_3) {
        this.WIN_NUMBER_3 = WIN_NUMBER_3;
    }

    public String getGAME_CATEGORY_NAME() {
        return GAME_CATEGORY_NAME;
    }

    public void setGAME_CATEGORY_NAME(String GAME_CATEGORY_NAME) {
        this.GAME_CATEGORY_NAME = GAME_CATEGORY_NAME;
    }

    public String getGAME_MASTER_SCHEDULE_NAME() {
        return GAME_MASTER_SCHEDULE_NAME;
    }

    public void setGAME_MASTER_SCHEDULE_NAME(String GAME_MASTER_SCHEDULE_NAME) {
        this.GAME_MASTER_SCHEDULE_NAME = GAME_MASTER_SCHEDULE_NAME;
    }

    public String getGAME_TYPE_NAME() {
        return GAME_TYPE_NAME;
    }

    public void setGAME_TYPE_NAME(String GAME_TYPE_NAME) {
        this.GAME_TYPE_NAME = GAME_TYPE_NAME;
    }

    public String getWIN_STATUS() {
        return WIN_STATUS;
    }

    public void setWIN_STATUS(String WIN_STATUS) {
        this.WIN_STATUS = WIN_STATUS;
    }

    public String getWIN_AMOUNT() {
        return WIN_AMOUNT;
    }

    public void setWIN_AMOUNT(String WIN_AMOUNT) {
        this.WIN_AMOUNT = WIN_AMOUNT;
    }

    public String getAMOUNT() {
        return AMOUNT;
    }

    public void setAMOUNT(String AMOUNT) {
        this.AMOUNT = AMOUNT;
    }

    public String getGAME_DATE() {
        return GAME_DATE;
    }

    public void setGAME_DATE(String GAME_DATE) {
        this.GAME_DATE = GAME_DATE;
    }
}
