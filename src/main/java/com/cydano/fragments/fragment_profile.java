/*
 * Shows the signed-in user's profile and payment details in a form and lets the user edit them and
 * send them back. On creation it inflates the layout, binds the fields and posts the session email
 * to fetch the details. The reply fills the fields and then locks them. The one button toggles
 * modes: on "Edit" it unlocks the fields and relabels itself "Save", and on "Save" it sends the
 * field values as an update. Each request shows a progress dialog held in pDialog, which the
 * success or failure callback dismisses, and the tag string given with each request chooses the
 * branch in onSuccess.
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

/**
 * Both requests made here report back to this same instance through the StringRequestListener
 * callbacks.
 */
public class fragment_profile extends Fragment implements StringRequestListener {

    /**
     * Created in onCreateView before any request is made; it supplies the email used for the
     * lookup and the user id used for updates.
     */
    UserSessionManager userSessionManager;
    /**
     * Replaced by each new request; the callbacks dismiss whichever dialog was assigned last.
     */
    private ProgressDialog pDialog;
    /**
     * Bound once in initControl; the methods below read these without null checks, so initControl
     * must run before any of them.
     */
    private EditText et_fname, et_lname, et_email, et_phone, et_gpay_upi, et_default_upi, et_amazon_upi, et_phonepe_upi, et_airtel_upi, et_bank_details, et_paytm_upi,
            et_bank_name, et_ifsc, et_ac_holder_name, et_ac_no, et_bank_branch;
    private Button btn_edit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // Binding must come before getUserDetails, whose reply writes into these fields, and
        // before the click listener below reads btn_edit.
        initControl(rootView);

        // Must exist before getUserDetails, which reads the email from it.
        userSessionManager = new UserSessionManager(getActivity());

        try {
            // Only builds and sends the request; the fields are filled later, in onSuccess.
            getUserDetails();
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached only when putting the email into the JSON fails; exceptions from starting
            // the request are caught inside getUserDetails.
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label serves as the mode flag. The save check runs before the edit
                // check, so a click that relabels "Edit" to "Save" does not also send an update in
                // that same click.
                if (btn_edit.getText().toString().equalsIgnoreCase("save")) {
                    try {
                        UpdateUserDetails();
                    } catch (JSONException e) {
                        // Only logged; no dialog is open yet, because UpdateUserDetails builds its
                        // JSON before it shows one.
                        e.printStackTrace();
                    }
                }
                if (btn_edit.getText().toString().equalsIgnoreCase("edit")) {
                    btn_edit.setText("Save");
                    // Unlocks the fields that disableViews locked once the details had loaded.
                    enableViews();
                }

            }
        });

        return rootView;
    }

    /**
     * Looks up each input and the button in the inflated layout; the ids are the layout's own.
     */
    public void initControl(View rootView) {
        et_fname = rootView.findViewById(R.id.et_user_fname);
        et_lname = rootView.findViewById(R.id.et_user_lname);
        et_email = rootView.findViewById(R.id.et_user_email);
        et_phone = rootView.findViewById(R.id.et_user_mob);
        et_gpay_upi = rootView.findViewById(R.id.et_gpay_upi);
        et_default_upi = rootView.findViewById(R.id.et_default_upi);
        et_amazon_upi = rootView.findViewById(R.id.et_amzon_upi);
        et_phonepe_upi = rootView.findViewById(R.id.et_phonepe_upi);
        et_airtel_upi = rootView.findViewById(R.id.et_airtel_upi);
        et_bank_details = rootView.findViewById(R.id.et_bank_details);
        et_paytm_upi = rootView.findViewById(R.id.et_paytm_upi);
        et_bank_name = rootView.findViewById(R.id.et_bank_name);
        et_ifsc = rootView.findViewById(R.id.et_bank_ifsc);
        et_ac_holder_name = rootView.findViewById(R.id.et_bank_holder);
        et_ac_no = rootView.findViewById(R.id.et_bank_ac_no);
        et_bank_branch = rootView.findViewById(R.id.et_bank_branch);

        btn_edit = rootView.findViewById(R.id.btn_edit);

    }

    /**
     * Makes the form read-only once the details have been filled in.
     */
    public void disableViews() {
        et_fname.setEnabled(false);
        et_lname.setEnabled(false);
        et_email.setEnabled(false);
        et_phone.setEnabled(false);
        et_gpay_upi.setEnabled(false);
        et_default_upi.setEnabled(false);
        et_amazon_upi.setEnabled(false);
        et_phonepe_upi.setEnabled(false);
        et_airtel_upi.setEnabled(false);
        et_fname.setEnabled(false);
        et_bank_details.setEnabled(false);
        et_paytm_upi.setEnabled(false);
        et_ac_no.setEnabled(false);
        et_ifsc.setEnabled(false);
        et_bank_name.setEnabled(false);
        et_ac_holder_name.setEnabled(false);
        et_bank_branch.setEnabled(false);
    }

    /**
     * Counterpart of disableViews, called when the button switches to Save mode.
     */
    public void enableViews() {
        et_fname.setEnabled(true);
        et_lname.setEnabled(true);
        et_email.setEnabled(true);
        et_phone.setEnabled(true);
        et_gpay_upi.setEnabled(true);
        et_default_upi.setEnabled(true);
        et_amazon_upi.setEnabled(true);
        et_phonepe_upi.setEnabled(true);
        et_airtel_upi.setEnabled(true);
        et_bank_details.setEnabled(true);
        et_paytm_upi.setEnabled(true);
        et_ac_no.setEnabled(true);
        et_ifsc.setEnabled(true);
        et_bank_name.setEnabled(true);
        et_ac_holder_name.setEnabled(true);
        et_bank_branch.setEnabled(true);
    }

    /**
     * Posts {"EMAIL": <session email>} to /userDetails with the tag "getDetails", which onSuccess
     * matches in order to fill the form. The JSONException can come only from building the body.
     */
    public void getUserDetails() throws JSONException {
        String email = userSessionManager.getEmail();

        JSONObject email_param = new JSONObject();
        email_param.put("EMAIL", email);
        Log.i("email_param", email_param.toString());

        try {
            // Shown before sending so the reply has a dialog to dismiss; a touch outside it does
            // not cancel it.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Getting user details...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

            new PostJson_API_Request(getActivity(), email_param, this, "/userDetails?_format=json", "getDetails");

        } catch (Exception e) {
            Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            // The request could not be started, so no callback will come to dismiss the dialog; it
            // is closed here.
            pDialog.dismiss();
        }
    }

    /**
     * Sends the current field values with a PUT to /profileUpdate under the tag "updateDetails".
     * The email is displayed but is not part of the payload, the id comes from the session, and
     * STATUS is always sent as ACTIVE. Each text field is sent exactly as typed, including empty
     * strings.
     */
    public void UpdateUserDetails() throws JSONException {
        userSessionManager.getEmail();

        JSONObject update_params = new JSONObject();
        update_params.put("ID", userSessionManager.getUserId());
        update_params.put("FIRST_NAME", et_fname.getText().toString());
        update_params.put("LAST_NAME", et_lname.getText().toString());
        update_params.put("STATUS", "ACTIVE");
        update_params.put("MOBILE", et_phone.getText().toString());
        update_params.put("BANK_DETAILS", et_bank_details.getText().toString());
        // The GPay field goes under UPI_DETAILS, the same key that the "getDetails" branch reads
        // back into it.
        update_params.put("UPI_DETAILS", et_gpay_upi.getText().toString());
        update_params.put("AMAZON_PAY", et_amazon_upi.getText().toString());
        update_params.put("PAYTM_DETAILS", et_paytm_upi.getText().toString());
        update_params.put("PHONEPE_DETAILS", et_phonepe_upi.getText().toString());
        update_params.put("AIRTEL_MONEY_DETAILS", et_airtel_upi.getText().toString());

        update_params.put("BANK_ACCOUNT_HOLDER_NAME", et_ac_holder_name.getText().toString());
        update_params.put("BANK_NAME", et_bank_name.getText().toString());
        update_params.put("BANK_BRANCH", et_bank_branch.getText().toString());
        update_params.put("BANK_ACCOUNT_NO", et_ac_no.getText().toString());
        update_params.put("BANK_IFSC", et_ifsc.getText().toString());

        Log.i("update_params", update_params.toString());

        try {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Updating profile...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

            new PutJson_API_Request(getActivity(), update_params, this, "/profileUpdate?_format=json", "updateDetails");

        } catch (Exception e) {
            Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            pDialog.dismiss();
        }
    }

    /**
     * Dismisses the dialog first for either tag, then parses the result. "getDetails" copies each
     * key of data into its field, and "updateDetails" only shows a toast. A status other than
     * success leaves the form as it was. A missing key or a body that is not JSON throws
     * JSONException out of this method.
     */
    @Override
    public void onSuccess(String result, String methodName) throws JSONException, ParseException, DataFormatException {
        pDialog.dismiss();
        Log.i("result", result);
        JSONObject response;
        switch (methodName) {
            case "getDetails":
                response = new JSONObject(result);
                if (response.getString("status").equalsIgnoreCase("success")) {
                    String fname = response.getJSONObject("data").getString("FIRST_NAME");
                    // org.json's getString returns the text "null" for a JSON null, so that text,
                    // in any letter case, is shown as an empty field instead.
                    et_fname.setText(fname.equalsIgnoreCase("null") ? "" : fname);
                    String lname = response.getJSONObject("data").getString("LAST_NAME");
                    et_lname.setText(lname.equalsIgnoreCase("null") ? "" : lname);
                    String email = response.getJSONObject("data").getString("EMAIL");
                    et_email.setText(email.equalsIgnoreCase("null") ? "" : email);
                    String mob = response.getJSONObject("data").getString("MOBILE");
                    et_phone.setText(mob.equalsIgnoreCase("null") ? "" : mob);
                    String upi = response.getJSONObject("data").getString("UPI_DETAILS");
                    et_gpay_upi.setText(upi.equalsIgnoreCase("null") ? "" : upi);
                    String phonepe = response.getJSONObject("data").getString("PHONEPE_DETAILS");
                    et_phonepe_upi.setText(phonepe.equalsIgnoreCase("null") ? "" : phonepe);
                    String amazonpay = response.getJSONObject("data").getString("AMAZON_PAY");
                    et_amazon_upi.setText(amazonpay.equalsIgnoreCase("null") ? "" : amazonpay);
                    String airtel = response.getJSONObject("data").getString("AIRTEL_MONEY_DETAILS");
                    et_airtel_upi.setText(airtel.equalsIgnoreCase("null") ? "" : airtel);
                    String paytm = response.getJSONObject("data").getString("PAYTM_DETAILS");
                    et_paytm_upi.setText(paytm.equalsIgnoreCase("null") ? "" : paytm);

                    String bank_details = response.getJSONObject("data").getString("BANK_DETAILS");
                    et_bank_details.setText(bank_details.equalsIgnoreCase("null") ? "" : bank_details);

                    String ac_no = response.getJSONObject("data").getString("BANK_ACCOUNT_NO");
                    et_ac_no.setText(ac_no.equalsIgnoreCase("null") ? "" : ac_no);
                    String ifsc = response.getJSONObject("data").getString("BANK_IFSC");
                    et_ifsc.setText(ifsc.equalsIgnoreCase("null") ? "" : ifsc);
                    String bank_name = response.getJSONObject("data").getString("BANK_NAME");
                    et_bank_name.setText(bank_name.equalsIgnoreCase("null") ? "" : bank_name);
                    String ac_holder_name = response.getJSONObject("data").getString("BANK_ACCOUNT_HOLDER_NAME");
                    et_ac_holder_name.setText(ac_holder_name.equalsIgnoreCase("null") ? "" : ac_holder_name);
                    String bank_branch = response.getJSONObject("data").getString("BANK_BRANCH");
                    et_bank_branch.setText(bank_branch.equalsIgnoreCase("null") ? "" : bank_branch);


                    // Reached only if every getString above succeeded; a missing key throws before
                    // this point and leaves the form unlocked.
                    disableViews();
                }
                break;

            case "updateDetails":
                response = new JSONObject(result);
                // Any status other than success produces no message.
                if (response.getString("status").equalsIgnoreCase("success")) {
                    Toast.makeText(getActivity(), "Profile Updated Successfully", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Dismisses the dialog for either request; the error code and message are not shown to the
     * user.
     */
    @Override
    public void onFailure(int errorCode, String errorMessage) {
        pDialog.dismiss();
    }
}
