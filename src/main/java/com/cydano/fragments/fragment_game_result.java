/*
 * Shows, for one game category, that category's schedules and their published win numbers for the
 * current date. On creation a progress dialog appears and the current date is fetched from a time
 * service. When it answers, callGameList posts a filter for games on that date, and onSuccess
 * takes the entry at POSITION in the reply's DATA array and lists its SCHEDULE_DETAILS. Each
 * listed schedule is tagged with the category name and id taken from the fragment arguments. The
 * refresh button repeats the game request for the stored date.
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
import com.android.volley.toolbox.StringRequest;
import com.cydano.network.Constants;
import com.cydano.R;
import com.cydano.adapters.GamelistAdapter_res;
import com.cydano.models.Schedule;
import com.cydano.network.PostJson_API_Request;
import com.cydano.network.StringRequestListener;
import com.cydano.utilities.Globals;
import com.cydano.utilities.MyBaseApplication;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.zip.DataFormatException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fragment_game_result extends Fragment implements StringRequestListener {
    RecyclerView.LayoutManager RecyclerViewLayoutManager;
    LinearLayoutManager VerticalLayout ;
    private RecyclerView recyclerView;
    /**
     * Index into the reply's DATA array, parsed from the "position" argument; Integer.parseInt
     * throws if that text is not a number.
     */
    int POSITION;
    private GamelistAdapter_res gamelistAdapter;
    private ArrayList<Schedule> gameListing;
    ProgressDialog pDialog;
    private String gameListstr;
    /**
     * curdate stays empty until the time service answers, so a refresh before then sends an empty
     * date.
     */
    String CATEGORY_NAME="", CATEGORY_ID="", curdate="";
    private Button btn_refresh;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        view = inflater.inflate(R.layout.fragment_game_result, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        btn_refresh = view.findViewById(R.id.btn_refresh);

         RecyclerViewLayoutManager = new LinearLayoutManager(
                getActivity());
        recyclerView.setLayoutManager(RecyclerViewLayoutManager);
        pDialog =  new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        // Volley delivers replies on the main thread after onCreateView returns, so POSITION and
        // the category fields below are set before any reply is parsed.
        getCurrentDate();

        Bundle bundle = getArguments();
        if (bundle != null) {
            gameListstr = bundle.getString("pdata");
            CATEGORY_NAME = bundle.getString("catname");
            CATEGORY_ID = bundle.getString("catid");
            POSITION = Integer.parseInt(bundle.getString("position"));
            Log.i("schedule_arr",gameListstr);

        }
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            // Reuses the date from the last time-service answer rather than asking for it again.
            callGameList(curdate);

        }});

        return view;
    }

    /**
     * Same flow as the history screen: on an answer it stores the date and loads the games; on an
     * error or bad reply it offers Retry.
     */
    private void getCurrentDate() {

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                Constants.dateUrl,
                response -> {
                    pDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        curdate = Globals.getGMTToFormattedDate(jsonObject.getString("datetime"));

                        callGameList(curdate);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Globals.offerDateRetry(getView(), v -> getCurrentDate());
                    }
                }, error -> {
                    pDialog.dismiss();
                    Globals.offerDateRetry(getView(), v -> getCurrentDate());
                });

        // 60-second timeout with one retry and a multiplier of 1.0; responses are not cached, so
        // each call gets a fresh date.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                1.0f));
        stringRequest.setShouldCache(false);
        RequestQueue queue = MyBaseApplication.getInstance().getRequestQueue();
        queue.add(stringRequest);


    }

    public void callGameList( String mydate) {
        try {
             // Each call replaces the dialog reference, and onSuccess or onFailure dismisses the
             // newest one.
             pDialog =  new ProgressDialog(getActivity());
            pDialog.setMessage("Updating Result...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            Log.i("mydate",mydate);
            // The search includes the game date equal to mydate and the category status ACTIVE,
            // sorted by game date ascending.
            String jsonString = "{\"filters\":{\"search\":[\n" +
                    "\t{\"FIELD_NAME\":\"GAME_MASTER.NAME\",\"FIELD_VALUE\":\"\",\"OPT\":\"LIKE\"},\n" +
                    "\t{\"FIELD_NAME\":\"GAME_MASTER.CATEGORY_ID\",\"FIELD_VALUE\":\"\",\"OPT\":\"=\"},\n" +
                    "\t{\"FIELD_NAME\":\"GAME_MASTER.GAME_DATE\",\"FIELD_VALUE\":\""+mydate+"\",\"OPT\":\"=\"},\n" +
                    "\t{\"FIELD_NAME\":\"GAME_CATEGORY.STATUS\",\"FIELD_VALUE\":\"ACTIVE\",\"OPT\":\"=\"}\n"+
                    "\t],\"sortFilter\":\n" +
                    "\t{\"FIELD_NAME\":\"GAME_MASTER.GAME_DATE\",\"SORT_ORDER\":\"ASC\"}}}";
            JSONObject jsonobj = new JSONObject(jsonString);

            // Only the first 10 games are returned (skip=0, take=10), so a POSITION of 10 or more
            // finds no entry in DATA.
            new PostJson_API_Request(getActivity(), jsonobj, this,
                    "/getAllGame?_format=json&skip=0&take=10", "gamelist");
        } catch (Exception e) {
            Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            pDialog.dismiss();
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        // Failures are only logged; the rows already shown stay and no message reaches the user.
        pDialog.dismiss();
        Log.i("Game Result Error: ",""+errorCode+" - "+errorMessage);
    }

    @Override
    public void onSuccess(String data, String type) throws JSONException, ParseException, DataFormatException {
        // The reply type is not checked; every reply is read as a game list.
        pDialog.dismiss();
        ArrayList<Schedule> list;
        list = new ArrayList<>();
        JSONObject dtObject = null;
        try {
            dtObject = new JSONObject(data);
            // Example: POSITION 2 reads data.DATA[2].SCHEDULE_DETAILS; if DATA holds fewer than 3
            // entries, getJSONObject throws JSONException and the catch below reports it.
            JSONArray arrschedule = dtObject.getJSONObject("data").getJSONArray("DATA")
                    .getJSONObject(POSITION).getJSONArray("SCHEDULE_DETAILS");
            // An empty SCHEDULE_DETAILS clears the rows of an earlier reply.
            if (arrschedule.length() == 0) recyclerView.setAdapter(null);
            for (int i = 0; i < arrschedule.length(); i++) {
                Schedule schedule = new Schedule();
                schedule.setID(arrschedule.getJSONObject(i).getString("ID"));
                Log.i("SCH_ID",arrschedule.getJSONObject(i).getString("ID"));
                // Globals.getFormattedDate can throw ParseException, which the catch below reports
                // along with JSON errors.
                schedule.setCREATED_AT(Globals.getFormattedDate(arrschedule.getJSONObject(i).getString("CREATED_AT")));
                schedule.setSTART_TIME(arrschedule.getJSONObject(i).getString("START_TIME"));
                schedule.setEND_TIME(arrschedule.getJSONObject(i).getString("END_TIME"));
                schedule.setNAME(arrschedule.getJSONObject(i).getString("NAME"));
                schedule.setRESULT_PUBLISH_TIME(arrschedule.getJSONObject(i).getString("RESULT_TIME"));
                schedule.setSTATUS(arrschedule.getJSONObject(i).getString("STATUS"));
                schedule.setGAME_MASTER_SCHEDULE_ID(arrschedule.getJSONObject(i).getString("GAME_MASTER_SCHEDULE_ID"));
                schedule.setGAME_WIN_NUMBER(arrschedule.getJSONObject(i).getString("GAME_WIN_NUMBER"));
                schedule.setGAME_WIN_NUMBER_1(arrschedule.getJSONObject(i).getString("GAME_WIN_NUMBER_1"));
                schedule.setGAME_WIN_NUMBER_2(arrschedule.getJSONObject(i).getString("GAME_WIN_NUMBER_2"));
                schedule.setGAME_WIN_NUMBER_3(arrschedule.getJSONObject(i).getString("GAME_WIN_NUMBER_3"));
                schedule.setRESULT_PUBLISH(arrschedule.getJSONObject(i).getString("RESULT_PUBLISH"));
                // Category name and id come from the arguments, not from the reply, so every row
                // carries the category this screen was opened for.
                schedule.setCATEGORY_NAME(CATEGORY_NAME);
                schedule.setCATEGORY_ID(CATEGORY_ID);
                list.add(schedule);
                // The adapter is set inside the loop, so rows parsed before an exception are still
                // shown.
                gamelistAdapter = new GamelistAdapter_res(list,
                        getActivity());
                VerticalLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(VerticalLayout);
                recyclerView.setAdapter(gamelistAdapter);

            }

        } catch (JSONException | ParseException e) {
            e.printStackTrace();
            // Once the user has left this screen the reply is only logged.
            if (getActivity() != null) Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

}
