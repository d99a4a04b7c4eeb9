/*
 * Turns a JSON array of schedules, passed in the fragment arguments under "pdata", into Schedule
 * objects. Each object is tagged with the "catname" and "catid" arguments and shown in a vertical
 * list through GamelistAdapter. All work happens once in onCreateView. When there are no
 * arguments, the RecyclerView gets a layout manager but no adapter.
 */
package com.cydano.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydano.R;
import com.cydano.adapters.GamelistAdapter;
import com.cydano.adapters.GamelistAdapter_res;
import com.cydano.models.Schedule;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class fragmnet_game_result extends Fragment {


    private RecyclerView recyclerView;
    RecyclerView.LayoutManager RecyclerViewLayoutManager;
    LinearLayoutManager VerticalLayout;
    private GamelistAdapter_res gamelistAdapter;
    private ArrayList<Schedule> gameListing;
    private String gameListstr;
    String CATEGORY_NAME="";
    String CATEGORY_ID="";

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gamelist, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);

        RecyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(RecyclerViewLayoutManager);
        // Without arguments the fields keep their defaults and nothing is parsed.
        Bundle b = getArguments();
        if(b!= null) {
            gameListstr = b.getString("pdata");
            CATEGORY_NAME = b.getString("catname");
            CATEGORY_ID = b.getString("catid");
            Log.i("schedule_arr",gameListstr);
            // A local list built from scratch on each view creation.
            ArrayList<Schedule> gameListing = new ArrayList<>();
            try {

                JSONArray array = new JSONArray(gameListstr);
                for (int i = 0; i < array.length(); i++) {
                    Schedule gmeList = new Schedule();
                    // getString throws JSONException when a key is absent. The catch then stops
                    // the loop, and rows added before the bad element stay shown, because an
                    // adapter is attached after every row.
                    gmeList.setID(array.getJSONObject(i).getString("ID"));
                    Log.i("SCH_ID",array.getJSONObject(i).getString("ID"));
                    gmeList.setCREATED_AT(array.getJSONObject(i).getString("CREATED_AT"));
                    gmeList.setSTART_TIME(array.getJSONObject(i).getString("START_TIME"));
                    gmeList.setEND_TIME(array.getJSONObject(i).getString("END_TIME"));
                    gmeList.setNAME(array.getJSONObject(i).getString("NAME"));
                    gmeList.setRESULT_PUBLISH_TIME(array.getJSONObject(i).getString("RESULT_PUBLISH_TIME"));
                    gmeList.setSTATUS(array.getJSONObject(i).getString("STATUS"));
                    gmeList.setGAME_MASTER_SCHEDULE_ID(array.getJSONObject(i).getString("GAME_MASTER_SCHEDULE_ID"));
                    // Category values come from the arguments, not from the JSON, so every row
                    // gets the same name and id.
                    gmeList.setCATEGORY_NAME(CATEGORY_NAME);
                    gmeList.setCATEGORY_ID(CATEGORY_ID);


                    gameListing.add(gmeList);

                    // A new adapter is built over the same growing list for each row. The last one
                    // attached covers all rows parsed.
                    GamelistAdapter adapter = new GamelistAdapter(gameListing, getActivity());
                    VerticalLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(VerticalLayout);
                    recyclerView.setAdapter(adapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return view;
    }

}
