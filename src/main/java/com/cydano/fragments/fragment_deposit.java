/*
 * Shows the signed-in user's play_game transactions for one day in a list, with a date label the
 * user can tap to pick another day. On creation it fetches the current date from a time URL with
 * Volley, writes it to the label and asks for that day's history; the date picker sends the same
 * request for the chosen day. History requests go through PostJson_API_Request with this fragment
 * as listener, so onSuccess or onFailure receives the reply. The pDialog field is shared: each
 * history request replaces it with a new dialog, and each reply handler dismisses whatever dialog
 * it holds at that moment.
 */
package com.cydano.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.cydano.network.Constants;
import com.cydano.R;
import com.cydano.adapters.TransactionHistoryAdapter;
import com.cydano.models.TransHistory;
import com.cydano.network.PostJson_API_Request;
import com.cydano.network.StringRequestListener;
import com.cydano.utilities.Globals;
import com.cydano.utilities.UserSessionManager;
import com.cydano.utilities.MyBaseApplication;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.zip.DataFormatException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fragment_deposit extends Fragment implements StringRequestListener, View.OnClickListener {

    private UserSessionManager userSessionManager;
    private ProgressDialog pDialog;
    /**
     * Read from the session in onCreateView and placed in the USER_ID filter of the date query; it
     * stays empty until then.
     */
    private String user_id ="";
    private TransactionHistoryAdapter transactionHistoryAdapter;
    /**
     * Rebuilt on each reply whose TOTAL is above zero; it is null until the first such reply,
     * which is why the empty branch checks it.
     */
    private ArrayList<TransHistory> gameTransList;
    private RecyclerView recyclerView;
    private TextView tv_date,tv_no_data;
    /**
     * The date from the time service after Globals.getGMTToFormattedDate; it is also the first
     * date queried.
     */
    private String curdate;

    LinearLayoutManager VerticalLayout ;
    RecyclerView.LayoutManager RecyclerViewLayoutManager;
    /**
     * Today's fields, refreshed on every tap and used only as the picker's starting date.
     */
    private int mYear, mMonth, mDay;


    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){

        final View view = inflater.inflate(R.layout.fragment_trans_history,container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        userSessionManager = new UserSessionManager(getActivity());
        user_id = userSessionManager.getUserId();
        tv_date = view.findViewById(R.id.tv_date);
        tv_no_data = view.findViewById(R.id.tv_no_data);

        // This dialog is shown before the time request and dismissed when it answers or fails.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        // Starts the time request; its reply dismisses the dialog above and then asks for that
        // day's history.
        getCurrentDate();

        RecyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(RecyclerViewLayoutManager);
        tv_date.setOnClickListener(this);

        return view;
    }

    /**
     * Posts a query with empty USER_ID, AMOUNT and STATUS values, sorted by CREATED_AT ascending;
     * the reply reaches onSuccess with the tag "transactions".
     */
    public void callTransHistory() {
        try {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Fetching Tansactions...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

            JSONObject jsonObject = new JSONObject("{\"filters\":{\"search\":[\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.USER_ID\",\"FIELD_VALUE\":\"\",\"OPT\":\"=\"},\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.AMOUNT\",\"FIELD_VALUE\":\"\",\"OPT\":\">=\"},\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.STATUS\",\"FIELD_VALUE\":\"\",\"OPT\":\"\"}\n" +
                    "\t],\"sortFilter\":\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.CREATED_AT\",\"SORT_ORDER\":\"ASC\"}}}");

            // The request object is not kept; the reply reaches this fragment only through the
            // listener methods.
            new PostJson_API_Request(getActivity(), jsonObject, this,
                    "/getAllUserTransaction?_format=json" , "transactions");

        } catch (Exception e) {
            // Errors while building the query or starting the request land here; the dialog just
            // shown is closed.
            Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            pDialog.dismiss();
        }
    }

    public void callTransHistorybyDate(String pdate) {
        try {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Fetching Tansactions...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

            // The user id and date are put into the JSON text as they are, so the date is sent in
            // the same form as the label shows it.
            String str_date = "{\"filters\":{\"search\":[\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.USER_ID\",\"FIELD_VALUE\":\""+user_id+"\",\"OPT\":\"=\"},\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.AMOUNT\",\"FIELD_VALUE\":\"\",\"OPT\":\">=\"},\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.STATUS\",\"FIELD_VALUE\":\"\",\"OPT\":\"=\"},\n" +
                    "    \t{\"FIELD_NAME\":\"USER_TRANSACTION.DATE\",\"FIELD_VALUE\":\""+pdate+"\",\"OPT\":\"=\"}\n" +
                    "\t],\"sortFilter\":\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.CREATED_AT\",\"SORT_ORDER\":\"ASC\"}}}";

            JSONObject jsonObject = new JSONObject(str_date);

            new PostJson_API_Request(getActivity(), jsonObject, this,
                    "/getAllUserTransaction?_format=json" , "transactions");

        } catch (Exception e) {
            Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            pDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(String result, String tag) throws JSONException, ParseException, DataFormatException {
        // Dismissed first so the dialog closes even when the parsing below throws.
        pDialog.dismiss();
        JSONObject jsonObject = new JSONObject(result);
        // A status other than success changes nothing on screen.
        if(jsonObject.getString("status").equalsIgnoreCase("success")){


            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("DATA");
            // TOTAL arrives as a string, so "0" takes the empty branch and "3" the listing branch;
            // a non-numeric value throws NumberFormatException out of this method.
            int total = Integer.parseInt(jsonObject.getJSONObject("data").getString("TOTAL"));
            if(total ==0){
                // list and adapter only exist once a non-empty result has been shown
                if (gameTransList != null) {
                    gameTransList.clear();
                }
                if (transactionHistoryAdapter != null) {
                    transactionHistoryAdapter.notifyDataSetChanged();
                }
                tv_no_data.setVisibility(View.VISIBLE);
            }
            // Example: TOTAL "3" with TYPE values deposit, PLAY_GAME and play_game lists two rows,
            // because the match ignores case.
            if(total>0)
            {
                tv_no_data.setVisibility(View.GONE);

                // A fresh list on each reply, so rows from an earlier date never mix in.
                gameTransList = new ArrayList<>();
                for (int j = 0; j< jsonArray.length(); j++){
                    TransHistory gameTrans = new TransHistory();

                    Log.i("Tran_type:",jsonArray.getJSONObject(j).getString("TYPE"));
                    // Only play_game rows are listed; with none, the list empties below.
                    if(jsonArray.getJSONObject(j).getString("TYPE").equalsIgnoreCase("play_game")){
                        gameTrans.setTRANS_DATE(Globals.getFormattedDate(jsonArray.getJSONObject(j).getString("DATE")));
                        gameTrans.setGAME_CATEGORY_NAME(jsonArray.getJSONObject(j).getString("GAME_CATEGORY_NAME"));
                        gameTrans.setCLOSING_BALANCE(jsonArray.getJSONObject(j).getString("CURRENT_BALANCE"));
                        gameTrans.setGAME_TYPE_NAME(jsonArray.getJSONObject(j).getString("GAME_TYPE_NAME"));
                        gameTrans.setTRANS_TYPE(jsonArray.getJSONObject(j).getString("TYPE"));
                        gameTrans.setTRANS_AMOUNT(jsonArray.getJSONObject(j).getString("AMOUNT"));

                        gameTransList.add(gameTrans);

                        // The adapter and layout manager are rebuilt for each matching row; the
                        // last pass leaves an adapter over the full list.
                        transactionHistoryAdapter = new TransactionHistoryAdapter(gameTransList, getActivity());
                        VerticalLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(VerticalLayout);
                        recyclerView.setAdapter(transactionHistoryAdapter);
                        transactionHistoryAdapter.notifyDataSetChanged();

                    }

                }
                // Removing the adapter keeps rows from an earlier reply from staying visible when
                // none here matched.
                if (gameTransList.isEmpty()) {
                    recyclerView.setAdapter(null);
                    tv_no_data.setVisibility(View.VISIBLE);
                }

            }
            else{
                // This else belongs to total>0, so it runs for any TOTAL of zero or below; at zero
                // the label is already visible.
                tv_no_data.setVisibility(View.VISIBLE);
            }



        }

    }

    @Override
    public void onFailure(int statusCode, String result) {
        // Closes whichever dialog pDialog holds, then briefly shows the status code and body.
        pDialog.dismiss();
        Toast.makeText(getActivity(), statusCode+":"+result, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Only the date label is registered with this listener, in onCreateView.
        if (v == tv_date) {

            // Get Current Date
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);


            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            // The picker counts months from zero, so one is added; parts are not
                            // zero-padded, so month index 0 with day 9 ends in "-1-9".
                            tv_date.setText(year + "-"
                                    + (monthOfYear + 1) + "-" + dayOfMonth);
                            // The label text becomes the query date, so the value shown is exactly
                            // the value sent.
                            callTransHistorybyDate(tv_date.getText().toString().trim());
                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
    }

    /**
     * Reads the datetime field from Constants.dateUrl; on a parse error or a network error it
     * offers a retry through Globals.offerDateRetry that calls this method again.
     */
    private void getCurrentDate() {
        String CURRENT_TIME_URL = Constants.dateUrl;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, CURRENT_TIME_URL,
                response -> {
                    // Dismissed before callTransHistorybyDate replaces pDialog with a new dialog;
                    // once replaced, this first dialog could no longer be reached to close.
                    pDialog.dismiss();

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String datetime = jsonObject.getString("datetime");
                        curdate = Globals.getGMTToFormattedDate(datetime);
                        String formattedString = curdate;
                        tv_date.setText(formattedString);
                        callTransHistorybyDate(curdate);



                    } catch (Exception e) {
                        // No history request follows a parse failure; the user may Retry.
                        e.printStackTrace();
                        Globals.offerDateRetry(getView(), v -> getCurrentDate());
                    }


                },
                error -> {
                    // The dialog closes and the user may ask again; picking a date still works.
                    pDialog.dismiss();
                    Globals.offerDateRetry(getView(), v -> getCurrentDate());
                }) ;

        // Each attempt waits up to 60000 ms, with one retry and Volley's default backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        // Caching is off, so a stored reply never stands in for the current time.
        stringRequest.setShouldCache(false);

        // Uses the application-wide queue from MyBaseApplication, not a queue owned by this
        // fragment.
        RequestQueue requestQueue = MyBaseApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }
}
