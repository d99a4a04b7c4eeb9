package com.cydano.network;

import java.text.ParseException;
import java.util.zip.DataFormatException;

import org.json.JSONException;

public interface StringRequestListener {
    /**
     * Type echoes the tag given to the request. Exceptions thrown here are printed, never passed
     * to onFailure.
     */
    void onSuccess(String response, String Type) throws JSONException, ParseException, DataFormatException;

    /**
     * errorCode is 0 when no HTTP reply was received.
     */
    void onFailure(int errorCode, String message);
}
