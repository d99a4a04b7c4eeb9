/*
 * Screen that asks for an email and requests a password-reset code. The button checks that the
 * field is not empty and that BaseActivity reports a connection. It then shows a blocking progress
 * dialog and posts EMAIL and TYPE to the forgot-password endpoint, with this activity as the
 * listener. A success status opens PwdVerifyActivity, and any other status shows the server's
 * message in a snackbar. The dialog must exist before the request is sent, because onSuccess
 * dismisses it without a null check.
 */
package com.cydano.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cydano.R;
import com.cydano.network.PostJson_API_Request;
import com.cydano.network.StringRequestListener;

import java.text.ParseException;
import java.util.zip.DataFormatException;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPwdActivity extends BaseActivity implements StringRequestListener {
    private EditText et_email;
    private Button btn_email_otp;
    /**
     * Created anew for each request in the click handler. Every callback and error path dismisses
     * it.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);
        initControl();
        btn_email_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked. The text is not trimmed, so a single space passes.
                if(et_email.getText().toString().length()<1){
                    Toast.makeText(ForgotPwdActivity.this, "Email Can not be blank!", Toast.LENGTH_SHORT).show();
                }else {
                    // BaseActivity keeps this current as connectivity changes.
                    if (!isConnected) {
                        showSnackBar("No Internet Connection!", rootView);
                    } else {
                        // show dialog box
                        try{
                            pDialog = new ProgressDialog(ForgotPwdActivity.this);
                            pDialog.setMessage("Sending Verification code...");
                            pDialog.setCanceledOnTouchOutside(false);
                            pDialog.show();
                            // Runs after the dialog is shown, so a JSONException while the body is
                            // being built can still dismiss it.
                            callForgotPwdAPI();
                        }catch (Exception e){
                        Toast.makeText(getApplicationContext(), "error: "+e.getMessage(), Toast.LENGTH_LONG).show();
                        pDialog.dismiss();
                    }
                    }
                }
            }
        });
    }

    /**
     * Must run after setContentView, or the ids will not resolve.
     */
    public void initControl(){
        btn_email_otp = findViewById(R.id.btn_email_otp);
        et_email = findViewById(R.id.et_reg_email);
    }

    public void callForgotPwdAPI(){
        try{
            JSONObject params = new JSONObject();
            params.put("EMAIL", et_email.getText().toString());
            params.put("TYPE", "FORGOT");
            Log.i("params", params.toString());
            // The last argument is the tag returned to the callbacks. onSuccess here does not
            // branch on it.
            new PostJson_API_Request(this, params, ForgotPwdActivity.this, "/forgotPasswordResendActivation?_format=json", "forgot");

        }catch (JSONException e){
            e.printStackTrace();
            Log.i("LoginAPIError", e.getMessage());
            pDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(String result, String tag) throws JSONException, ParseException, DataFormatException {
        Log.i("result_forgot", result);
        pDialog.dismiss();
        JSONObject jsonObject = new JSONObject(result);
        // getString throws JSONException when status is missing, and that exception propagates out
        // of onSuccess.
        if(jsonObject.getString("status").equals("success")){
            Log.i("success>>>>>", jsonObject.getString("status"));
            Intent i = new Intent(this, PwdVerifyActivity.class);
            startActivity(i);
        }else{
           showSnackBar(jsonObject.getString("message"), rootView);
        }
    }

    @Override
    public void onFailure(int status, String message) {
        if (pDialog != null) {
            pDialog.dismiss();
        }
        // A status of 404 with the message "Not Found" shows as "404: Not Found".
        longToast(status+": "+message);
    }
}
