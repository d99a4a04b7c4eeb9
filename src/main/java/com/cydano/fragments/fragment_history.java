/*
 * Shows the logged-in user's transactions for one day and lets the user pick another day. On
 * creation it reads the user id from UserSessionManager, shows a progress dialog and fetches the
 * current date. That reply fills tv_date and calls callTransHistorybyDate, which posts a filter
 * for that user and date. onSuccess then either binds TransHistory entries to the RecyclerView or
 * shows tv_no_data. Tapping tv_date opens a date picker whose choice repeats the dated request;
 * each request replaces the shared pDialog field, which the reply handlers dismiss.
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
import com.android.volley.VolleyError;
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

public class fragment_history extends Fragment implements StringRequestListener, View.OnClickListener {

    RecyclerView.LayoutManager RecyclerViewLayoutManager;
    LinearLayoutManager VerticalLayout;

    private ProgressDialog pDialog;
    private TextView tv_date;
    private TextView tv_no_data;
    private ArrayList<TransHistory> gameTransList;
    private RecyclerView recyclerView;
    private TransactionHistoryAdapter transactionHistoryAdapter;

    private UserSessionManager userSessionManager;
    private String user_id = "";

    /**
     * Set from the device calendar on each tap of tv_date and used only as the picker's starting
     * date.
     */
    private int mYear, mMonth, mDay;
    /**
     * Set only by a successful date reply; it is both shown in tv_date and sent as the first date
     * filter.
     */
    String curdate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_trans_history, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        userSessionManager = new UserSessionManager(getActivity());
        // Read once per view creation; each later dated request uses this copy.
        user_id = userSessionManager.getUserId();
        Log.i("user_id", user_id);
        tv_date = rootView.findViewById(R.id.tv_date);
        tv_no_data = rootView.findViewById(R.id.tv_no_data);

        // Shown before the date request is queued and dismissed by that request's reply or error
        // handler.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        // Volley delivers the reply on the main thread after onCreateView returns, so the layout
        // manager below is set before the reply touches recyclerView.
        getCurrentDate();

        RecyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(RecyclerViewLayoutManager);

        tv_date.setOnClickListener(this);


        return rootView;
    }

    /**
     * Posts a filter with no date condition, sorted by CREATED_AT ascending, to the transaction
     * endpoint without a take parameter. The reply reaches the same onSuccess under the tag
     * transactions.
     */
    public void callTransHistory() {
        try {
            // Replaces the shared dialog; onSuccess or onFailure dismisses this one.
            pDialog = new ProgressDialog(getActivity());

            pDialog.setMessage("Fetching Tansactions...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

            String str_json = "{\"filters\":{\"search\":[\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.USER_ID\",\"FIELD_VALUE\":\"" + "" + "\",\"OPT\":\"=\"},\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.AMOUNT\",\"FIELD_VALUE\":\"\",\"OPT\":\">=\"},\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.STATUS\",\"FIELD_VALUE\":\"\",\"OPT\":\"\"}\n" +

                    "\t],\"sortFilter\":\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.CREATED_AT\",\"SORT_ORDER\":\"ASC\"}}}";


            JSONObject filtersObj = new JSONObject(str_json);


            PostJson_API_Request postJson_api_request = new PostJson_API_Request(getActivity(), filtersObj, this, "/getAllUserTransaction?_format=json", "transactions");
        } catch (Exception e) {
            Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            pDialog.dismiss();
        }

    }

    /**
     * Filters by user_id, and by DATE equal to the given text exactly as passed in: either the
     * converted server date or the picker's text. Sorting is by CREATED_AT ascending. If the JSON
     * text fails to parse, the catch shows a toast and closes the dialog.
     */
    public void callTransHistorybyDate(String date) {
        try {
            pDialog = new ProgressDialog(getActivity());

            pDialog.setMessage("Fetching Tansactions...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

            String str_json = "{\"filters\":{\"search\":[\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.USER_ID\",\"FIELD_VALUE\":\"" + user_id + "\",\"OPT\":\"=\"},\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.AMOUNT\",\"FIELD_VALUE\":\"\",\"OPT\":\">=\"},\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.STATUS\",\"FIELD_VALUE\":\"\",\"OPT\":\"=\"},\n"+
                    "    \t{\"FIELD_NAME\":\"USER_TRANSACTION.DATE\",\"FIELD_VALUE\":\""+date+"\",\"OPT\":\"=\"}\n"+

                    "\t],\"sortFilter\":\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.CREATED_AT\",\"SORT_ORDER\":\"ASC\"}}}";


            JSONObject filtersObj = new JSONObject(str_json);


            // The fragment passes itself as listener, so the reply arrives in onSuccess or
            // onFailure below.
            PostJson_API_Request postJson_api_request = new PostJson_API_Request(getActivity(), filtersObj, this, "/getAllUserTransaction?_format=json&take=10000", "transactions");
        } catch (Exception e) {
            Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            pDialog.dismiss();
        }

    }

    /**
     * Acts only when status equals success, ignoring case; otherwise only the dialog closes and
     * the current list stays. TOTAL is parsed with Integer.parseInt, so a non-numeric value throws
     * NumberFormatException out of this method. A TOTAL of zero or less removes the adapter and
     * shows tv_no_data; a positive TOTAL hides tv_no_data and rebuilds the list from DATA.
     */
    @Override
    public void onSuccess(String message, String tag) throws JSONException, ParseException, DataFormatException {
        pDialog.dismiss();
        JSONObject obj = new JSONObject(message);
        if (obj.getString("status").equalsIgnoreCase("success")) {
            JSONArray arr = obj.getJSONObject("data").getJSONArray("DATA");
            int total_data = Integer.parseInt(obj.getJSONObject("data").getString("TOTAL"));
            // For zero both this check and the else branch below show tv_no_data; the else branch
            // also covers negative totals and clears the list.
            if (total_data == 0)
                tv_no_data.setVisibility(View.VISIBLE);

            if (total_data > 0) {
                tv_no_data.setVisibility(View.GONE);
                gameTransList = new ArrayList<>();
                // The adapter is rebuilt after each row, so the list always shows every row parsed
                // so far. A positive TOTAL with an empty DATA array leaves the previous adapter in
                // place.
                for (int i = 0; i < arr.length(); i++) {
                    TransHistory obj1 = new TransHistory();
                    // A ParseException from getFormattedDate leaves this method, and the rows
                    // bound before it stay shown.
                    obj1.setTRANS_DATE(Globals.getFormattedDate(arr.getJSONObject(i).getString("DATE")));
                    obj1.setGAME_CATEGORY_NAME(arr.getJSONObject(i).getString("GAME_CATEGORY_NAME"));

                    // CURRENT_BALANCE from the reply is stored as the closing balance.
                    obj1.setCLOSING_BALANCE(arr.getJSONObject(i).getString("CURRENT_BALANCE"));
                    obj1.setGAME_TYPE_NAME(arr.getJSONObject(i).getString("GAME_TYPE_NAME"));
                    obj1.setTRANS_TYPE(arr.getJSONObject(i).getString("TYPE"));
                    obj1.setTRANS_AMOUNT(arr.getJSONObject(i).getString("AMOUNT"));

                    gameTransList.add(obj1);

                    transactionHistoryAdapter = new TransactionHistoryAdapter(gameTransList, getActivity());
                    VerticalLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(VerticalLayout);
                    recyclerView.setAdapter(transactionHistoryAdapter);
                    transactionHistoryAdapter.notifyDataSetChanged();
                }
            } else {
                recyclerView.setAdapter(null);
                tv_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFailure(int error_code, String error_message) {
        pDialog.dismiss();
        // The failure is shown to the user as a short toast of code and message.
        Toast.makeText(getActivity(), error_code + ":" + error_message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the picker at the device's current date, not at the server date shown in tv_date.
     * Choosing a day writes it to tv_date and fetches that day at once.
     */
    @Override
    public void onClick(View view) {
        if (view == tv_date) {
            Calendar calendar = Calendar.getInstance();
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
            new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                    // picker months are zero-based
                    tv_date.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    // The text is not zero-padded: month index 2 and day 5 give a string ending in
                    // -3-5, and that exact text is what the DATE filter receives.
                    callTransHistorybyDate(tv_date.getText().toString().trim());
                }
            }, mYear, mMonth, mDay).show();
        }
    }


    /**
     * Fetches the current date from Constants.dateUrl and, on success, shows it and loads that
     * day's transactions. A bad reply or network error offers a retry that calls this method again
     * without showing the dialog again.
     */
    private void getCurrentDate() {
        StringRequest strReq = new StringRequest(Request.Method.GET,
                Constants.dateUrl, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before callTransHistorybyDate assigns a new dialog to pDialog; in the
                // reverse order the new dialog would be closed and this one left showing.
                pDialog.dismiss();

                try {
                    JSONObject obj = new JSONObject(response);
                    // Failures reading or converting datetime, and any exception thrown while
                    // starting the dated request, land in the catch below and offer a retry.
                    curdate = Globals.getGMTToFormattedDate(obj.getString("datetime"));
                    tv_date.setText(curdate);

                    callTransHistorybyDate(curdate);

                } catch (Exception e) {
                    e.printStackTrace();
                    Globals.offerDateRetry(getView(), v -> getCurrentDate());
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The user may ask again; the Retry runs only while this screen is shown.
                pDialog.dismiss();
                Globals.offerDateRetry(getView(), v -> getCurrentDate());
            }
        });

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 1,
                1.0f));
        // Under the policy above, the first attempt waits 60 s and the one retry 120 s; with
        // caching off, each call fetches a fresh date.
        strReq.setShouldCache(false);
        RequestQueue requestQueue = MyBaseApplication.getInstance().getRequestQueue();
        requestQueue.add(strReq);
    }

}
