/*
 * Holds a single value and a patti value as text, which default to one and three x characters
 * until set.
 */
package com.cydano.models;

public class ResultNo {
    private String single = "x";
    private String patti = "xxx";

    public String getSingle() {
        return single;
    }

    public void setSingle(String single) {
        this.single = single;
    }

    public String getPatti() {
        return patti;
    }

    public void setPatti(String patti) {
        this.patti = patti;
    }
}
