package com.cydano.network;

public class Constants {

    /**
     * No trailing slash, so appended paths must begin with "/".
     */
    public static final String BASEURL = "https://api.market.example/api/v1";

    public static final String dateUrl = "http://worldtimeapi.org/api/timezone/Asia/Kolkata";
    public static final String dateUrl1 = "http://worldclockapi.com/api/json/utc/now";
    /**
     * Mutable shared strings, each starting at "0".
     */
    public static String wallet_balance = "0";
    public static String pending_balance_req = "0";
    public static String pending_withdrawwal_req = "0";


    /* AUTH TOKEN */
    public static final String authToken="";


}
