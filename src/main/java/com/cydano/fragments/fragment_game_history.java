/*
 * Shows the signed-in user's game plays for one date as a scrolling list. On creation it shows a
 * progress dialog and asks a time service for the current date, writes that date into tv_date, and
 * requests the plays for it. Tapping tv_date opens a date picker that requests another date. Every
 * history request is posted with this fragment as listener, so replies land in onSuccess, which
 * stores the server's TOTAL and rebuilds the list. A scroll listener uses that TOTAL and the
 * static loadmore flag to ask for a larger page when the last row comes into view.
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
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.cydano.network.Constants;
import com.cydano.R;
import com.cydano.adapters.GameHistoryAdapter;
import com.cydano.models.GameHistory;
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

/**
 * Implements StringRequestListener so PostJson_API_Request replies come back to onSuccess or
 * onFailure, and View.OnClickListener so tv_date can open the date picker.
 */
public class fragment_game_history extends Fragment implements StringRequestListener, View.OnClickListener {
    RecyclerView.LayoutManager RecyclerViewLayoutManager;
    LinearLayoutManager VerticalLayout ;
    private RecyclerView recyclerView;
    private GameHistoryAdapter gameHistoryAdapter;
    private ArrayList<GameHistory> gameTransList;
    UserSessionManager userSessionManager;
    private String user_id;
    private ProgressDialog pDialog;
    private TextView tv_date,tv_no_data;
    private String curdate;
    /**
     * Row count the server reported in the last successful reply; it starts at 0, so the scroll
     * listener asks for nothing more until a reply has arrived.
     */
    private int total;
    /**
     * Filled with the device's today each time the picker opens, and used only as the picker's
     * starting day.
     */
    private int mYear, mMonth, mDay;
    /**
     * Static, so every instance of this fragment shares one flag; it is false only while a
     * load-more request is outstanding.
     */
    static boolean loadmore = true;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        view = inflater.inflate(R.layout.fragment_trans_history, container, false);

        userSessionManager = new UserSessionManager(getActivity());
        // Read once when the view is built and put into every date request's filter.
        user_id = userSessionManager.getUserId();
        recyclerView = view.findViewById(R.id.recycler_view);

         // Starting layout manager only; each successful reply installs a fresh vertical one.
         RecyclerViewLayoutManager = new LinearLayoutManager(
                getActivity());
        recyclerView.setLayoutManager(RecyclerViewLayoutManager);

        tv_date=view.findViewById(R.id.tv_date);
        tv_no_data=view.findViewById(R.id.tv_no_data);
        pDialog =  new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        // getCurrentDate dismisses this dialog when the time service answers or fails.
        pDialog.show();
        getCurrentDate();
        tv_date.setOnClickListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // onSuccess sets a new layout manager, so the list's own one is asked each time.
                // More rows load at the last row, while the server holds more than are shown.
                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Example: with 30 rows shown and total 45, the last visible position 29 equals 30
                // - 1 and 30 < 45, so a load starts; once 45 rows are shown, 45 < 45 is false and
                // scrolling asks for nothing.
                if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1
                        && layoutManager.getItemCount() < total) {
                    // The flag is cleared before the request so that repeated scroll callbacks
                    // fire only one load. The reply (or a failure) sets it back to true.
                    if (loadmore){
                        loadmore=false;
                        // Asks for the shown rows and 100 more, for the date shown.
                        loadmoreData(tv_date.getText().toString().trim(), layoutManager.getItemCount());
                    }
                }
            }
        });
        return view;
    }


    public void callGameHistory() {
        try {
              pDialog =  new ProgressDialog(getActivity());
            pDialog.setMessage("Fetching Game History...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            String jsonString = "{\"filters\":{\"search\":[\n" +
                    "\t{\"FIELD_NAME\":\"USER_GAME_PLAY.USER_ID\",\"FIELD_VALUE\":\"e27aq1alkge7fqlf\",\"OPT\":\"=\"}\n" +
                    "\t],\"sortFilter\":\n" +
                    "\t{\"FIELD_NAME\":\"USER_GAME_PLAY.CREATED_AT\",\"SORT_ORDER\":\"ASC\"}}}" ;

            JSONObject jsonobj = new JSONObject(jsonString);

            new PostJson_API_Request(getActivity(), jsonobj, this,
                    "/getAllGameHistory?_format=json&take=30", "history");
        } catch (Exception e) {
            Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            pDialog.dismiss();
        }
    }

    public void loadmoreData(String mydate, int count) {
        // The request has no skip value, so it fetches from the first row again: with 30 rows
        // shown it asks for take=130, and onSuccess replaces the whole list with the reply.
        String take=String.valueOf(count+100);
        try {
            // Closes the current dialog before its reference is replaced, so it is not left on
            // screen with nothing able to dismiss it.
            pDialog.dismiss();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Fetching Game History...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            // Same filter as callGameHistorybyDate: this user, RESULT_PUBLISH equal to 0, the
            // given date, oldest play first. The larger page therefore continues the same list.
            String jsonString = "{\"filters\":{\"search\":[\n" +
                    "\t{\"FIELD_NAME\":\"USER_GAME_PLAY.USER_ID\",\"FIELD_VALUE\":\"" + user_id + "\",\"OPT\":\"=\"},\n" +
                    "    {\"FIELD_NAME\":\"USER_GAME_PLAY.RESULT_PUBLISH\",\"FIELD_VALUE\":0,\"OPT\":\"=\"},\n" +
                    "        {\"FIELD_NAME\":\"USER_GAME_PLAY.DATE\",\"FIELD_VALUE\":\"" + mydate + "\",\"OPT\":\"=\"}\n" +
                    "\t],\"sortFilter\":\n" +
                    "\t{\"FIELD_NAME\":\"USER_GAME_PLAY.CREATED_AT\",\"SORT_ORDER\":\"ASC\"}}}";
            JSONObject jsonobj = new JSONObject(jsonString);

            new PostJson_API_Request(getActivity(), jsonobj, this, "/getAllGameHistory?_format=json&take="+take, "history");
        } catch (Exception e) {
            Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            pDialog.dismiss();
            // No reply will come after this exception, so the flag is reset here to let a later
            // scroll try again.
            loadmore=true;
        }
    }


    /**
     * First page for a chosen date, up to 300 rows. If TOTAL is above 300, scrolling to row 300
     * asks for 400.
     */
    public void callGameHistorybyDate(String mydate) {
        try {
            pDialog =  new ProgressDialog(getActivity());
            pDialog.setMessage("Fetching Game History...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            String jsonString = "{\"filters\":{\"search\":[\n" +
                    "\t{\"FIELD_NAME\":\"USER_GAME_PLAY.USER_ID\",\"FIELD_VALUE\":\""+user_id+"\",\"OPT\":\"=\"},\n" +
                    "    {\"FIELD_NAME\":\"USER_GAME_PLAY.RESULT_PUBLISH\",\"FIELD_VALUE\":0,\"OPT\":\"=\"},\n" +
                    "        {\"FIELD_NAME\":\"USER_GAME_PLAY.DATE\",\"FIELD_VALUE\":\""+mydate+"\",\"OPT\":\"=\"}\n"+
                    "\t],\"sortFilter\":\n" +
                    "\t{\"FIELD_NAME\":\"USER_GAME_PLAY.CREATED_AT\",\"SORT_ORDER\":\"ASC\"}}}";
            JSONObject jsonobj = new JSONObject(jsonString);

            new PostJson_API_Request(getActivity(), jsonobj, this,
                    "/getAllGameHistory?_format=json&take=300", "history");
        } catch (Exception e) {
            Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            pDialog.dismiss();
        }
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        // A failed load-more must not leave the flag false, or scrolling would never request
        // again.
        pDialog.dismiss();
        loadmore=true;
        Toast.makeText(getActivity(), errorCode + ":" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String data, String type)
            throws JSONException, ParseException, DataFormatException {
        // Both request methods use the type "history" and the type is not checked, so first pages
        // and larger pages are handled alike.
        pDialog.dismiss();
        loadmore=true;
        JSONObject jObject = new JSONObject(data);
        String status = jObject.getString("status");
        // If status is anything but success, the shown list and the no-data label stay as they
        // were.
        if (status.equalsIgnoreCase("success")) {
            JSONArray dataResult = jObject.getJSONObject("data").getJSONArray("DATA");
            // TOTAL arrives as a string; a non-numeric value makes parseInt throw
            // NumberFormatException out of this method.
            total=Integer.parseInt(jObject.getJSONObject("data").getString("TOTAL"));
            if (total==0){
                tv_no_data.setVisibility(View.VISIBLE);

            } if (total>0){
                tv_no_data.setVisibility(View.GONE);
                // A new list for each reply, so rows are replaced, not appended; this matches
                // load-more fetching from the first row.
                gameTransList = new ArrayList<>();
                for (int i = 0; i < dataResult.length(); i++) {
                    GameHistory list = new GameHistory();

                    list.setGAME_DATE(Globals.getFormattedDate(dataResult.getJSONObject(i).getString("DATE")));
                    list.setGAME_CATEGORY_NAME(dataResult.getJSONObject(i).getString("GAME_CATEGORY_NAME"));
                    list.setGAME_MASTER_SCHEDULE_NAME(dataResult.getJSONObject(i).getString("GAME_MASTER_SCHEDULE_NAME"));
                    list.setWIN_STATUS(dataResult.getJSONObject(i).getString("WIN"));
                    list.setWIN_AMOUNT(dataResult.getJSONObject(i).getString("WIN_AMOUNT"));
                    list.setAMOUNT(dataResult.getJSONObject(i).getString("AMOUNT"));
                    list.setGAME_NO(dataResult.getJSONObject(i).getString("GAME_NUMBER"));
                    list.setGAME_NUMBER_1(dataResult.getJSONObject(i).getString("GAME_NUMBER_1"));
                    list.setGAME_NUMBER_2(dataResult.getJSONObject(i).getString("GAME_NUMBER_2"));
                    list.setGAME_NUMBER_3(dataResult.getJSONObject(i).getString("GAME_NUMBER_3"));
                    list.setGAME_TYPE_NAME(dataResult.getJSONObject(i).getString("GAME_TYPE_NAME"));
                    list.setWIN_NUMBER(dataResult.getJSONObject(i).getString("WIN_NUMBER"));
                    list.setWIN_NUMBER_1(dataResult.getJSONObject(i).getString("WIN_NUMBER_1"));
                    list.setWIN_NUMBER_2(dataResult.getJSONObject(i).getString("WIN_NUMBER_2"));
                    list.setWIN_NUMBER_3(dataResult.getJSONObject(i).getString("WIN_NUMBER_3"));
                    list.setRESULT_PUBLISH(dataResult.getJSONObject(i).getString("RESULT_PUBLISH"));
                    gameTransList.add(list);

                    // Adapter and layout manager are rebuilt on each pass of the loop; the last
                    // pass leaves one adapter holding every parsed row. If DATA is empty while
                    // TOTAL is above 0, the previous adapter stays.
                    gameHistoryAdapter = new GameHistoryAdapter(gameTransList,
                            getActivity());
                    VerticalLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(VerticalLayout);
                    recyclerView.setAdapter(gameHistoryAdapter);
                    gameHistoryAdapter.notifyDataSetChanged();
                }
            }else{
                tv_no_data.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(null);
            } }
    }

    @Override
    public void onClick(View v) {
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


                            // DatePicker months start at 0, hence the + 1. Parts are not
                            // zero-padded: monthOfYear 2 and dayOfMonth 5 give "-3-5". This text
                            // is also what the scroll listener later sends for load-more.
                            tv_date.setText(year + "-"
                                    + (monthOfYear + 1) + "-" + dayOfMonth);
                            callGameHistorybyDate(tv_date.getText().toString().trim());
                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
    }

    /**
     * On an error the dialog closes and the user is offered Retry.
     */
    private void getCurrentDate() {

        // The reply is JSON whose "datetime" value Globals.getGMTToFormattedDate turns into the
        // date text used in filters.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                Constants.dateUrl,
                response -> {
                    pDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        curdate = Globals.getGMTToFormattedDate(jsonObject.getString("datetime"));
                        tv_date.setText(curdate);
                        // Starts the first history load only after the date is known, so no
                        // request goes out with an empty date.
                        callGameHistorybyDate(curdate);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Globals.offerDateRetry(getView(), v -> getCurrentDate());
                    }
                }, error -> {
                    pDialog.dismiss();
                    Globals.offerDateRetry(getView(), v -> getCurrentDate());
                });

        // 60-second timeout with one retry and a backoff multiplier of 1.0, so a slow time service
        // can take two attempts before the retry offer appears.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                1.0f));
        // Uncached, so every call asks the service again rather than reusing an earlier date.
        stringRequest.setShouldCache(false);
        RequestQueue queue = MyBaseApplication.getInstance().getRequestQueue();
        queue.add(stringRequest);


    }


}
