package com.cydano.network;

import java.text.ParseException;
import java.util.zip.DataFormatException;

import org.json.JSONException;

public interface StringRequestListener {
    /**
     * tag echoes the one given to the request. Exceptions thrown here are printed, never passed
     * to onFailure.
     */
    void onSuccess(String response, String tag) throws JSONException, ParseException, DataFormatException;

    /**
     * errorCode is 0 when no HTTP reply was received.
     */
    void onFailure(int errorCode, String message);
}
