/*
 * Sends the verification code and a new password to the reset endpoint, and returns to the login
 * screen when the server accepts them. The click listener checks both fields and BaseActivity's
 * connection flag before callVerifyApi sends the request. The reply arrives in onSuccess or
 * onFailure, and each closes the progress dialog first.
 */
package com.cydano.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.cydano.R;
import com.cydano.network.PostJson_API_Request;
import com.cydano.network.StringRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of a forgotten password: the verification code that ForgotPwdActivity had sent and
 * a new password. On success the login screen comes back, where the new password logs in.
 */
public class PwdVerifyActivity extends BaseActivity implements StringRequestListener {
    private EditText et_code, et_new_pwd;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_verify);
        et_code = findViewById(R.id.et_code);
        et_new_pwd = findViewById(R.id.et_new_pwd);
        Button btn_verify = findViewById(R.id.btn_verify);
        btn_verify.setOnClickListener(view -> {
            // Fields are checked in order and only the first empty one gets an error; the values
            // are trimmed, so a field holding only spaces counts as empty.
            if (et_code.getText().toString().trim().length() < 1) {
                et_code.setError("Enter the verification code");
            } else if (et_new_pwd.getText().toString().trim().length() < 1) {
                et_new_pwd.setError("Enter a new password");
            } else if (!isConnected) {
                showSnackBar("No Internet Connection!", rootView);
            } else {
                callVerifyApi();
            }
        });
    }

    public void callVerifyApi() {
        try {
            JSONObject params = new JSONObject();
            params.put("CODE", et_code.getText().toString().trim());
            // The password is sent untrimmed, unlike the code, so any leading or trailing spaces
            // become part of it, although the check above trims.
            params.put("PASSWORD", et_new_pwd.getText().toString());
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Changing password...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            new PostJson_API_Request(this, params, this, "/forgotPasswordVerify?_format=json", "verify");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String result, String tag) throws JSONException {
        pDialog.dismiss();
        JSONObject jsonObject = new JSONObject(result);
        if (jsonObject.getString("status").equals("success")) {
            longToast(jsonObject.getString("message"));
            // The login screen is still below on the stack; clearing down to it closes this
            // screen and ForgotPwdActivity.
            startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        } else {
            // A refusal keeps this screen and its fields, so a corrected code can be typed and
            // sent again.
            showSnackBar(jsonObject.getString("message"), rootView);
        }
    }

    @Override
    public void onFailure(int status, String message) {
        pDialog.dismiss();
        longToast(status + ": " + message);
    }
}
