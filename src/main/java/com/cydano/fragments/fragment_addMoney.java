/*
 * Collects a deposit amount and, after refreshing the admin settings from the server, opens
 * FragmentUPI with that amount and the admin's UPI id. A click on the add-money button sends a GET
 * to /adminDetails with the tag "adminDetails". On a success status, onSuccess stores the admin
 * fields in UserSessionManager and only then calls addMoneyRequest, so the minimum-deposit check
 * reads values that were just stored. addMoneyRequest validates the amount and swaps in
 * FragmentUPI through loadFragment. The progress dialog is shared: getUserDetails shows it, and
 * onSuccess or onFailure dismisses it.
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cydano.R;
import com.cydano.network.GetString_API_Request;
import com.cydano.network.StringRequestListener;
import com.cydano.utilities.Globals;
import com.cydano.utilities.UserSessionManager;

import java.text.ParseException;
import java.util.zip.DataFormatException;

import org.json.JSONException;
import org.json.JSONObject;

public class fragment_addMoney extends Fragment implements StringRequestListener {
    private EditText fieldDescription;
    private EditText fieldAmount;
    private Button btn_add_money;
    /**
     * Created by getUserDetails and dismissed by whichever callback answers that request.
     */
    private ProgressDialog pDialog;
    /**
     * Created in initViews; it must exist before the button is clicked, because both the request
     * and the callbacks read from it.
     */
    private UserSessionManager userSessionManager;

    public fragment_addMoney() {
    }

    /**
     * Back stack entry name used in loadFragment.
     */
    private static final String BACK_STACK_ROOT_TAG = "root_fragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_add_money_upi, container, false);
        Globals.hideKeyboard(getActivity());
        initViews(rootView);


        btn_add_money.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The click does not check the amount directly. It first fetches admin details,
                // and validation runs from onSuccess.
                getUserDetails("adminDetails");
            }
        });
        return rootView;
    }

    /**
     * An empty field gets an error and focus, and no navigation happens. Otherwise the amount is
     * compared with the stored minimum deposit. With a minimum of "500", an input of "300" shows
     * "Minimum Deposit should be 500", while "500" is not less and moves on to FragmentUPI.
     */
    private void addMoneyRequest(){
        if (TextUtils.isEmpty(fieldAmount.getText().toString())) {
            fieldAmount.setError("Enter Amount");
            fieldAmount.requestFocus();
        }else{
            // Both strings go through Integer.parseInt, so the amount field must hold whole digits
            // within int range; other text throws NumberFormatException before the try block
            // below.
            if(Integer.parseInt(fieldAmount.getText().toString())<Integer.parseInt(userSessionManager.getKeyAdminMinDeposit()))
            {
                fieldAmount.setError("Minimum Deposit should be "+userSessionManager.getKeyAdminMinDeposit());
            }
            else
                {
                try{
                    Bundle bundle = new Bundle();
                    // The amount text and the stored UPI id travel to FragmentUPI as arguments
                    // under "amount" and "upiid".
                    Fragment fragment = new FragmentUPI();
                    bundle.putString("amount",fieldAmount.getText().toString());
                    bundle.putString("upiid",userSessionManager.getUPI());
                    fragment.setArguments(bundle);
                    loadFragment(fragment);
                }
                catch(Exception ex)
                {
                    Toast.makeText(getActivity(),"error: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                    pDialog.dismiss();
                }
            }
        }
    }
    /**
     * result_tag comes back unchanged in onSuccess and selects the branch there. The request is a
     * GET to /adminDetails and takes no body.
     */
    public void getUserDetails(String result_tag) {
        try
        {
            JSONObject params=new JSONObject();
            params.put("EMAIL",userSessionManager.getEmail());
            try
            {

                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Getting Admin Info...");
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.show();
                GetString_API_Request apiRequest=new GetString_API_Request(getActivity(), this,result_tag,"/adminDetails?_format=json");
            }
            catch(Exception ex)
            {
                Toast.makeText(getActivity(),"error: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    private void initViews(View view) {
        fieldDescription = view.findViewById(R.id.field_description);
        fieldAmount = view.findViewById(R.id.field_amount);
        btn_add_money = view.findViewById(R.id.btn_add_money);
        userSessionManager =new UserSessionManager(getActivity());
    }
    private void toast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
    /**
     * Replaces whatever is in R.id.container with the given fragment and records the transaction
     * on the back stack, so Back returns to this form. The four animations are, in order, enter
     * and exit for moving forward, then enter and exit for popping back.
     */
    private void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction()
                .addToBackStack(BACK_STACK_ROOT_TAG);

        transaction.setCustomAnimations(
                R.anim.enter_from_right,R.anim.exit_to_left,
                R.anim.enter_from_left,R.anim.exit_to_right);
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onSuccess(String result, String tag) throws JSONException, ParseException, DataFormatException {
        if(tag.equals("adminDetails"))
        {
            Log.i("result_user",result);
            pDialog.dismiss();
            JSONObject output= new JSONObject(result);
            // Any other status leaves the stored admin info unchanged and does not navigate; the
            // dialog is already closed.
            if(output.getString("status").equalsIgnoreCase("success"))
            {
                // All nine keys must be present in "data"; a missing key throws JSONException out
                // of onSuccess before anything is stored.
                String mobile=output.getJSONObject("data").getString("MOBILE");
                String whatsapp_no=output.getJSONObject("data").getString("WHATSAPP_NUMBER");
                String admin_email=output.getJSONObject("data").getString("EMAIL");
                String  upi=output.getJSONObject("data").getString("UPI_DETAILS");
                String bank_acc=output.getJSONObject("data").getString("BANK_ACCOUNT_NO");
                String min_adm_wd=output.getJSONObject("data").getString("MIN_WITHDRAWAL");
                String min_adm_dep=output.getJSONObject("data").getString("MIN_DEPOSIT");
                String favourite_time=output.getJSONObject("data").getString("WITHDRAWAL_TIME");
                String description=output.getJSONObject("data").getString("ADMIN_DESCRIPTION");
                userSessionManager.storeAdminInfo(mobile, admin_email,upi,bank_acc,whatsapp_no,min_adm_wd,min_adm_dep,favourite_time,description);
                // Runs only after storeAdminInfo, because the minimum-deposit check reads from the
                // session.
                addMoneyRequest();
            }
        }
    }

    @Override
    public void onFailure(int result_code, String error_message) {
        // Closes the dialog opened by getUserDetails and shows the code and message as
        // "code:message".
        pDialog.dismiss();
        Toast.makeText(getActivity(),result_code+":"+error_message, Toast.LENGTH_SHORT).show();
    }
}
