/*
 * Shows a vertical list of game schedules for one category, built from a JSON array string passed
 * in the fragment arguments under "pdata" together with "catname" and "catid". onCreateView parses
 * each array element into a Schedule, stamps it with the category name and id, and hands the
 * growing list to a GamelistTimeAdapter. The class also has a helper that formats today's date,
 * one that checks whether a clock time has passed, and callScheduleList, which posts a schedule
 * search with this fragment as the response listener.
 */
package com.cydano.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydano.R;
import com.cydano.adapters.GamelistTimeAdapter;
import com.cydano.models.Schedule;
import com.cydano.network.PostJson_API_Request;
import com.cydano.network.StringRequestListener;
import com.cydano.utilities.Globals;

import java.text.ParseException;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.zip.DataFormatException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fragmentGameTiming extends Fragment  implements StringRequestListener {
    /**
     * Raw JSON array text from the "pdata" argument; each element must carry ID, CREATED_AT,
     * START_TIME, END_TIME, NAME, RESULT_TIME and STATUS as strings.
     */
    private String gameListstr ;
    /**
     * Copied onto every parsed Schedule; the "catname" and "catid" arguments overwrite these, and
     * Bundle.getString gives null for a missing key.
     */
    String CATEGORY_NAME="";
    String CATEGORY_ID="";

    public fragmentGameTiming() {
    }

    ProgressDialog pDialog;
    private GamelistTimeAdapter gamelistAdapter;
    private RecyclerView recyclerView;
    private ArrayList<Schedule> gameListing;
    LinearLayoutManager VerticalLayout;
    RecyclerView.LayoutManager RecyclerViewLayoutManager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_gamelist, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // A default layout manager is set before any adapter exists, so the list can still lay out
        // when there are no arguments or parsing fails.
        RecyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        // set RecyclerView to layout out its items with the LayoutManager
        recyclerView.setLayoutManager(RecyclerViewLayoutManager);

        Bundle bundle = this.getArguments();
        // Without arguments nothing is parsed and the list stays empty.
        if (bundle != null) {
            gameListstr= bundle.getString("pdata");
            CATEGORY_NAME= bundle.getString("catname");
            CATEGORY_ID= bundle.getString("catid");
            Log.i("schedule_arr",gameListstr);
            ArrayList<Schedule> scheduleList=new ArrayList<Schedule>();
            JSONArray resultSet= null;
            try {
                // Malformed text throws JSONException here, which the catch below handles, and no
                // rows are shown.
                resultSet = new JSONArray(gameListstr);
                for (int i =0;i<resultSet.length();i++)
                {
                    Schedule ct=new Schedule();
                    ct.setID(resultSet.getJSONObject(i).getString("ID"));
                    // CREATED_AT goes through Globals.getFormattedDate, which can throw
                    // ParseException; that ends the loop at this element.
                    ct.setCREATED_AT(Globals.getFormattedDate(resultSet.getJSONObject(i).getString("CREATED_AT")));
                    ct.setSTART_TIME(resultSet.getJSONObject(i).getString("START_TIME"));
                    ct.setEND_TIME(resultSet.getJSONObject(i).getString("END_TIME"));
                    ct.setNAME(resultSet.getJSONObject(i).getString("NAME"));
                    ct.setRESULT_PUBLISH_TIME(resultSet.getJSONObject(i).getString("RESULT_TIME"));
                    ct.setSTATUS(resultSet.getJSONObject(i).getString("STATUS"));
                    ct.setCATEGORY_NAME(CATEGORY_NAME);
                    ct.setCATEGORY_ID(CATEGORY_ID);
                    scheduleList.add(ct);
                    // The adapter and vertical layout manager are rebuilt on every pass over the
                    // same growing list, so after the last pass the view holds all entries; if
                    // element three fails to parse, the two already added stay visible.
                    GamelistTimeAdapter adapter = new GamelistTimeAdapter(scheduleList,getActivity());
                    VerticalLayout = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(VerticalLayout);

                }
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
        }
        return rootView;
    }

    public String getCurrentDate(){

        // Gives a four-digit year, two-digit month and two-digit day joined by hyphens; the same
        // string is printed to standard output and returned.
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        LocalDateTime now = LocalDateTime.now();
        System.out.println(dtf.format(now));
        return dtf.format(now);
    }
    /**
     * Parses an ISO-8601 local time such as "14:30" or "14:30:00" and returns true only when the
     * current clock time is strictly later. At 15:00, "14:30" gives true and "15:00" gives false.
     * Only the time of day is compared, not the date, and unparsable text throws
     * DateTimeParseException.
     */
    public boolean isLate(String time){
        LocalTime now = LocalTime.now();
        LocalTime time1 = LocalTime.parse(time);

        if(now.isAfter(time1)){
            return true;
        }else
            return false;
    }

    /**
     * Shows a progress dialog, then posts a fixed filter body with empty values for a NAME LIKE
     * clause and a CATEGORY_ID equals clause, sorted by CREATED_AT ascending, to
     * /getAllGameSchedule with the tag "gamelist". The reply arrives through this class's
     * onSuccess or onFailure.
     */
    public void callScheduleList() {
        try{
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading Categories...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            JSONObject params = null;
            String postBody = "{\"filters\":{\"search\":[\n" +
                    "\t{\"FIELD_NAME\":\"GAME_SCHEDULE.NAME\",\"FIELD_VALUE\":\"\",\"OPT\":\"LIKE\"},\n" +
                    "\t{\"FIELD_NAME\":\"GAME_SCHEDULE.CATEGORY_ID\",\"FIELD_VALUE\":\"\",\"OPT\":\"=\"}\n" +
                    "\t],\"sortFilter\":\n" +
                    "\t{\"FIELD_NAME\":\"GAME_SCHEDULE.CREATED_AT\",\"SORT_ORDER\":\"ASC\"}}}";
            params = new JSONObject(postBody);
            new PostJson_API_Request(getActivity(),params,this,"/getAllGameSchedule?_format=json","gamelist");
        }
        catch(Exception ex)
        {
            // pDialog is created first in the try block, so it is normally present here to be
            // dismissed.
            Toast.makeText(getActivity(),"error: "+ex.getMessage(), Toast.LENGTH_LONG).show();
            pDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(String result, String tag) throws JSONException, ParseException, DataFormatException {

    }

    @Override
    public void onFailure(int result_code, String error_message) {

    }
}
