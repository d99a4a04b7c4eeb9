/*
 * Login screen that runs two requests in order. The login button validates the mobile number and
 * password, then posts them tagged "login". A success response stores the user's profile and
 * access token in UserSessionManager and at once requests admin details tagged "admindetails".
 * When that second response succeeds, the admin contact and payment settings are stored and
 * MainActivity replaces this screen. onSuccess routes both responses by tag, and the pDialog field
 * is replaced for each step, so each path dismisses the current dialog. Links also open
 * registration or password recovery.
 */
package com.cydano.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cydano.R;
import com.cydano.network.GetString_API_Request;
import com.cydano.network.PostJson_API_Request;
import com.cydano.network.StringRequestListener;
import com.cydano.services.ConnectivityReceiver;
import com.cydano.utilities.UserSessionManager;

import java.text.ParseException;
import java.util.zip.DataFormatException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, StringRequestListener {

    /**
     * username holds the mobile number, which is sent to the server under the EMAIL key.
     */
    private EditText username,upassword;
    private Button btn_login, btn_register;
    private UserSessionManager userSessionManager;
    private TextView tv_forget;
    /**
     * Reassigned for the admin-details step after the login dialog is dismissed, so onFailure
     * closes the dialog of the request in flight.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initControl();
        // Keeps the keyboard closed when the screen opens, even if an input field takes focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // animate the image views
        final Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
        (findViewById(R.id.iv_login)).startAnimation(anim);

        // animate the image views
        final Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
        (findViewById(R.id.logo_bg)).startAnimation(anim2);
        // Read here; BaseActivity updates it as connectivity changes, and the login button uses it.
        isConnected = ConnectivityReceiver.isConnected();


    }

    public void initControl(){
        username = findViewById(R.id.et_user_id);
        upassword = findViewById(R.id.et_user_pwd);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        btn_register = findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        userSessionManager = new UserSessionManager(getApplicationContext());
        tv_forget = findViewById(R.id.tv_forget);
        tv_forget.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_login:
                // Length is measured after trimming, and the digits themselves are not checked;
                // for example, "98765 4321" passes with 10 characters.
                if(username.getText().toString().trim().length() < 10){
                    username.setError("Enter valid Mobile Number");
                }else if(upassword.getText().toString().trim().length() < 1){
                    upassword.setError("Enter your Password");
                }else{
                    // Reads the flag BaseActivity keeps current rather than querying again, so it
                    // reflects the last connectivity callback.
                    if (isConnected) {
                        // show dialog box
                        try{
                            pDialog = new ProgressDialog(LoginActivity.this);
                            pDialog.setMessage("Login to Fatafat Bazar");
                            pDialog.setCanceledOnTouchOutside(false);
                            pDialog.show();
                            callLoginApi();
                        }catch (Exception e){
                            Toast.makeText(getApplicationContext(), "error: "+e.getMessage(), Toast.LENGTH_LONG).show();
                            pDialog.dismiss();
                        }
                    } else {
                        // show snackbar
                        showSnackBar("No Internet Connection!", rootView);
                    }
                }
                break;
            case R.id.btn_register:
                // Registration replaces this screen. The forgot-password screen is stacked on top,
                // so pressing back returns here.
                Intent i = new Intent(this, RegistrationActivity.class);
                startActivity(i);
                finish();
                break;
            case R.id.tv_forget:
                Intent openForget = new Intent(this, ForgotPwdActivity.class);
                startActivity(openForget);
                break;
        }

    }

    /**
     * The body uses the raw, untrimmed field text, so spaces that passed validation are sent as
     * typed.
     */
    public void callLoginApi(){
        try{
            JSONObject params = new JSONObject();
            params.put("EMAIL", username.getText().toString());
            params.put("PASSWORD", upassword.getText().toString());
            // The "login" tag selects the first case in onSuccess.
            new PostJson_API_Request(this, params, LoginActivity.this, "/mobileLogin?_format=json", "login");

        }catch (JSONException e){
            e.printStackTrace();
            Log.i("LoginAPIError", e.getMessage());
            pDialog.dismiss();
        }
    }
    /**
     * Opens a fresh dialog for the second step, because the login case dismisses the previous one
     * before calling here.
     */
    public void getUserDetails(String tag){
        JSONObject object = new JSONObject();
        try {
            object.put("EMAIL", userSessionManager.getEmail());
            try{
                pDialog = new ProgressDialog(LoginActivity.this);
                pDialog.setMessage("Login to Fatafat Bazar");
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.show();
            // The tag passed in selects the matching onSuccess case; from the login flow it is
            // "admindetails".
            new GetString_API_Request(this, this, tag,"/adminDetails?_format=json");
            }catch (Exception e){
                Toast.makeText(this, "error: "+e.getMessage(), Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String result, String tag) throws JSONException, ParseException, DataFormatException {
        switch (tag){
            case "login":
                // Dismissed before parsing, so a malformed body still clears the dialog while the
                // JSONException propagates out of onSuccess.
                pDialog.dismiss();
                JSONObject jsonObject = new JSONObject(result);
                if(jsonObject.getString("status").equals("success")){
                    showSnackBar(jsonObject.getString("message"), rootView);

                    // store session
                    String user_id = jsonObject.getJSONObject("data").getString("ID");
                    String user_fname = jsonObject.getJSONObject("data").getString("FIRST_NAME");
                    String user_lname = jsonObject.getJSONObject("data").getString("LAST_NAME");
                    String user_email = jsonObject.getJSONObject("data").getString("EMAIL");
                    String user_token = jsonObject.getJSONObject("data").getString("ACCESS_TOKEN");
                    String user_phone = jsonObject.getJSONObject("data").getString("MOBILE");
                    Log.i("session_data:", "user_id:" + user_id + "user_fname:" + user_fname + "user_lname:" + user_lname + "user_email:" + user_email);
                    // The session must be saved before getUserDetails runs, because that step
                    // reads the email back from userSessionManager.
                    userSessionManager.storeUserInfo(user_id, user_fname, user_lname, "username", user_phone, user_email, user_token);
                    // get admin Details
                    getUserDetails("admindetails");
                }else{
                    showSnackBar(jsonObject.getString("message"), rootView);
                }
                break;
            case "admindetails":
                Log.i("result_user", result);
                pDialog.dismiss();
                JSONObject jsonObject1 = new JSONObject(result);
                // This check ignores case, unlike the exact match in the login case, so "SUCCESS"
                // also passes.
                if(jsonObject1.getString("status").equalsIgnoreCase("success")){
                    String mobile = jsonObject1.getJSONObject("data").getString("MOBILE");
                    String wphone = jsonObject1.getJSONObject("data").getString("WHATSAPP_NUMBER");
                    String email = jsonObject1.getJSONObject("data").getString("EMAIL");
                    String upi = jsonObject1.getJSONObject("data").getString("UPI_DETAILS");
                    String accNo = jsonObject1.getJSONObject("data").getString("BANK_ACCOUNT_NO");
                    String minWith = jsonObject1.getJSONObject("data").getString("MIN_WITHDRAWAL");
                    String minDeposit = jsonObject1.getJSONObject("data").getString("MIN_DEPOSIT");
                    String timeWith = jsonObject1.getJSONObject("data").getString("WITHDRAWAL_TIME");
                    String adminDesc = jsonObject1.getJSONObject("data").getString("ADMIN_DESCRIPTION");

                    // The app moves on only after both steps succeed. A non-success status here
                    // leaves the user on this screen with the dialog already closed. finish keeps
                    // back from returning to login.
                    userSessionManager.storeAdminInfo(mobile, email, upi, accNo, wphone, minWith, minDeposit, timeWith, adminDesc);
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
                break;
            default:
        }
    }

    @Override
    public void onFailure(int status, String message) {
        // Dismisses whichever dialog belongs to the current step, either the login dialog or the
        // admin-details dialog.
        pDialog.dismiss();
        longToast(status+": "+message);
    }
}
