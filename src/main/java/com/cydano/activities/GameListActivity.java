/*
 * Activity that only runs BaseActivity's connectivity setup: it sets no layout, and both its
 * success and failure callbacks ignore their input.
 */
package com.cydano.activities;

import android.os.Bundle;

import com.cydano.network.StringRequestListener;

import java.text.ParseException;
import java.util.zip.DataFormatException;

import org.json.JSONException;

public class GameListActivity extends BaseActivity implements StringRequestListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSuccess(String result, String tag) throws JSONException, ParseException, DataFormatException {

    }

    @Override
    public void onFailure(int status, String message) {

    }
}
