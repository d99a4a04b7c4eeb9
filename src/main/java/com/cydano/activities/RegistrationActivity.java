/*
 * Runs sign-up from form to home screen: the form is checked, posted for registration, then the
 * same mobile and password are posted for login, and the returned user and admin data are saved in
 * UserSessionManager before MainActivity opens. A date fetched from a time service when the screen
 * opens is kept in curdate and built into the email that registration sends. Each network step
 * replaces the shared pDialog with a new one, and the matching callback dismisses it. onSuccess
 * routes each response by its tag, and the steps must run in order: "registration" leads to
 * "login", which leads to "admindetails".
 */
package com.cydano.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.cydano.network.Constants;
import com.cydano.R;
import com.cydano.network.GetString_API_Request;
import com.cydano.network.PostJson_API_Request;
import com.cydano.network.StringRequestListener;
import com.cydano.utilities.Globals;
import com.cydano.utilities.UserSessionManager;
import com.cydano.utilities.MyBaseApplication;

import java.text.ParseException;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends BaseActivity implements View.OnClickListener, StringRequestListener {

    private EditText et_fname, et_lname, et_mob, et_email, et_pwd, et_conf_pwd;
    private Button btn_register;
    /**
     * Replaced at each network step, so the callbacks always dismiss whichever dialog is showing
     * at that moment.
     */
    private ProgressDialog pDialog;
    private UserSessionManager userSessionManager;
    private ImageButton btn_close;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        initControls();
    }

    public void initControls() {
        et_fname = findViewById(R.id.et_user_fname);
        et_lname = findViewById(R.id.et_user_lname);
        et_mob = findViewById(R.id.et_user_mob);
        et_email = findViewById(R.id.et_user_email);
        et_pwd = findViewById(R.id.et_user_password);
        et_conf_pwd = findViewById(R.id.et_user_conf_pwd);

        btn_close = findViewById(R.id.btn_close);
        btn_close.setOnClickListener(this);
        btn_register = findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);

        // getCurrentDate dismisses this dialog when the time service answers or fails.
        pDialog = new ProgressDialog(RegistrationActivity.this);
        pDialog.setMessage("Please wait ...");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        getCurrentDate();
        userSessionManager = new UserSessionManager(RegistrationActivity.this.getApplicationContext());
    }

    /**
     * Holds the date after Globals formatting; it stays null until a fetch from the time service
     * succeeds.
     */
    String curdate;
    // Fetches the current date from the time service; on failure the user may Retry.
    private void getCurrentDate() {
        // A failed fetch closes the dialog and offers Retry.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Constants.dateUrl,
                response -> {

                    pDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing "datetime" key throws JSONException, which goes to the catch
                        // below and offers Retry, just as a network error does.
                        curdate = jsonObject.getString("datetime");
                        curdate = Globals.getGMTToFormattedDate(curdate);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Globals.offerDateRetry(rootView, v -> getCurrentDate());
                    }
                },
                error -> {
                    pDialog.dismiss();
                    Globals.offerDateRetry(rootView, v -> getCurrentDate());
                }
        );
        // The first attempt waits up to 60000 ms and one retry is allowed; with a backoff
        // multiplier of 1, Volley doubles the retry's timeout to 120000 ms before the error
        // callback runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                1));
        // Caching is off so each call, Retry included, asks the service again instead of reusing
        // an earlier answer.
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = MyBaseApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }


    public void callRegistrationApi() {
        try {
            JSONObject params = new JSONObject();
            params.put("FIRST_NAME", et_fname.getText().toString());
            params.put("LAST_NAME", et_lname.getText().toString());
            params.put("MOBILE", et_mob.getText().toString());
            params.put("PASSWORD", et_pwd.getText().toString());
            // Email is generated from the current date and the mobile number
            params.put("EMAIL", curdate+"." + et_mob.getText().toString() + "@marketapp.example");

            PostJson_API_Request postJson_api_request = new PostJson_API_Request(RegistrationActivity.this, params, this, "/register?_format=json", "registration");
        } catch (JSONException e) {
            e.printStackTrace();
            // onClick showed the "Registering ..." dialog before calling here, so a JSON failure
            // must close it.
            pDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The close button finishes the screen. For register, the checks run in order and stop at
        // the first failing field, which gets the error. Names and password must be non-empty
        // after trimming. The trimmed mobile must be exactly 10 characters and all digits, so
        // "98765-4321" passes the length check but fails isValidMobile. The confirmation must
        // equal the password exactly, spaces included.
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;

            case R.id.btn_register:
                if (et_fname.getText().toString().trim().length() < 1) {
                    et_fname.setError("Enter Fast Name");
                } else if (et_lname.getText().toString().trim().length() < 1) {
                    et_lname.setError("Enter Last Name");
                } else if (et_mob.getText().toString().trim().length() != 10) {
                    et_mob.setError("Enter valid Mobile Number");
                } else if (!isValidMobile(et_mob.getText().toString().trim())) {
                    et_mob.setError("Enter valid Mobile Number");
                } else if (et_pwd.getText().toString().trim().length() < 1) {
                    et_pwd.setError("Enter Password");
                } else if (!et_conf_pwd.getText().toString().equals(et_pwd.getText().toString())) {
                    et_conf_pwd.setError("Password mismatched");
                } else {
                    try {
                        // A new dialog is shown before the request so callRegistrationApi's catch
                        // and the callbacks have one to dismiss.
                        pDialog = new ProgressDialog(RegistrationActivity.this);
                        pDialog.setMessage("Registering ...");
                        pDialog.setCanceledOnTouchOutside(false);
                        pDialog.show();
                        callRegistrationApi();
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                        pDialog.dismiss();
                    }
                }
                break;
        }
    }

    /**
     * Matches digits only. There is no length limit here; the caller checks for 10 characters.
     */
    private boolean isValidMobile(String phone) {
        return Pattern.matches("\\d+", phone);
    }

    /**
     * Shows a login dialog and issues a GET to the admin details endpoint under the given tag; the
     * "admindetails" branch of onSuccess handles the reply and dismisses the dialog. It is called
     * only after a successful login.
     */
    public void getUserDetails(String tag) {
        try {
                JSONObject Jsonparams = new JSONObject();
                Jsonparams.put("EMAIL", userSessionManager.getEmail());
            try {
                pDialog = new ProgressDialog(RegistrationActivity.this);
                pDialog.setMessage("Login to Fatafat Bazar");
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.show();
                GetString_API_Request get_string_api_request = new GetString_API_Request(RegistrationActivity.this, RegistrationActivity.this,
                        tag, "/adminDetails?_format=json");
            } catch (Exception ex) {
                Toast.makeText(RegistrationActivity.this, "error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the mobile number under the key "EMAIL" together with the password, tagged "login".
     * The caller must already have shown pDialog, because the catch dismisses it.
     */
    public void callLoginApi(String mobile, String password) {
        try {
            JSONObject params = new JSONObject();
            params.put("EMAIL", mobile);
            params.put("PASSWORD", password);
            Log.i("params", "EMAIL:" + mobile);

            PostJson_API_Request postJson_api_request = new PostJson_API_Request(RegistrationActivity.this, params,
                    this, "/mobileLogin?_format=json", "login");

        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("LoginAPIError", e.getMessage());
            pDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(String Result, String tag) throws JSONException, ParseException, DataFormatException {
        // Each branch first dismisses the dialog for its own step. A missing key in a response
        // makes getString throw JSONException, which leaves this method as declared.
        switch (tag) {
            case "registration":
                pDialog.dismiss();
                Log.i("registration:", Result);
                JSONObject jsonObject_user = new JSONObject(Result);
                // Only code "200" goes on to log in, using the mobile and password still in the
                // fields. Any other code stops here with no message shown.
                if (jsonObject_user.getString("code").equals("200")) {
                    try {
                        pDialog = new ProgressDialog(RegistrationActivity.this);
                        pDialog.setMessage("Login to Fatafat Bazar");
                        pDialog.setCanceledOnTouchOutside(false);
                        pDialog.show();
                        callLoginApi(et_mob.getText().toString(), et_pwd.getText().toString());
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                        pDialog.dismiss();
                    }
                }
                break;

            case "login":
                pDialog.dismiss();
                JSONObject jsonObject = new JSONObject(Result);
                // On success the user fields from "data" are saved, with the fixed string
                // "username" stored as the user name, and admin details are fetched next.
                // Otherwise only the server's message is shown and the user stays on this screen.
                if (jsonObject.getString("status").equals("success")) {
                    showSnackBar(jsonObject.getString("message"), rootView);
                    String ID = jsonObject.getJSONObject("data").getString("ID");
                    String fname = jsonObject.getJSONObject("data").getString("FIRST_NAME");
                    String lname = jsonObject.getJSONObject("data").getString("LAST_NAME");
                    String email = jsonObject.getJSONObject("data").getString("EMAIL");
                    String accesstoken = jsonObject.getJSONObject("data").getString("ACCESS_TOKEN");
                    String mobile = jsonObject.getJSONObject("data").getString("MOBILE");
                    String USERNAME = "username";
                    Log.i("session_data:", "user_id:" + ID + "user_fname:" + fname + "user_lname:" + lname
                            + "user_email:" + email);
                    userSessionManager.storeUserInfo(ID, fname, lname, USERNAME, mobile, email, accesstoken);
                    getUserDetails("admindetails");
                } else {
                    showSnackBar(jsonObject.getString("message"), rootView);
                }
                break;

            case "admindetails":
                Log.i("result_user", Result);
                pDialog.dismiss();
                JSONObject jsonObject_admin = new JSONObject(Result);
                // The status is compared ignoring case. After the admin values are stored,
                // MainActivity starts and this screen finishes, so Back does not return to the
                // form. A non-success status leaves the user here.
                if (jsonObject_admin.getString("status").equalsIgnoreCase("success")) {
                    String admin_mobile = jsonObject_admin.getJSONObject("data").getString("MOBILE");
                    String admin_whatsapp = jsonObject_admin.getJSONObject("data").getString("WHATSAPP_NUMBER");
                    String admin_emailid = jsonObject_admin.getJSONObject("data").getString("EMAIL");
                    String admin_upi_details = jsonObject_admin.getJSONObject("data").getString("UPI_DETAILS");
                    String admin_bank_ac = jsonObject_admin.getJSONObject("data").getString("BANK_ACCOUNT_NO");
                    String admin_min_withdrawal = jsonObject_admin.getJSONObject("data").getString("MIN_WITHDRAWAL");
                    String admin_min_deposit = jsonObject_admin.getJSONObject("data").getString("MIN_DEPOSIT");
                    String admin_withdrawal_time = jsonObject_admin.getJSONObject("data").getString("WITHDRAWAL_TIME");
                    String admin_description = jsonObject_admin.getJSONObject("data").getString("ADMIN_DESCRIPTION");
                    userSessionManager.storeAdminInfo(admin_mobile, admin_emailid, admin_upi_details, admin_bank_ac, admin_whatsapp,
                            admin_min_withdrawal, admin_min_deposit, admin_withdrawal_time, admin_description);
                    startActivity(new Intent(RegistrationActivity.this, MainActivity.class));
                    finish();
                }
                break;

            // Reached for any tag other than the three this class sends.
            default:
                showSnackBar("Something went wrong", rootView);
                break;
        }
    }

    @Override
    public void onFailure(int errorCode, String Result) {
        Log.i("response_code", Result);
        pDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
