/*
 * Loads every game category with its schedules and shows the categories in a two-column grid.
 * onCreateView sets up the grid and immediately calls callScheduleList, which shows a progress
 * dialog and posts a search with empty filter values, sorted by creation time. onSuccess dismisses
 * the dialog, turns each entry of data.DATA into a GameCat and gives the list to a
 * RecyclerViewAdapter_sch. onFailure only dismisses the dialog.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydano.R;
import com.cydano.adapters.RecyclerViewAdapter_sch;
import com.cydano.models.GameCat;
import com.cydano.network.PostJson_API_Request;
import com.cydano.network.StringRequestListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.zip.DataFormatException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fragment_cat_selection extends Fragment  implements StringRequestListener {
    /**
     * Rebuilt from scratch on each successful response.
     */
    ArrayList<GameCat> GameList;
    RecyclerView recyclerView2;

    GridLayoutManager GridLayout;
    RecyclerViewAdapter_sch RecyclerViewHorizontalAdapter_res;

    int RecyclerViewItemPosition;
    ProgressDialog pDialog;

    public fragment_cat_selection() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_cat_selection, container, false);
        recyclerView2  = (RecyclerView)rootView. findViewById(R.id.recyclerview2);
        // Two-column grid for the categories
        GridLayout = new GridLayoutManager(getActivity(), 2);
        recyclerView2.setLayoutManager(GridLayout);
        // Also creates pDialog, which both callbacks rely on, so it has to run before any response
        // can arrive.
        callScheduleList();
        return rootView;

    }

    @Override
    public void onSuccess(String result, String tag) throws JSONException, ParseException, DataFormatException {

        // The tag is not checked, so any response delivered here is parsed as a category list.
        Log.i("result_cat",result);
        pDialog.dismiss();
        JSONObject output= new JSONObject(result);
        // A non-success status leaves the grid without an adapter.
        if(output.getString("status").equalsIgnoreCase("success"))
        {
            GameList=new ArrayList<GameCat>();
            // The expected shape is output.data.DATA as an array. An empty array skips the loop,
            // so no adapter is set.
            JSONArray resultSet=output.getJSONObject("data").getJSONArray("DATA");
            for (int i =0;i<resultSet.length();i++)
            {
                GameCat ct=new GameCat();
                ct.setID(resultSet.getJSONObject(i).getString("ID"));
                ct.setCATEGORY_ID(resultSet.getJSONObject(i).getString("CATEGORY_ID"));
                ct.setCATEGORY_NAME(resultSet.getJSONObject(i).getString("CATEGORY_NAME"));
                // SCHEDULE_DETAILS is kept both as a JSONArray and as its serialized string on the
                // same GameCat.
                ct.setSCHEDULES_JARR(resultSet.getJSONObject(i).getJSONArray("SCHEDULE_DETAILS"));
                ct.setSCHEDULE_STR(resultSet.getJSONObject(i).getJSONArray("SCHEDULE_DETAILS").toString());
                ct.setSTATUS(resultSet.getJSONObject(i).getString("STATUS"));
                GameList.add(ct);

                Log.i("gamelist_size",GameList.size()+">>>");
                // The adapter is recreated on every pass with the same growing list, so after the
                // last pass the grid shows every category.
                recyclerView2.setLayoutManager(GridLayout);
                RecyclerViewHorizontalAdapter_res = new RecyclerViewAdapter_sch(GameList);
                recyclerView2.setAdapter(RecyclerViewHorizontalAdapter_res);
                RecyclerViewHorizontalAdapter_res.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(int result_code, String error_message) {
        pDialog.dismiss();
    }

    /**
     * Both search clauses, a NAME LIKE clause and a CATEGORY_ID equals clause, carry empty
     * FIELD_VALUE strings, and results are sorted by CREATED_AT ascending. The body goes to
     * /getAllGameSchedule with the tag "gamelist".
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
            Toast.makeText(getActivity(),"error: "+ex.getMessage(), Toast.LENGTH_LONG).show();
            // pDialog is created at the start of the try block, so it is normally present here to
            // dismiss.
            pDialog.dismiss();
        }
    }
}
