/*
 * Shows one category's game results for about the last 30 days, grouped by game date. On creation
 * it shows a progress dialog and asks Constants.dateUrl for the current date. That reply sets
 * curdate and prevdate and starts callGameList, which posts a search filter for that date range
 * and catid. onSuccess turns each day entry and its schedule entries into Result and Schedule
 * objects and binds them to the RecyclerView through AllGameResAdapter. The pDialog field is
 * shared: each step dismisses or replaces the dialog the previous step left, and the refresh
 * button reruns callGameList with the stored dates.
 */
package com.cydano.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.cydano.adapters.AllGameResAdapter;
import com.cydano.adapters.GamelistAdapter_res;
import com.cydano.models.Result;
import com.cydano.models.Schedule;
import com.cydano.network.PostJson_API_Request;
import com.cydano.network.StringRequestListener;
import com.cydano.utilities.Globals;
import com.cydano.utilities.MyBaseApplication;

import java.text.ParseException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.zip.DataFormatException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fragment_game_result_all extends Fragment implements StringRequestListener {

    RecyclerView.LayoutManager RecyclerViewLayoutManager;
    LinearLayoutManager VerticalLayout;
    ProgressDialog pDialog;
    private ArrayList<Schedule> gameListing;
    private Button btn_refresh;
    private RecyclerView recyclerView;
    private GamelistAdapter_res gamelistAdapter;
    private String gameListstr;
    int POSITION;
    private ArrayList<Result> ResultListing;
    String CATEGORY_NAME = "";
    String CATEGORY_ID = "";
    /**
     * curdate and prevdate are set only by a successful date reply; until then both hold empty
     * strings, so a refresh tapped before that sends empty date bounds.
     */
    String curdate = "";
    String prevdate = "";
    String catid = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_all_result, container, false);

        // Without an arguments bundle, catid keeps its empty initial value, and that value goes
        // unchanged into the category filter.
        Bundle args = this.getArguments();
        if (args != null) {
            catid = args.getString("catid");
        }


        // This dialog is shown before the date request is queued and is closed by that request's
        // reply or error handler; the list request later makes a dialog of its own.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        getCurrentDate();



        recyclerView = rootView.findViewById(R.id.recycler_view);
        btn_refresh = rootView.findViewById(R.id.btn_refresh);

        RecyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(RecyclerViewLayoutManager);

        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes curdate as the end and prevdate as the start, matching callGameList's
                // parameter order of endDate, then startDate.
                callGameList(curdate, prevdate);

            }
        });

        return rootView;
    }

    /**
     * Uses the device clock rather than the server date that getCurrentDate fetches; minusDays
     * handles month and year borders.
     */
    public String get30DaysBefore() {

        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        LocalDateTime ldt = LocalDateTime.now();
        return dtf.format(ldt.minusDays(30));
    }


    /**
     * Fetches the current date with a plain GET and, on success, chains straight into
     * callGameList. On a bad reply or a network error it offers a retry that calls this method
     * again, and that retry does not show the wait dialog again.
     */
    private void getCurrentDate() {
        StringRequest strReq = new StringRequest(Request.Method.GET,
                Constants.dateUrl, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissing first matters because callGameList assigns a new dialog to pDialog;
                // dismissing after that call would close the new dialog and leave this one on
                // screen.
                pDialog.dismiss();

                try {
                    JSONObject obj = new JSONObject(response);
                    // Any exception from parsing the reply or converting its datetime lands in the
                    // catch below, so a malformed reply offers a retry instead of loading the
                    // list.
                    curdate = Globals.getGMTToFormattedDate(obj.getString("datetime"));
                    // The 30-day start bound comes from Globals with the yyyy-MM-dd pattern; it is
                    // not computed in this method from curdate.
                    prevdate = Globals.getBeforeDateFromCurrentDate("yyyy-MM-dd", 30);
                    callGameList(curdate, prevdate);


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
        // Under the policy above, the first attempt waits 60 s and the single retry waits 120 s,
        // because Volley adds the timeout times the 1.0 multiplier. Caching is off, so each call
        // asks the server for a fresh date instead of reusing a stored reply.
        strReq.setShouldCache(false);
        RequestQueue requestQueue = MyBaseApplication.getInstance().getRequestQueue();
        requestQueue.add(strReq);
    }

    /**
     * Builds the filter as JSON text with these conditions: game name LIKE an empty value,
     * category status ACTIVE, category id equal to catid, and GAME_DATE from startDate to endDate
     * inclusive. Results are sorted newest date first.
     */
    public void   callGameList(String endDate,String startDate) {
        try {

            // The new dialog replaces the field, and onSuccess or onFailure later dismisses this
            // one.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Updating Result...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

            Log.i("mydate",endDate+" : "+startDate);

            String str_json = "{\"filters\":{\"search\":[\n" +
                    "\t{\"FIELD_NAME\":\"GAME_MASTER.NAME\",\"FIELD_VALUE\":\"\",\"OPT\":\"LIKE\"},\n" +
                    "\t{\"FIELD_NAME\":\"GAME_CATEGORY.STATUS\",\"FIELD_VALUE\":\"ACTIVE\",\"OPT\":\"=\"},\n"+
                    "\t{\"FIELD_NAME\":\"GAME_MASTER.CATEGORY_ID\",\"FIELD_VALUE\":\""+catid+"\",\"OPT\":\"=\"},\n" +
                    "\t{\"FIELD_NAME\":\"GAME_MASTER.GAME_DATE\",\"FIELD_VALUE\":\""+startDate+"\",\"OPT\":\">=\"},\n"+
                    "    \t{\"FIELD_NAME\":\"GAME_MASTER.GAME_DATE\",\"FIELD_VALUE\":\""+endDate+"\",\"OPT\":\"<=\"}\n"+


                    "\n\t],\"sortFilter\":\n" +
                    "\t{\"FIELD_NAME\":\"GAME_MASTER.GAME_DATE\",\"SORT_ORDER\":\"DESC\"}}}";


            // If the assembled text does not parse, JSONObject throws, and the catch shows the
            // message in a toast and closes the dialog.
            JSONObject filtersObj = new JSONObject(str_json);




            // The fragment passes itself as the StringRequestListener, with the tag gamelist, so
            // its onSuccess and onFailure below handle the reply.
            PostJson_API_Request postJson_api_request = new PostJson_API_Request(getActivity(), filtersObj, this, "/getAllGame?_format=json&skip=0", "gamelist");
        } catch (Exception e) {
            Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            pDialog.dismiss();
        }

    }

    /**
     * Expects data.DATA to be an array of day entries, each with GAME_DATE, CATEGORY_NAME and a
     * SCHEDULE_DETAILS array; a missing data or DATA key throws out of this method before the list
     * is touched. For example, two days holding three and two schedules give a ResultListing of
     * two Results, whose lists hold three and two Schedules.
     */
    @Override
    public void onSuccess(String message, String tag) throws JSONException, ParseException, DataFormatException {
        Log.i("game_all_result", message);
        // The dialog is dismissed before parsing, so a parse failure cannot leave it on screen.
        pDialog.dismiss();
        JSONObject job = new JSONObject(message);

        JSONArray arr = job.getJSONObject("data").getJSONArray("DATA");


        // ResultListing is rebuilt for each reply, so a refresh replaces the shown days rather
        // than appending to them.
        ResultListing = new ArrayList<>();
        try {
            for (int i = 0; i < arr.length(); i++) {
                JSONArray obj1Array = arr.getJSONObject(i).getJSONArray("SCHEDULE_DETAILS");
                // Each day gets a fresh list, so its Result holds only that day's schedules.
                gameListing = new ArrayList<>();
                for (int j = 0; j < obj1Array.length(); j++) {
                    Schedule schObj = new Schedule();
                    schObj.setID(obj1Array.getJSONObject(j).getString("ID"));
                    // A ParseException from getFormattedDate is not caught by the JSONException
                    // handler below, so it leaves this method and the days already bound stay
                    // shown.
                    schObj.setCREATED_AT(Globals.getFormattedDate(obj1Array.getJSONObject(j).getString("CREATED_AT")));
                    schObj.setSTART_TIME(obj1Array.getJSONObject(j).getString("START_TIME"));
                    schObj.setEND_TIME(obj1Array.getJSONObject(j).getString("END_TIME"));
                    schObj.setNAME(obj1Array.getJSONObject(j).getString("NAME"));
                    schObj.setRESULT_PUBLISH_TIME(obj1Array.getJSONObject(j).getString("RESULT_TIME"));
                    schObj.setSTATUS(obj1Array.getJSONObject(j).getString("STATUS"));
                    schObj.setGAME_MASTER_SCHEDULE_ID(obj1Array.getJSONObject(j).getString("GAME_MASTER_SCHEDULE_ID"));
                    schObj.setGAME_WIN_NUMBER(obj1Array.getJSONObject(j).getString("GAME_WIN_NUMBER"));
                    schObj.setGAME_WIN_NUMBER_1(obj1Array.getJSONObject(j).getString("GAME_WIN_NUMBER_1"));
                    schObj.setGAME_WIN_NUMBER_2(obj1Array.getJSONObject(j).getString("GAME_WIN_NUMBER_2"));
                    schObj.setGAME_WIN_NUMBER_3(obj1Array.getJSONObject(j).getString("GAME_WIN_NUMBER_3"));
                    schObj.setRESULT_PUBLISH(obj1Array.getJSONObject(j).getString("RESULT_PUBLISH"));
                    // Every schedule receives this fragment's CATEGORY_NAME and CATEGORY_ID
                    // fields, not values from the reply.
                    schObj.setCATEGORY_NAME(CATEGORY_NAME);
                    schObj.setCATEGORY_ID(CATEGORY_ID);

                    gameListing.add(schObj);
                    Log.i("size_gameListing", "" + gameListing.size());
                    Log.i("schobj", schObj.toString());
                }

                Result obj = new Result();
                obj.setGAME_DATE(arr.getJSONObject(i).getString("GAME_DATE"));
                obj.setGAME_CAT(arr.getJSONObject(i).getString("CATEGORY_NAME"));
                obj.setGameListing(gameListing);

                Log.i("all_result", obj.toString());
                ResultListing.add(obj);
                Log.i("result_list_size", "" + ResultListing.size());

                // The adapter and layout manager are rebuilt after each day, so the RecyclerView
                // always shows the days parsed so far, and earlier days stay visible if a later
                // entry fails. With an empty DATA array the loop never runs, and the list keeps
                // whatever adapter it had.
                AllGameResAdapter adapter = new AllGameResAdapter(ResultListing, getActivity());

                VerticalLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(VerticalLayout);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            // A JSONException inside the loop is only logged.
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(int error_code, String error_message) {
        // Failure only closes the dialog and logs the code; the user sees no message, and the
        // refresh button reruns the request.
        pDialog.dismiss();
        Log.i("Game Result Error: ", error_code + " - " + error_message);
    }


}
