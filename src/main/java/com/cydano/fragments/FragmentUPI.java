/*
 * Takes a top-up amount from the fragment arguments and drives a server-side add-money request,
 * with an optional UPI payment through the EasyUpiPayment library. The pay button first fetches
 * admin details under a tag that depends on the chosen radio option, and onSuccess branches on
 * that tag. The bank branch posts a PENDING request and shows a confirmation dialog. The UPI
 * branch posts a PENDING request, keeps the returned ID, and starts a payment whose listener
 * callbacks turn the outcome into a status that is PUT back against that ID. All requests share
 * one progress dialog field and report back through the same onSuccess/onFailure pair, keyed by a
 * tag string.
 */
package com.cydano.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.cydano.R;
import com.cydano.activities.MainActivity;
import com.cydano.network.Constants;
import com.cydano.network.GetString_API_Request;
import com.cydano.network.PostJson_API_Request;
import com.cydano.network.PutJson_API_Request;
import com.cydano.network.StringRequestListener;
import com.cydano.utilities.Globals;
import com.cydano.utilities.UserSessionManager;
import com.shreyaspatil.easyupipayment.EasyUpiPayment;
import com.shreyaspatil.easyupipayment.listener.PaymentStatusListener;
import com.shreyaspatil.easyupipayment.model.PaymentApp;
import com.shreyaspatil.easyupipayment.model.TransactionDetails;

import java.text.ParseException;
import java.util.zip.DataFormatException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the payment listener and as the network callback; every request passes this
 * fragment plus a tag, and onSuccess switches on that tag to continue the flow.
 */
public class FragmentUPI extends Fragment implements PaymentStatusListener,StringRequestListener {



    private static final String TAG = FragmentUPI.class.getSimpleName();
    private static final int PAY_REQUEST_CODE = 1000;

    /**
     * Looked up in the hosting activity rather than in this fragment's view, so balance updates
     * change the activity's own wallet label.
     */
    public TextView tv_wallet;
    private TextView statusView;
    private ImageView imageView;
    private EditText fieldPayeeVpa, fieldPayeeName, fieldTransactionId, fieldTransactionRefId, fieldDescription;
    private TextView tv_add_amount;
    /**
     * Raw amount string from the arguments. Several places parse it with Integer.parseInt, so a
     * value such as "10.5" throws NumberFormatException there.
     */
    public String addamount = "";
    private String upiid = "";
    /**
     * Server ID of the pending request, set only from a successful "addmoney" response;
     * updatePayment puts it into the URL path, so before that it is the empty string.
     */
    private String addMoneyId = "";
    private Button payButton,btn_add_money;
    private RadioGroup radioAppChoice;

    private EasyUpiPayment easyUpiPayment;
    /**
     * Status most recently sent through updatePayment; the "updatePayment" response handler reads
     * it to decide whether to leave this screen.
     */
    private String transStatus = "";
    private UserSessionManager userSessionManager;
    /**
     * Shared by every request: each request replaces it with a new dialog, and the response
     * callbacks dismiss whichever dialog is current.
     */
    private ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upi, container, false);
        Globals.hideKeyboard(getActivity());
        Bundle arguments = new Bundle();
        // getArguments() is null for a fragment created without a Bundle, so the caller must
        // supply one with the "amount" and "upiid" keys.
        addamount = getArguments().getString("amount");
        upiid = getArguments().getString("upiid");
        // Must run before the next line, because initViews is what creates userSessionManager.
        initViews(view);

        // Prefills the payee VPA from the session; the UPI branch in onSuccess later refuses to
        // continue if this field is empty.
        fieldPayeeVpa.setText(userSessionManager.getUPI());

        // Both branches call the same admin-details endpoint and differ only in the tag. The bank
        // option leads to requestForAddMoney, and every other option leads to the UPI payment
        // path.
        payButton.setOnClickListener(view1 -> {
            RadioButton rb = getActivity().findViewById(radioAppChoice.getCheckedRadioButtonId());
            if (rb.getId() == R.id.app_bank) {
                getUserDetails("bankAddMoneyAdminDetails");
            } else {
                getUserDetails("upiAddMoneyAdminDetails");

            }
        });


        return view;
    }

    /**
     * Shows a progress dialog and then issues a GET; adminDetailsTag comes back unchanged as the
     * tag in onSuccess, which decides which flow continues.
     */
    public void getUserDetails(String adminDetailsTag) {
        try {
            JSONObject userInfo = new JSONObject();
            userInfo.put("EMAIL", userSessionManager.getEmail());
            try {
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Getting Admin Info...");
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.show();
                new GetString_API_Request(getActivity(), FragmentUPI.this, adminDetailsTag, "/adminDetails?_format=json");

            } catch (Exception e) {
                Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Bank path. The amount and the stored minimum deposit are compared as integers: with "100"
     * against a minimum of "200" only a toast is shown, while "500" posts a PENDING request tagged
     * "requestaddmoney". No payment app is launched here.
     */
    private void requestForAddMoney() {
        if (Integer.parseInt(addamount) < Integer.parseInt(userSessionManager.getKeyAdminMinDeposit())) {
            Toast.makeText(getActivity(), "Minimum Deposit Amount should be " + userSessionManager.getKeyAdminMinDeposit(), Toast.LENGTH_SHORT).show();

        } else {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Adding Money...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            try {
                JSONObject params = new JSONObject();
                params.put("USER_ID", userSessionManager.getUserId());
                // AMOUNT is sent as a float, and the description concatenates that float, so "250"
                // produces "Amount 250.0 added.".
                params.put("AMOUNT", Float.parseFloat(addamount));
                params.put("DESCRIPTION", "Amount " + Float.parseFloat(addamount) + " added.");
                params.put("STATUS", "PENDING");
                Log.i("params", params.toString());
                new PostJson_API_Request(getActivity(), params, FragmentUPI.this, "/addMoneyRequest?_format=json", "requestaddmoney");
            } catch (JSONException e) {
                e.printStackTrace();
                pDialog.dismiss();
            }

        }
    }

    /**
     * Same request body as requestForAddMoney, but without the minimum check, which the caller in
     * onSuccess has already done. It uses the tag "addmoney", so a success response goes on to
     * pay() instead of showing a dialog.
     */
    private void addMoneyPayment() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Adding Money...");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        try {
            JSONObject params = new JSONObject();
            params.put("USER_ID", userSessionManager.getUserId());
            params.put("AMOUNT", Float.parseFloat(addamount));
            params.put("DESCRIPTION", "Amount " + Float.parseFloat(addamount) + " added.");
            params.put("STATUS", "PENDING");
            Log.i("params", params.toString());
            new PostJson_API_Request(getActivity(), params, FragmentUPI.this, "/addMoneyRequest?_format=json", "addmoney");
        } catch (JSONException e) {
            e.printStackTrace();
            pDialog.dismiss();
        }
    }

    private void initViews(View view) {
        userSessionManager = new UserSessionManager(getActivity());
        tv_add_amount = view.findViewById(R.id.tv_add_amount);
        // Shows the amount with a rupee prefix, e.g. "250" displays as "Rs. 250".
        tv_add_amount.setText("Rs. " + addamount);
        imageView = view.findViewById(R.id.imageView);

        statusView = view.findViewById(R.id.textView_status);
        tv_wallet = getActivity().findViewById(R.id.tv_wallet);

        payButton = view.findViewById(R.id.button_pay);
        fieldPayeeVpa = view.findViewById(R.id.field_vpa);
        fieldPayeeName = view.findViewById(R.id.field_name);
        fieldTransactionId = view.findViewById(R.id.field_transaction_id);
        fieldTransactionRefId = view.findViewById(R.id.field_transaction_ref_id);
        fieldDescription = view.findViewById(R.id.field_description);

        // Built once when the view is created and used for both the transaction ID and the
        // reference ID, so repeated taps on this screen reuse the same values.
        String transactionId = "TID" + System.currentTimeMillis();
        fieldTransactionId.setText(transactionId);
        fieldTransactionRefId.setText(transactionId);

        radioAppChoice = view.findViewById(R.id.radioAppChoice);
    }

    /**
     * Reads the payee fields and maps the checked radio option to a PaymentApp. A positive amount
     * builds and starts the payment, whose outcome comes back through the listener callbacks
     * below. Every other path marks the request REJECTED and PUTs that status.
     */
    private void pay() {
        try {
            String payeeVpa = fieldPayeeVpa.getText().toString().trim();
            String payeeName = fieldPayeeName.getText().toString();
            String transactionId = fieldTransactionId.getText().toString();
            String transactionRefId = fieldTransactionRefId.getText().toString();

            // The library receives the amount with two decimal places appended, e.g. "250" becomes
            // "250.00".
            String amount = addamount.trim() + ".00";
            PaymentApp paymentApp;
            String appName = "";
            RadioButton rb = getActivity().findViewById(radioAppChoice.getCheckedRadioButtonId());
            // IDs without a case here, including the bank option, fall back to PaymentApp.ALL and
            // leave appName empty, so the error toast then starts with a blank app name.
            switch (rb.getId()) {
                case R.id.app_amazonpay:
                    paymentApp = PaymentApp.AMAZON_PAY;
                    appName = "Amazon Pay";
                    break;
                case R.id.app_bhim_upi:
                    paymentApp = PaymentApp.BHIM_UPI;
                    appName = "BHIM UPI";
                    break;
                case R.id.app_google_pay:
                    paymentApp = PaymentApp.GOOGLE_PAY;
                    appName = "Google Pay";
                    break;
                case R.id.app_paytm:
                    paymentApp = PaymentApp.PAYTM;
                    appName = "Paytm";
                    break;
                case R.id.app_phonepe:
                    paymentApp = PaymentApp.PHONE_PE;
                    appName = "Phonepe";
                    break;
                default:
                    paymentApp = PaymentApp.ALL;
                    break;
            }

            // A zero or negative amount is rejected right away. A non-numeric amount throws here
            // instead and reaches the outer catch, which also sends REJECTED.
            if (Integer.parseInt(addamount) > 0) {
                EasyUpiPayment.Builder builder = new EasyUpiPayment.Builder(getActivity())
                        .with(paymentApp)
                        .setPayeeVpa(payeeVpa)
                        .setPayeeName(payeeName)
                        .setTransactionId(transactionId)
                        .setTransactionRefId(transactionRefId)
                        .setDescription("Amount to be added.")
                        .setAmount(amount);
                try {
                    // build() fails when the chosen app is missing
                    easyUpiPayment = builder.build();
                    easyUpiPayment.setPaymentStatusListener(this);
                    easyUpiPayment.startPayment();
                } catch (Exception e) {
                    e.printStackTrace();
                    toast(appName + " is not installed in your device..");
                    statusView.setText("Error: " + e.getMessage());

                    // transStatus is assigned before updatePayment so that the later
                    // "updatePayment" response sees the new status.
                    transStatus = "REJECTED";
                    updatePayment("REJECTED");
                }
            } else {
                transStatus = "REJECTED";
                updatePayment("REJECTED");
                Toast.makeText(getActivity(), "Amount can not be blank", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            transStatus = "REJECTED";
            updatePayment("REJECTED");
        }

    }

    private void payUsingUpi() {
        try {
            String payeeVpa = fieldPayeeVpa.getText().toString().trim();
            String payeeName = fieldPayeeName.getText().toString();
            String transactionId = fieldTransactionId.getText().toString();
            String transactionRefId = fieldTransactionRefId.getText().toString();

            String amount = addamount.trim() + ".00";

            RadioButton rb = getActivity().findViewById(radioAppChoice.getCheckedRadioButtonId());

            Uri uri = new Uri.Builder()
                    .scheme("upi")
                    .authority("pay")
                    .appendQueryParameter("pa", payeeVpa)
                    .appendQueryParameter("pn", payeeName)
                    .appendQueryParameter("mc", "")
                    .appendQueryParameter("tr", transactionId)
                    .appendQueryParameter("tn", "Amount to be added.")
                    .appendQueryParameter("am", amount)
                    .appendQueryParameter("cu", "INR")
                    .build();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);

            switch (rb.getId()) {
                case R.id.app_amazonpay:
                    intent.setPackage("in.amazon.mShop.android.shopping");
                    startActivityForResult(intent, PAY_REQUEST_CODE);
                    break;
                case R.id.app_bhim_upi:
                    intent.setPackage("in.org.npci.upiapp");
                    startActivityForResult(intent, PAY_REQUEST_CODE);
                    break;
                case R.id.app_google_pay:
                    intent.setPackage("com.google.android.apps.nbu.paisa.user");
                    startActivityForResult(intent, PAY_REQUEST_CODE);
                    break;
                case R.id.app_paytm:
                    intent.setPackage("net.one97.paytm");
                    startActivityForResult(intent, PAY_REQUEST_CODE);
                    break;
                case R.id.app_phonepe:
                    intent.setPackage("com.phonepe.app");
                    startActivityForResult(intent, PAY_REQUEST_CODE);
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + rb.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            toast("Error:" + e.getMessage());
        }
    }

    /**
     * Shows the raw details and maps the library status to a server status: SUCCESS becomes
     * ACTIVE, FAILURE becomes REJECTED and SUBMITTED becomes PENDING. Any other status has no
     * case, so nothing is sent.
     */
    @Override
    public void onTransactionCompleted(TransactionDetails transactionDetails) {
        Log.d("TransactionDetails", transactionDetails.toString());
        statusView.setText(transactionDetails.toString());

        switch (transactionDetails.getTransactionStatus()) {
            case SUCCESS:
                onTransactionSuccess();
                break;
            case FAILURE:
                onTransactionFailed();
                break;
            case SUBMITTED:
                onTransactionSubmitted();
                break;
        }
    }

    /**
     * A cancellation is reported to the server the same way as a failure, as REJECTED.
     */
    @Override
    public void onTransactionCancelled() {
        toast("Cancelled by user");
        imageView.setImageResource(R.drawable.ic_cancelled);

        transStatus = "REJECTED";
        updatePayment("REJECTED");
    }

    private void onTransactionSuccess() {
        //Payment Success
        toast("Transaction Success");
        imageView.setImageResource(R.drawable.ic_success);

        // ACTIVE is the only status whose update response sends the user back to MainActivity.
        transStatus = "ACTIVE";
        updatePayment("ACTIVE");
    }

    private void onTransactionFailed() {
        //Payment failed
        toast("Transaction Failed");
        imageView.setImageResource(R.drawable.ic_failed);

        transStatus = "REJECTED";
        updatePayment("REJECTED");
    }

    private void onTransactionSubmitted() {
        //Payment Pending or Submitted
        toast("Pending | Submitted");
        imageView.setImageResource(R.drawable.ic_pending);

        // PENDING leaves the user on this screen once the update succeeds; only the icon and the
        // toast show the state.
        transStatus = "PENDING";
        updatePayment("PENDING");
    }

    private void toast(String string) {
        Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
    }

    /**
     * PUTs a body holding only STATUS to the update endpoint for addMoneyId, tagged
     * "updatePayment". For example, after a successful payment the body is {"STATUS":"ACTIVE"},
     * and the response handler then restarts the main activity.
     */
    public void updatePayment(String responseStatus) {
        try {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Updating Payment...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            JSONObject params = new JSONObject();
            params.put("STATUS", responseStatus);
            new PutJson_API_Request(getActivity(), params, FragmentUPI.this, "/updateMoneyRequest/" + addMoneyId + "?_format=json", "updatePayment");

        } catch (Exception e) {
            Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            pDialog.dismiss();
        }
    }


    /**
     * Wraps callGetBalance so that an exception shows as a long toast instead of propagating.
     */
    public void getBalance() {
        try {
            callGetBalance(userSessionManager.getUserId());
        } catch (Exception e) {
            Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            pDialog.dismiss();
        }
    }

    /**
     * Sends the request only when the session holds a non-empty user ID; the "balance" response
     * updates both the static wallet balance and tv_wallet.
     */
    public void callGetBalance(String userId) {
        if (userSessionManager.getUserId().length() > 0) {
            new GetString_API_Request(getActivity(), FragmentUPI.this, "balance", "/getUserBalance/" + userId + "?_format=json");
        }
    }
    @Override
    public void onSuccess(String response, String tag) throws JSONException, ParseException, DataFormatException {
        JSONObject object;
        pDialog.dismiss();
        switch (tag) {
            case "requestaddmoney":
                pDialog.dismiss();
                Log.i("result_add", response);
                object = new JSONObject(response);
                // The status check ignores case, so "SUCCESS" and "success" are treated the same.
                if (object.getString("status").equalsIgnoreCase("success")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Success");
                    builder.setMessage("Please contact with Admin to wallet update");
                    builder.setPositiveButton("OK", (dialog, which) -> {
                        dialog.dismiss();
                        // Pops this fragment off the back stack once the user acknowledges,
                        // returning to the previous screen.
                        getFragmentManager().popBackStack();
                    });
                    builder.show();
                } else {
                    Toast.makeText(getActivity(), "Add Money Request failed!", Toast.LENGTH_SHORT).show();
                }
                break;
            case "addmoney":
                pDialog.dismiss();
                Log.i("result_add", response);
                object = new JSONObject(response);
                if (object.getString("status").equalsIgnoreCase("success")) {
                    // The ID is saved before pay() so that any updatePayment triggered during
                    // pay() targets the request just created.
                    addMoneyId = object.getJSONObject("data").getString("ID");
                    pay();
                    // Sent right after the payment starts, not after it finishes, so the balance
                    // shown may not yet include this payment.
                    getBalance();
                } else {
                    Toast.makeText(getActivity(), "Add Money Request failed!", Toast.LENGTH_SHORT).show();
                }
                break;
            case "updatePayment":
                pDialog.dismiss();
                object = new JSONObject(response);
                if (object.getString("status").equalsIgnoreCase("success")) {
                    // A successful update with ACTIVE restarts MainActivity and finishes the
                    // current activity; REJECTED and PENDING leave the user here.
                    if (transStatus.equalsIgnoreCase("ACTIVE")) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        getActivity().finish();
                    }
                }
                break;
            // Stores the nine admin fields in the session before requestForAddMoney, which reads
            // the minimum deposit just stored.
            case "bankAddMoneyAdminDetails":
                Log.i("result_user", response);
                pDialog.dismiss();
                object = new JSONObject(response);
                if (object.getString("status").equalsIgnoreCase("success")) {
                    String admin_mobile = object.getJSONObject("data").getString("MOBILE");
                    String admin_whatsappno = object.getJSONObject("data").getString("WHATSAPP_NUMBER");
                    String admin_email = object.getJSONObject("data").getString("EMAIL");
                    String admin_upi_details = object.getJSONObject("data").getString("UPI_DETAILS");
                    String admin_bank_details = object.getJSONObject("data").getString("BANK_ACCOUNT_NO");
                    String admin_min_withdrawl = object.getJSONObject("data").getString("MIN_WITHDRAWAL");
                    String admin_min_deposit = object.getJSONObject("data").getString("MIN_DEPOSIT");
                    String admin_withdrawl_time = object.getJSONObject("data").getString("WITHDRAWAL_TIME");
                    String admin_description = object.getJSONObject("data").getString("ADMIN_DESCRIPTION");
                    userSessionManager.storeAdminInfo(admin_mobile, admin_email, admin_upi_details, admin_bank_details, admin_whatsappno, admin_min_withdrawl, admin_min_deposit, admin_withdrawl_time, admin_description);
                    requestForAddMoney();

                }
                break;
            // Stores the same fields as the bank branch, then checks the minimum deposit inline
            // and requires a non-empty VPA before posting the request.
            case "upiAddMoneyAdminDetails":
                Log.i("result_user", response);
                pDialog.dismiss();
                object = new JSONObject(response);
                if (object.getString("status").equalsIgnoreCase("success")) {
                    String admin_mobile = object.getJSONObject("data").getString("MOBILE");
                    String admin_whatsappno = object.getJSONObject("data").getString("WHATSAPP_NUMBER");
                    String admin_email = object.getJSONObject("data").getString("EMAIL");
                    String admin_upi_details = object.getJSONObject("data").getString("UPI_DETAILS");
                    String admin_bank_details = object.getJSONObject("data").getString("BANK_ACCOUNT_NO");
                    String admin_min_withdrawl = object.getJSONObject("data").getString("MIN_WITHDRAWAL");
                    String admin_min_deposit = object.getJSONObject("data").getString("MIN_DEPOSIT");
                    String admin_withdrawl_time = object.getJSONObject("data").getString("WITHDRAWAL_TIME");
                    String admin_description = object.getJSONObject("data").getString("ADMIN_DESCRIPTION");
                    userSessionManager.storeAdminInfo(admin_mobile, admin_email, admin_upi_details, admin_bank_details, admin_whatsappno, admin_min_withdrawl, admin_min_deposit, admin_withdrawl_time, admin_description);
                    // Same integer comparison as in requestForAddMoney: an amount of "100" against
                    // a minimum of "200" stops here with a toast, and no request is sent.
                    if (Integer.parseInt(addamount) < Integer.parseInt(userSessionManager.getKeyAdminMinDeposit())) {
                        Toast.makeText(getActivity(), "Minimum Deposit Amount should be " + userSessionManager.getKeyAdminMinDeposit(), Toast.LENGTH_SHORT).show();

                    } else {
                        if (!TextUtils.isEmpty(fieldPayeeVpa.getText().toString())) {
                            addMoneyPayment();

                        } else {
                            Toast.makeText(getActivity(), "No UPI ID Found", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
                break;
            case "balance":
                pDialog.dismiss();
                object = new JSONObject(response);
                if (object.getString("status").equalsIgnoreCase("success")) {
                    // Kept in a static field on Constants, so other code that reads
                    // Constants.wallet_balance sees this value too.
                    Constants.wallet_balance = object.getJSONObject("data").getString("BALANCE");
                    tv_wallet.setText(Constants.wallet_balance);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int statusCode, String errorMessage) {
        pDialog.dismiss();
        Log.i("error_payment:", statusCode + "-" + errorMessage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
