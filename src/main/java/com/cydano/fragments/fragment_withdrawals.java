/*
 * Shows the signed-in user's SETTLE_GAME transactions for one day. On creation a progress dialog
 * opens and a Volley GET to Constants.dateUrl fetches the server's date. response() puts that date
 * in tv_date and posts a date-filtered query to /getAllUserTransaction. Tapping tv_date opens a
 * picker that runs the same query for the chosen day. Every query's result comes back through
 * onSuccess or onFailure, which dismiss pDialog and rebuild the list. pDialog is replaced on each
 * fetch, so those callbacks dismiss the newest dialog.
 */
package com.cydano.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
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

public class fragment_withdrawals extends Fragment implements StringRequestListener, View.OnClickListener {


    private TextView tv_no_data;
    private RecyclerView recyclerView;

    private ProgressDialog pDialog;
    private String user_id = "";
    private UserSessionManager userSessionManager;
    private TransactionHistoryAdapter transactionHistoryAdapter;
    LinearLayoutManager VerticalLayout;
    RecyclerView.LayoutManager RecyclerViewLayoutManager;
    private ArrayList<TransHistory> gameTransList;

    private int mYear, mMonth, mDay;

    String curdate;
    private TextView tv_date;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trans_history, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        userSessionManager = new UserSessionManager(getActivity());
        // Read once per view creation and placed in every date-filtered query as the USER_ID
        // filter value.
        user_id = userSessionManager.getUserId();
        tv_date = view.findViewById(R.id.tv_date);
        tv_no_data = view.findViewById(R.id.tv_no_data);

        // Opened before the date request because both that request's success path and its error
        // handler dismiss it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        // Must run after pDialog and tv_date are assigned, since the response and error callbacks
        // use both.
        getCurrentDate();

        RecyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(RecyclerViewLayoutManager);

       tv_date.setOnClickListener(this);

        return view;

    }



    /**
     * Builds a query with empty FIELD_VALUEs, an empty STATUS OPT and no date filter. It shares
     * the same endpoint, tag and callbacks as callTransHistorybyDate.
     */
    public void callTransHistory() {
        try {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Fetching Tansactions...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            String w_json = "{\"filters\":{\"search\":[\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.USER_ID\",\"FIELD_VALUE\":\"\",\"OPT\":\"=\"},\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.AMOUNT\",\"FIELD_VALUE\":\"\",\"OPT\":\">=\"},\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.STATUS\",\"FIELD_VALUE\":\"\",\"OPT\":\"\"}\n" +
                    "\t],\"sortFilter\":\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.CREATED_AT\",\"SORT_ORDER\":\"ASC\"}}}";
            JSONObject jsonpostobj = new JSONObject(w_json);
            // The fragment is passed as listener with the tag "transactions", so the reply arrives
            // in onSuccess or onFailure. onSuccess does not check the tag.
            PostJson_API_Request post_json = new PostJson_API_Request(getActivity(),
                    jsonpostobj, this, "/getAllUserTransaction?_format=json", "transactions");

        } catch (Exception e) {
            Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            pDialog.dismiss();
        }

    }
    /**
     * Takes the date exactly as the caller formatted it: the server date from response(), or
     * year-month-day text from the picker.
     */
    public void callTransHistorybyDate(String date) {
        try {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Fetching Tansactions...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            // user_id and date are inserted as raw text. If the resulting string is not valid
            // JSON, the JSONObject constructor throws, and the catch shows the message and
            // dismisses the dialog.
            String w_json = "{\"filters\":{\"search\":[\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.USER_ID\",\"FIELD_VALUE\":\""+user_id+"\",\"OPT\":\"=\"},\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.AMOUNT\",\"FIELD_VALUE\":\"\",\"OPT\":\">=\"},\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.STATUS\",\"FIELD_VALUE\":\"\",\"OPT\":\"=\"},\n"+
                    "    \t{\"FIELD_NAME\":\"USER_TRANSACTION.DATE\",\"FIELD_VALUE\":\""+date+"\",\"OPT\":\"=\"}\n"+
                    "\t],\"sortFilter\":\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.CREATED_AT\",\"SORT_ORDER\":\"ASC\"}}}";
            JSONObject jsonpostobj = new JSONObject(w_json);
            PostJson_API_Request post_json = new PostJson_API_Request(getActivity(),
                    jsonpostobj, this, "/getAllUserTransaction?_format=json", "transactions");

        } catch (Exception e) {
            Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            pDialog.dismiss();
        }

    }
    @Override
    public void onSuccess(String result, String tag) throws JSONException, ParseException, DataFormatException {
        // Dismissed first, so the dialog closes even when parsing below throws.
        pDialog.dismiss();
        JSONObject jsonObject = new JSONObject(result);
        // Any status other than "success" leaves the list and the no-data label as they were.
        String status = jsonObject.getString("status");

        if (status.equalsIgnoreCase("success")) {
            JSONArray arrayTrans = jsonObject.getJSONObject("data").getJSONArray("DATA");
            // TOTAL is read from the string field, not from the DATA array's length.
            int tot = Integer.parseInt(jsonObject.getJSONObject("data").getString("TOTAL"));
            // A total of zero empties whatever list and adapter the last rebuild produced.
            if(tot==0)
            {
                // list and adapter only exist once a non-empty result has been shown
                if (gameTransList != null) {
                    gameTransList.clear();
                }
                if (transactionHistoryAdapter != null) {
                    transactionHistoryAdapter.notifyDataSetChanged();
                }
                tv_no_data.setVisibility(View.VISIBLE);
            }
            if (tot > 0) {
                tv_no_data.setVisibility(View.GONE);
                // A fresh list is made on each non-empty result. An adapter built earlier keeps
                // its own old list until it is replaced below.
                gameTransList = new ArrayList<>();


                for (int i = 0; i < arrayTrans.length(); i++) {
                    TransHistory transHistory = new TransHistory();

                    // Only SETTLE_GAME rows are kept; with none, the list empties below.
                    String ttype = arrayTrans.getJSONObject(i).getString("TYPE");
                    if (ttype.equalsIgnoreCase("SETTLE_GAME"))
                    {
                        transHistory.setTRANS_DATE(Globals.getFormattedDate(arrayTrans.getJSONObject(i).getString("DATE")));

                        transHistory.setGAME_CATEGORY_NAME(arrayTrans.getJSONObject(i).getString("GAME_CATEGORY_NAME"));
                        transHistory.setCLOSING_BALANCE(arrayTrans.getJSONObject(i).getString("CURRENT_BALANCE"));
                        transHistory.setGAME_TYPE_NAME(arrayTrans.getJSONObject(i).getString("GAME_TYPE_NAME"));
                        transHistory.setTRANS_TYPE(arrayTrans.getJSONObject(i).getString("TYPE"));

                        transHistory.setTRANS_AMOUNT(arrayTrans.getJSONObject(i).getString("AMOUNT"));


                        gameTransList.add(transHistory);

                        // The adapter and layout manager are rebuilt for each kept row, all over
                        // the same list. The one left attached after the loop therefore shows
                        // every kept row. With three SETTLE_GAME rows among five, three adapters
                        // are made and the last shows three items.
                        transactionHistoryAdapter = new TransactionHistoryAdapter(gameTransList, getActivity());
                        VerticalLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(VerticalLayout);
                        recyclerView.setAdapter(transactionHistoryAdapter);
                        transactionHistoryAdapter.notifyDataSetChanged();
                    }
                }
                // Covers a positive TOTAL whose rows are all of other types. Removing the adapter
                // clears any rows from an earlier date.
                if (gameTransList.isEmpty()) {
                    recyclerView.setAdapter(null);
                    tv_no_data.setVisibility(View.VISIBLE);
                }

            } else {
                tv_no_data.setVisibility(View.VISIBLE);
            }

        }
    }


    @Override
    public void onFailure(int errorCode, String errorMsg) {
        // The toast joins code and message with a colon, e.g. code 500 gives "500:" followed by
        // the message.
        pDialog.dismiss();
        Toast.makeText(getActivity(), errorCode + ":" + errorMsg, Toast.LENGTH_SHORT).show();

    }


    @Override
    public void onClick(View v) {
        // Matches by view identity, because this fragment is the click listener only for tv_date.
        if(v==tv_date)
        {
            // The picker starts at the device's current date, not at the server date shown on
            // first load.
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);



            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // monthOfYear is zero-based, so one is added. Nothing is zero-padded,
                            // so month index 2 with day 5 gives the suffix "-3-5".
                            tv_date.setText( year
                                    + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

                            // The query uses the same string just displayed, so the label and the
                            // filter always agree.
                            callTransHistorybyDate(tv_date.getText().toString().trim());

                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();

        }
    }

    //region getCurrentDate
    private void getCurrentDate() {
        StringRequest sr = new StringRequest(Request.Method.GET, Constants.dateUrl, this::response,
                error -> {
                    // The user may ask again; the Retry runs only while this screen is shown.
                    pDialog.dismiss();
                    Globals.offerDateRetry(getView(), v -> getCurrentDate());
                });
        // Allows one retry with a 60000 ms initial timeout. Volley grows the timeout by the
        // multiplier (60000 + 60000 × 1), so the retry waits 120000 ms, about three minutes in all
        // before the error handler runs.
        sr.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1f));
        // With caching off, each call, including a Retry, asks the server again rather than
        // reusing an earlier date.
        sr.setShouldCache(false);
        MyBaseApplication.getInstance().getRequestQueue().add(sr);

    }

    private void response(String Response) {
        // Dismisses the dialog opened in onCreateView. If parsing fails, the date text stays as
        // inflated, no transaction fetch is made and the user may Retry.
        pDialog.dismiss();

        try {
            JSONObject obj = new JSONObject(Response);
            String todayDate = obj.getString("datetime");
            String formattedDate = Globals.getGMTToFormattedDate(todayDate);
            // Stored in curdate as well as shown, then used as the first query's date filter.
            curdate = formattedDate;
            tv_date.setText(formattedDate);
            callTransHistorybyDate(curdate);


        } catch (Exception err) {
            err.printStackTrace();
            Globals.offerDateRetry(getView(), v -> getCurrentDate());

        }
    }
    //endregion
}
