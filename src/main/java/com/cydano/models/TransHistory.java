/*
 * Holds one entry of fourteen string fields, each reached through a plain getter and setter with
 * no parsing or checks. Every field starts as an empty string, so a getter returns "" rather than
 * null for any field that was never set. Passing null to a setter stores null, and that default
 * then no longer holds for the field. Amounts, balances and dates stay as text, and the class does
 * no arithmetic or date handling on them.
 */
package com.cydano.models;

public class TransHistory {
    /**
     * The fields are package-private, so other classes in com.cydano.models can read or assign
     * them directly without going through the setters. Nothing here keeps CLOSING_BALANCE or
     * CURRENT_BALANCE consistent with TRANS_AMOUNT. The four GAME_NUMBER fields are also stored
     * independently of one another.
     */
    String
            TRANS_TYPE = "",
            TRANS_AMOUNT = "",
            TRANS_DATE = "",
            CLOSING_BALANCE = "",
            GAME_TYPE_NAME = "",
            GAME_CATEGORY_NAME = "",
            GAME_MASTER_SCHEDULE_NAME = "",
            CURRENT_BALANCE = "",
            GAME_NUMBER = "",
            GAME_NUMBER_1 = "",
            GAME_NUMBER_2 = "",
            GAME_NUMBER_3 = "",
            USER_MOBILE = "",
            STATUS = "";

    public String getTRANS_TYPE() {
        return TRANS_TYPE;
    }

    public void setTRANS_TYPE(String TRANS_TYPE) {
        this.TRANS_TYPE = TRANS_TYPE;
    }

    public String getTRANS_AMOUNT() {
        return TRANS_AMOUNT;
    }

    public void setTRANS_AMOUNT(String TRANS_AMOUNT) {
        this.TRANS_AMOUNT = TRANS_AMOUNT;
    }

    public String getTRANS_DATE() {
        return TRANS_DATE;
    }

    public void setTRANS_DATE(String TRANS_DATE) {
        this.TRANS_DATE = TRANS_DATE;
    }

    public String getCLOSING_BALANCE() {
        return CLOSING_BALANCE;
    }

    public void setCLOSING_BALANCE(String CLOSING_BALANCE) {
        this.CLOSING_BALANCE = CLOSING_BALANCE;
    }

    public String getGAME_TYPE_NAME() {
        return GAME_TYPE_NAME;
    }

    public void setGAME_TYPE_NAME(String GAME_TYPE_NAME) {
        this.GAME_TYPE_NAME = GAME_TYPE_NAME;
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

    public String getCURRENT_BALANCE() {
        return CURRENT_BALANCE;
    }

    public void setCURRENT_BALANCE(String CURRENT_BALANCE) {
        this.CURRENT_BALANCE = CURRENT_BALANCE;
    }

    public String getGAME_NUMBER() {
        return GAME_NUMBER;
    }

    public void setGAME_NUMBER(String GAME_NUMBER) {
        this.GAME_NUMBER = GAME_NUMBER;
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

    public String getUSER_MOBILE() {
        return USER_MOBILE;
    }

    public void setUSER_MOBILE(String USER_MOBILE) {
        this.USER_MOBILE = USER_MOBILE;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }
}
