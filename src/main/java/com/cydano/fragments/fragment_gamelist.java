/*
 * Lists the active schedules of one game category, passed in as a JSON array string under the
 * pdata argument together with catname and catid. When arguments are present, it shows a progress
 * dialog and fetches the current time from Constants.dateUrl. The converted time is handed to
 * GamelistAdapter along with the parsed schedules, so the schedules are parsed only after the time
 * arrives. A failed time fetch offers a retry that repeats this whole step.
 */
package com.cydano.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.cydano.adapters.GamelistAdapter;
import com.cydano.models.Schedule;
import com.cydano.utilities.Globals;
import com.cydano.utilities.MyBaseApplication;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fragment_gamelist extends Fragment {

    RecyclerView.LayoutManager RecyclerViewLayoutManager;
    LinearLayoutManager VerticalLayout;

    private ArrayList<Schedule> gameListing;
    private RecyclerView recyclerView;
    private GamelistAdapter gamelistAdapter;
    private String gameListstr;
    /**
     * curTime is set only from the server reply; it is the value each adapter receives through
     * setCurTime.
     */
    private String curTime;

    private ProgressDialog pDialog;

    String CATEGORY_NAME = "";
    String CATEGORY_ID = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_gamelist, container, false);


        recyclerView = rootView.findViewById(R.id.recycler_view);
        RecyclerViewLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(RecyclerViewLayoutManager);

        // Without an arguments bundle nothing is fetched and the list stays empty; with one, the
        // dialog and the time request run once each time the view is created.
        Bundle args = this.getArguments();
        if (args != null) {
            gameListstr = args.getString("pdata");
            CATEGORY_NAME = args.getString("catname");
            CATEGORY_ID = args.getString("catid");
            Log.i("schedule_arr", gameListstr);


            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please wait ...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

            getCurrentTime();
        }

        return rootView;
    }


    /**
     * Dismisses the dialog on any reply, converts the reply's datetime, then parses gameListstr. A
     * failure reading or converting datetime reaches the outer catch and offers a retry. Schedule
     * parsing errors are caught by the inner catch, only logged, and offer no retry.
     */
    public void getCurrentTime() {
        StringRequest strReq = new StringRequest(Request.Method.GET,
                Constants.dateUrl, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                pDialog.dismiss();

                try {
                    JSONObject obj = new JSONObject(response);
                    curTime = Globals.getGMTToFormattedTime(obj.getString("datetime"));

                    // The list is created anew for each reply, so a retry that succeeds does not
                    // duplicate entries.
                    gameListing = new ArrayList<>();
                    try {
                        JSONArray arr = new JSONArray(gameListstr);

                        for (int i = 0; i < arr.length(); i++) {

                            Schedule schObj = new Schedule();
                            schObj.setID(arr.getJSONObject(i).getString("ID"));
                            Log.i("SCH_ID", arr.getJSONObject(i).getString("ID"));
                            // A ParseException from getFormattedDate is caught with JSONException
                            // by the inner catch; schedules parsed before the failing one stay
                            // shown.
                            schObj.setCREATED_AT(Globals.getFormattedDate(arr.getJSONObject(i).getString("CREATED_AT")));
                            schObj.setSTART_TIME(arr.getJSONObject(i).getString("START_TIME"));
                            schObj.setEND_TIME(arr.getJSONObject(i).getString("END_TIME"));
                            schObj.setNAME(arr.getJSONObject(i).getString("NAME"));
                            schObj.setRESULT_PUBLISH_TIME(arr.getJSONObject(i).getString("RESULT_TIME"));
                            schObj.setSTATUS(arr.getJSONObject(i).getString("STATUS"));
                            schObj.setGAME_MASTER_SCHEDULE_ID(arr.getJSONObject(i).getString("GAME_MASTER_SCHEDULE_ID"));
                            schObj.setRESULT_PUBLISH(arr.getJSONObject(i).getString("RESULT_PUBLISH"));
                            schObj.setCATEGORY_NAME(CATEGORY_NAME);
                            schObj.setCATEGORY_ID(CATEGORY_ID);
                            // Only ACTIVE entries are kept, matched ignoring case: statuses
                            // ACTIVE, INACTIVE and active keep the first and third.
                            if (schObj.getSTATUS().equalsIgnoreCase("ACTIVE"))
                                gameListing.add(schObj);

                            // The adapter is rebuilt on each pass, so after the loop the last
                            // adapter holds every active entry. An empty array sets no adapter at
                            // all.
                            GamelistAdapter adapter = new GamelistAdapter(gameListing, getActivity());
                            adapter.setCurTime(curTime);
                            VerticalLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                            recyclerView.setLayoutManager(VerticalLayout);
                            recyclerView.setAdapter(adapter);

                        }
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Globals.offerDateRetry(getView(), v -> getCurrentTime());
                }

            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The user may ask again; the Retry runs only while this screen is shown.
                pDialog.dismiss();
                Globals.offerDateRetry(getView(), v -> getCurrentTime());
            }
        });

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 1,
                1.0f));
        // Under the policy above, the first attempt waits 60 s and the single retry 120 s; with
        // caching off, the current time is always fetched from the server.
        strReq.setShouldCache(false);
        RequestQueue requestQueue = MyBaseApplication.getInstance().getRequestQueue();
        requestQueue.add(strReq);
    }

}
