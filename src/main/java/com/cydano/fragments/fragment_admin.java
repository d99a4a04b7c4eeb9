/*
 * Shows admin profile information in the shared profile layout, with a new heading and the edit
 * button hidden. onCreateView wires the views, then posts a fixed email to /userDetails with the
 * tag "getDetails". onSuccess fills the ten text fields from the response's "data" object and
 * disables them so they are read-only. UpdateUserDetails sends the field contents as a PUT to
 * /profileUpdate with the tag "updateDetails", and onSuccess shows a toast on a success status.
 * Each request replaces the single ProgressDialog field, and whichever callback arrives dismisses
 * it.
 */
package com.cydano.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cydano.R;
import com.cydano.network.PostJson_API_Request;
import com.cydano.network.PutJson_API_Request;
import com.cydano.network.StringRequestListener;
import com.cydano.utilities.UserSessionManager;

import java.text.ParseException;
import java.util.zip.DataFormatException;

import org.json.JSONException;
import org.json.JSONObject;

public class fragment_admin extends Fragment  implements StringRequestListener {
    /**
     * Ten editable fields, filled from the "getDetails" response and read back by
     * UpdateUserDetails.
     */
    private EditText et_fname, et_lname,et_default_upi, et_phone,et_email,et_amazon_upi ,et_airtel_upi,et_phonepe_upi,et_paytm_upi,et_bank_details;
    private Button btn_edit;
    private TextView tv_heading;
    UserSessionManager userSessionManager;
    /**
     * Replaced by each request method and dismissed first thing in onSuccess and in onFailure.
     */
    private ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        initControl(rootView);
        tv_heading.setText("Admin Information");
        // While the button is gone it cannot be clicked, so the edit and save listener below has
        // no effect until it is made visible.
        btn_edit.setVisibility(View.GONE);
        // Must be created before UpdateUserDetails runs, since that method reads the user id from
        // it.
        userSessionManager =new UserSessionManager(getActivity());
        try {
            // The only checked exception here comes from putting the email into the JSON params.
            getUserDetails();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(),e.getMessage(), Toast.LENGTH_LONG).show();
        }

        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two checks run in sequence on the current label. A click on "Edit" sets
                // "Save" and enables the fields, and the second check then matches the new label,
                // so that same click also sends the update. A click on "Save" sends the update and
                // leaves the label as it is.
                if (btn_edit.getText().toString().equalsIgnoreCase("edit"))
                {
                    btn_edit.setText("Save");
                    enableViews();
                }
                if (btn_edit.getText().toString().equalsIgnoreCase("save"))
                {
                    try {
                        UpdateUserDetails();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return rootView;
    }
    /**
     * Must run before any other method that touches these fields, or they are still null.
     */
    public void initControl(View view)
    {
        et_fname=view.findViewById(R.id.et_user_fname);
        et_lname=view.findViewById(R.id.et_user_lname);
        et_email=view.findViewById(R.id.et_user_email);
        et_phone=view.findViewById(R.id.et_user_mob);
        et_default_upi=view.findViewById(R.id.et_default_upi);
        et_amazon_upi=view.findViewById(R.id.et_amzon_upi);
        et_phonepe_upi=view.findViewById(R.id.et_phonepe_upi);
        et_airtel_upi=view.findViewById(R.id.et_airtel_upi);
        et_bank_details=view.findViewById(R.id.et_bank_details);
        et_paytm_upi=view.findViewById(R.id.et_paytm_upi);
        btn_edit=view.findViewById(R.id.btn_edit);
        tv_heading=view.findViewById(R.id.tv_heading);

    }
    /**
     * Called after a successful load so the fetched values are shown read-only.
     */
    public void disableViews(){
        et_fname.setEnabled(false);
        et_lname.setEnabled(false);
        et_email.setEnabled(false);
        et_phone.setEnabled(false);
        et_default_upi.setEnabled(false);
        et_amazon_upi.setEnabled(false);
        et_phonepe_upi.setEnabled(false);
        et_airtel_upi.setEnabled(false);
        et_fname.setEnabled(false);
        et_bank_details.setEnabled(false);
        et_paytm_upi.setEnabled(false);

    }
    public void enableViews(){
        et_fname.setEnabled(true);
        et_lname.setEnabled(true);
        et_email.setEnabled(true);
        et_phone.setEnabled(true);
        et_default_upi.setEnabled(true);
        et_amazon_upi.setEnabled(true);
        et_phonepe_upi.setEnabled(true);
        et_airtel_upi.setEnabled(true);
        et_fname.setEnabled(true);
        et_bank_details.setEnabled(true);
        et_paytm_upi.setEnabled(true);
    }
    /**
     * Builds a body holding a fixed email, logs it, shows the dialog and posts it to /userDetails.
     * The reply reaches onSuccess under the tag "getDetails".
     */
    public void getUserDetails() throws JSONException {
        JSONObject params=new JSONObject();
        params.put("EMAIL","admin@mail.example");
        Log.i("email_param",params.toString());
        try
        {

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Login to Fatafat Bazar");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            PostJson_API_Request apiRequest=new PostJson_API_Request(getActivity(), params,this,"/userDetails?_format=json","getDetails");
        }
        catch(Exception ex)
        {
            Toast.makeText(getActivity(),"error: "+ex.getMessage(), Toast.LENGTH_LONG).show();
            pDialog.dismiss();
        }

    }
    /**
     * Sends the user id from the session with the current text of each field, and STATUS is always
     * "ACTIVE". The email field is not sent. et_default_upi is loaded from DEFAULT_PAYMENT but
     * sent as UPI_DETAILS. The reply reaches onSuccess under "updateDetails".
     */
    public void UpdateUserDetails() throws JSONException {

        userSessionManager.getEmail();
        JSONObject params=new JSONObject();
        params.put("ID",userSessionManager.getUserId());
        params.put("FIRST_NAME",et_fname.getText().toString());
        params.put("LAST_NAME",et_lname.getText().toString());
        params.put("STATUS","ACTIVE");
        params.put("MOBILE",et_phone.getText().toString());
        params.put("BANK_DETAILS",et_bank_details.getText().toString());
        params.put("UPI_DETAILS",et_default_upi.getText().toString());
        params.put("AMAZON_PAY",et_amazon_upi.getText().toString());
        params.put("PAYTM_DETAILS",et_paytm_upi.getText().toString());
        params.put("PHONEPE_DETAILS",et_phonepe_upi.getText().toString());
        params.put("AIRTEL_MONEY_DETAILS",et_airtel_upi.getText().toString());
        Log.i("update_params",params.toString());
        try
        {

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Login to Fatafat Bazar");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            PutJson_API_Request apiRequest=new PutJson_API_Request(getActivity(), params,this,"/profileUpdate?_format=json","updateDetails");
        }
        catch(Exception ex)
        {
            Toast.makeText(getActivity(),"error: "+ex.getMessage(), Toast.LENGTH_LONG).show();
            pDialog.dismiss();
        }

    }
    @Override
    public void onSuccess(String result, String tag) throws JSONException, ParseException, DataFormatException {
        // The dialog is dismissed before checking the tag, so both request kinds close it even if
        // the body later fails to parse.
        pDialog.dismiss();
        Log.i("result",result);
        if(tag.equals("getDetails"))
        {
            JSONObject output= new JSONObject(result);
            // A non-success status leaves the fields as they were, still enabled, with no message.
            if(output.getString("status").equalsIgnoreCase("success"))
            {
                // Every key is required; a missing one throws JSONException, which leaves the
                // fields partly filled and still enabled.
                et_fname.setText(output.getJSONObject("data").getString("FIRST_NAME"));
                et_lname.setText(output.getJSONObject("data").getString("LAST_NAME"));
                et_email.setText(output.getJSONObject("data").getString("EMAIL"));
                et_phone.setText(output.getJSONObject("data").getString("MOBILE"));
                et_default_upi.setText(output.getJSONObject("data").getString("DEFAULT_PAYMENT"));
                et_phonepe_upi.setText(output.getJSONObject("data").getString("PHONEPE_DETAILS"));
                et_amazon_upi.setText(output.getJSONObject("data").getString("AMAZON_PAY"));
                et_airtel_upi.setText(output.getJSONObject("data").getString("AIRTEL_MONEY_DETAILS"));
                et_paytm_upi.setText(output.getJSONObject("data").getString("PAYTM_DETAILS"));
                et_bank_details.setText(output.getJSONObject("data").getString("BANK_DETAILS"));
                // Runs only after all ten fields are filled.
                disableViews();
            }
        }
        else if(tag.equals("updateDetails"))
        {
            JSONObject output= new JSONObject(result);
            if(output.getString("status").equalsIgnoreCase("success"))
            {
                Toast.makeText(getActivity(),"Profile Updated Successfully", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onFailure(int result_code, String error_message) {
        // Only closes the dialog; the user sees no error text.
        pDialog.dismiss();
    }
}
