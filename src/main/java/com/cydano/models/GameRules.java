/*
 * Holds one rule row for a game category and type, with bet limits and amounts kept as strings
 * behind private fields and plain accessors.
 */
package com.cydano.models;

/**
 * No constructor is declared, so instances start with every field null and are filled through the
 * setters.
 */
public class GameRules {

    private String ID;
    /**
     * The IDs and the display names of the category and type are stored side by side; setting one
     * does not update the other.
     */
    private String CATEGORY_ID;
    private String TYPE_ID;
    private String DESCRIPTION ;
    /**
     * MAX_BET and MIN_BET are strings, so parsing them and any check that the minimum does not
     * exceed the maximum are left to callers.
     */
    private String MAX_BET;
    private String MIN_BET;
    /**
     * BASE_AMOUNT and GAIN_AMOUNT are likewise unparsed text, so null or empty values pass through
     * untouched.
     */
    private String BASE_AMOUNT;
    private String GAIN_AMOUNT;
    private String STATUS;
    private String CREATED_AT;
    private String CATEGORY_NAME;
    private String TYPE_NAME;

    public String getCREATED_AT() {
        return CREATED_AT;
    }

    public void setCREATED_AT(String CREATED_AT) {
        this.CREATED_AT = CREATED_AT;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCATEGORY_ID() {
        return CATEGORY_ID;
    }

    public void setCATEGORY_ID(String CATEGORY_ID) {
        this.CATEGORY_ID = CATEGORY_ID;
    }

    public String getTYPE_ID() {
        return TYPE_ID;
    }

    public void setTYPE_ID(String TYPE_ID) {
        this.TYPE_ID = TYPE_ID;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public String getMAX_BET() {
        return MAX_BET;
    }

    public void setMAX_BET(String MAX_BET) {
        this.MAX_BET = MAX_BET;
    }

    public String getMIN_BET() {
        return MIN_BET;
    }

    public void setMIN_BET(String MIN_BET) {
        this.MIN_BET = MIN_BET;
    }

    public String getBASE_AMOUNT() {
        return BASE_AMOUNT;
    }

    public void setBASE_AMOUNT(String BASE_AMOUNT) {
        this.BASE_AMOUNT = BASE_AMOUNT;
    }

    public String getGAIN_AMOUNT() {
        return GAIN_AMOUNT;
    }

    public void setGAIN_AMOUNT(String GAIN_AMOUNT) {
        this.GAIN_AMOUNT = GAIN_AMOUNT;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getCATEGORY_NAME() {
        return CATEGORY_NAME;
    }

    public void setCATEGORY_NAME(String CATEGORY_NAME) {
        this.CATEGORY_NAME = CATEGORY_NAME;
    }

    public String getTYPE_NAME() {
        return TYPE_NAME;
    }

    public void setTYPE_NAME(String TYPE_NAME) {
        this.TYPE_NAME = TYPE_NAME;
    }
}
