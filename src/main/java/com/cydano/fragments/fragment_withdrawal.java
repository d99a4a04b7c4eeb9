/*
 * Shows the user's wallet balance and submits withdrawal requests after checking them against
 * admin limits. On creation it fetches the balance. Pressing the button first fetches the admin
 * details and stores them in the session, then validates the amount and posts the request. The
 * three requests share one callback and are told apart by their tags "balance", "adminDetails" and
 * "withdrawal". The balance is kept in the shared Constants.wallet_balance, which validation reads
 * later, so the balance reply must have arrived before an amount is checked.
 */
package com.cydano.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.cydano.network.Constants;
import com.cydano.network.GetString_API_Request;
import com.cydano.network.PostJson_API_Request;
import com.cydano.network.StringRequestListener;
import com.cydano.utilities.Globals;
import com.cydano.utilities.UserSessionManager;

import java.text.ParseException;
import java.util.zip.DataFormatException;

import org.json.JSONException;
import org.json.JSONObject;

public class fragment_withdrawal extends Fragment implements StringRequestListener {
    /**
     * Created in initControl, so getBalance and the click handler rely on initControl having run
     * first.
     */
    private UserSessionManager userSessionManager;

    private EditText withdrawal_amt;
    private TextView wallet_balance;
    /**
     * Shared by all three requests; each new dialog replaces the reference to the previous one.
     */
    private ProgressDialog pDialog;
    private Button withdraw;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_withdrawal, container, false);

        Globals.hideKeyboard(getActivity());
        initControl(rootView);
        // Needs userSessionManager, which is set inside initControl above.
        getBalance();

        withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag "adminDetails" sends the reply to the branch that refreshes the limits
                // and then validates the amount, so each press reloads the minimum before
                // checking.
                getUserDetails("adminDetails");
            }
        });
        return rootView;
    }

    public void initControl(View rootView) {
        wallet_balance = rootView.findViewById(R.id.tv_wallet_balance);
        withdrawal_amt = rootView.findViewById(R.id.et_withdraw_amt);
        withdraw = rootView.findViewById(R.id.btn_withdraw);

        userSessionManager = new UserSessionManager(getActivity());

    }

    /**
     * Issues a GET to /adminDetails; methodName becomes the tag that onSuccess switches on.
     */
    public void getUserDetails(String methodName) {


        JSONObject email_param = null;
        try {
            email_param = new JSONObject();
            email_param.put("EMAIL", userSessionManager.getEmail());
            try {
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Getting Admin Info...");
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.show();

                new GetString_API_Request(getActivity(), this, methodName, "/adminDetails?_format=json");
            } catch (Exception e) {
                Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                // Starting the request failed, so no reply will come to dismiss the dialog; it is
                // closed here.
                pDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog and asks for the session user's balance; the reply arrives in onSuccess under
     * the tag "balance".
     */
    public void getBalance() {
        try {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Getting Balance...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

            callGetBalance(userSessionManager.getUserId());

        } catch (Exception e) {
            Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            pDialog.dismiss();
        }
    }

    /**
     * Checks the typed amount in this order: empty, below the admin minimum, above the balance.
     * The first check that fails sets an error on the field, and nothing is sent. For example,
     * with minimum "500" and balance "1200", 300 fails the minimum, 1500 fails the balance, and
     * 800 passes and is posted. The balance, the minimum and the amount must all be whole-number
     * strings, because Integer.parseInt throws NumberFormatException on anything else.
     */
    public void withdrawal_request() {

        // Read from the shared value that the "balance" reply stored.
        int balance = Integer.parseInt(Constants.wallet_balance);
        Integer.parseInt(Constants.pending_withdrawwal_req);

        if (TextUtils.isEmpty(withdrawal_amt.getText().toString())) {
            withdrawal_amt.setError("Please Enter an Amount");
        } else if (Integer.parseInt(withdrawal_amt.getText().toString()) < Integer.parseInt(userSessionManager.getKeyAdminMinWithdrawal())) {
            withdrawal_amt.setError("Minimum Withdrawal Amount should be " + userSessionManager.getKeyAdminMinWithdrawal());
        } else if (Integer.parseInt(withdrawal_amt.getText().toString()) > balance) {
            withdrawal_amt.setError("You have insufficient balance!!!");
        } else {
            try {
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Withdrawal Request...");
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.show();

                CallwithdrawalReqAPI();

            } catch (Exception e) {
                Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }
    }

    /**
     * Puts the id in the path, so id 42 gives /getUserBalance/42?_format=json.
     */
    public void callGetBalance(String userId) {
        // An empty id sends no request.
        if (userSessionManager.getUserId().length() > 0) {
            new GetString_API_Request(getActivity(), this, "balance", "/getUserBalance/" + userId + "?_format=json");
        }
    }

    /**
     * Posts USER_ID, the amount as an integer, DESCRIPTION "Withdrawal" and STATUS "PENDING" to
     * /addWithdrawalRequest under the tag "withdrawal"; nothing is sent when the session has no
     * user id.
     */
    public void CallwithdrawalReqAPI() {
        if (userSessionManager.getUserId().length() > 0) {
            try {
                JSONObject withdrawal_params = new JSONObject();
                withdrawal_params.put("USER_ID", userSessionManager.getUserId());
                withdrawal_params.put("AMOUNT", Integer.parseInt(withdrawal_amt.getText().toString()));
                withdrawal_params.put("DESCRIPTION", "Withdrawal");
                withdrawal_params.put("STATUS", "PENDING");
                Log.i("withdrawal_params", withdrawal_params.toString());
                new PostJson_API_Request(getActivity(), withdrawal_params, this, "/addWithdrawalRequest?_format=json", "withdrawal");
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Each branch dismisses the dialog before parsing, so a parse failure does not leave the
     * dialog on screen.
     */
    @Override
    public void onSuccess(String result, String methodName) throws JSONException, ParseException, DataFormatException {
        JSONObject response;
        switch (methodName) {
            case "balance":
                pDialog.dismiss();
                Log.i("balance", result);
                response = new JSONObject(result);
                if (response.getString("status").equalsIgnoreCase("success")) {
                    // Stored in the shared Constants field so that withdrawal_request can compare
                    // against it; the label adds an "Rs." prefix, as in "Rs.1200".
                    Constants.wallet_balance = response.getJSONObject("data").getString("BALANCE");
                    wallet_balance.setText("Rs." + Constants.wallet_balance);
                }
                break;

            case "withdrawal":
                pDialog.dismiss();
                Log.i("balance", result);
                response = new JSONObject(result);
                if (response.getString("status").equalsIgnoreCase("success")) {
                    String msg = response.getString("message");
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    // The amount is cleared only on success; on failure the typed amount stays and
                    // the server's message is shown.
                    withdrawal_amt.setText("");
                } else {
                    String msg = response.getString("message");
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }

                break;

            case "adminDetails":
                Log.i("result_user", result);
                // Dismissed before withdrawal_request, which may show a new dialog and replace
                // pDialog.
                pDialog.dismiss();

                response = new JSONObject(result);
                if (response.getString("status").equalsIgnoreCase("success")) {
                    String mob_no = response.getJSONObject("data").getString("MOBILE");
                    String whatsapp_no = response.getJSONObject("data").getString("WHATSAPP_NUMBER");
                    String admin_email = response.getJSONObject("data").getString("EMAIL");
                    String admin_upi = response.getJSONObject("data").getString("UPI_DETAILS");
                    String account_no = response.getJSONObject("data").getString("BANK_ACCOUNT_NO");
                    String min_withdrawal = response.getJSONObject("data").getString("MIN_WITHDRAWAL");
                    String min_deposit = response.getJSONObject("data").getString("MIN_DEPOSIT");
                    String withdrawal_time = response.getJSONObject("data").getString("WITHDRAWAL_TIME");
                    String admin_description = response.getJSONObject("data").getString("ADMIN_DESCRIPTION");



                    // Saved to the session before validation runs; withdrawal_request reads its
                    // minimum from the session.
                    userSessionManager.storeAdminInfo(mob_no, admin_email, admin_upi, account_no,
                            whatsapp_no, min_withdrawal, min_deposit, withdrawal_time, admin_description);

                    // Validation runs only after a successful admin reply; any other status ends
                    // the press with nothing sent.
                    withdrawal_request();
                }
                break;
        }
    }

    /**
     * Dismisses the dialog and shows the code and message joined by a colon, so code 404 with
     * message "Not Found" shows "404:Not Found".
     */
    @Override
    public void onFailure(int errorCode, String errorMessage) {
        pDialog.dismiss();
        Toast.makeText(getActivity(), errorCode + ":" + errorMessage, Toast.LENGTH_SHORT).show();
    }
}
