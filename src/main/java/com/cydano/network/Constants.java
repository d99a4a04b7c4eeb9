package com.cydano.network;

public class Constants {

    /**
     * No trailing slash, so appended paths must begin with "/". The system property, when set,
     * points the app at another server, such as the stubs/ server of the tests.
     */
    public static final String BASEURL = System.getProperty("cydano.baseUrl", "https://api.market.example/api/v1");

    public static final String dateUrl = System.getProperty("cydano.dateUrl", "http://worldtimeapi.org/api/timezone/Asia/Kolkata");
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
