/*
 * Pairs an int ID with a menu name; its only constructor requires both values, and the setters may
 * change either one later.
 */
package com.cydano.models;

public class RowItem {
    private int RED_ID;
    private String MENU_NAME;

    public RowItem(int RED_ID, String MENU_NAME) {
        this.RED_ID = RED_ID;
        this.MENU_NAME = MENU_NAME;
    }

    public int getRED_ID() {
        return RED_ID;
    }

    public void setRED_ID(int RED_ID) {
        this.RED_ID = RED_ID;
    }

    public String getMENU_NAME() {
        return MENU_NAME;
    }

    public void setMENU_NAME(String MENU_NAME) {
        this.MENU_NAME = MENU_NAME;
    }
}
