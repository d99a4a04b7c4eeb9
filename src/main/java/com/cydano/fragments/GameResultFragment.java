/*
 * Shows game categories for the current date and, for the chosen category, results dated between
 * prevdate and curdate. onCreateView builds the views and starts getCurrentDate, whose success
 * stores curdate and calls callGameList. That response fills GameList, puts the first category
 * into catid and calls callGameResult, whose response rebuilds the result list. Category taps and
 * the refresh button rerun callGameResult with the same curdate and prevdate. Both POST responses
 * come back through onSuccess, told apart by the type tag each request passes, and every step
 * shares the single pDialog field, so only the latest dialog gets dismissed.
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
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.cydano.network.Constants;
import com.cydano.R;
import com.cydano.adapters.AllGameResAdapter;
import com.cydano.adapters.GameResultAdapter;
import com.cydano.models.GameCat;
import com.cydano.models.Result;
import com.cydano.models.Schedule;
import com.cydano.network.PostJson_API_Request;
import com.cydano.network.StringRequestListener;
import com.cydano.utilities.Globals;
import com.cydano.utilities.UserSessionManager;
import com.cydano.viewmodel.MainViewModel;
import com.cydano.utilities.MyBaseApplication;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.zip.DataFormatException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameResultFragment extends Fragment implements StringRequestListener, GameResultAdapter.GameResultItemClickListener {
    private static final String TAG = "GameResultFragment";
    View view;
    RecyclerView rv_game_cat, rv_game_result;
    MainViewModel mainViewModel;
    /**
     * Categories from the last gamelist response, in the order received; the grid adapter is built
     * over this list, so selectedPos and onItemClick positions index into it.
     */
    ArrayList<GameCat> GameList = new ArrayList<>();
    /**
     * Replaced, not cleared, on every gameresult response, which is why initRecyclerView is rerun
     * to bind a new adapter to the new object.
     */
    ArrayList<Result> ResultListing = new ArrayList<Result>();
    /**
     * Scratch list, rebuilt for each result row and handed to that row's Result; after a response
     * it holds the last row's schedules.
     */
    ArrayList<Schedule> gameListing = new ArrayList<Schedule>();
    GameResultAdapter gameResultAdapter;
    ProgressDialog pDialog;
    UserSessionManager sessionManager;
    Button btn_refresh;
    LinearLayoutManager layoutManager;
    AllGameResAdapter allGameResAdapter;
    /**
     * All start as empty strings: curdate until the date lookup succeeds, catid until a category
     * is known. callGameResult reads catid from this field, so every caller sets it before
     * calling.
     */
    String curdate = "", prevdate = "", catid = "";
    /**
     * Index of the last tapped category; it is 0 until a tap, so refresh then reloads the first
     * category, matching the catid set after the game list loads.
     */
    int selectedPos = 0;
    int page = 0;
    /**
     * Static, so one value is shared by every instance of this fragment; each gameresult response
     * overwrites it with TOTAL.
     */
    private static int NUMBER_OF_ITEMS;
    private static final int MAX_ITEMS_PER_REQUEST = 10;


    /**
     * initView must run before initRecyclerView and setListener, because they use the views it
     * finds; it also sets prevdate. The dialog shown here covers only the date lookup and is
     * dismissed by getCurrentDate's callbacks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_game_result2, container, false);
        // Scoped to the hosting activity, so other fragments of that activity get the same
        // MainViewModel instance.
        mainViewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);
        initView();
        initRecyclerView();
        setListener();
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        getCurrentDate();
        return view;
    }


    /**
     * curdate is set only here, from the Asia/Kolkata time service rather than the device clock.
     * The game list is requested only after this succeeds.
     */
    private void getCurrentDate() {
        String URL = Constants.dateUrl;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                response -> {
                    pDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // curdate is sent as GAME_DATE in both request bodies, so the converted
                        // datetime string is what both filters compare against.
                        curdate = Globals.getGMTToFormattedDate(jsonObject.getString("datetime"));
                        // Chained here so the game list is requested only once curdate holds the
                        // fetched date.
                        callGameList(curdate);
                    } catch (Exception e) {
                        // A body without datetime, or one Globals can't convert, ends here and
                        // gets the same Retry offer as a network error.
                        e.printStackTrace();
                        Globals.offerDateRetry(getView(), v -> getCurrentDate());
                    }
                },
                error -> {
                    // The user may ask again; the Retry runs only while this screen is shown.
                    pDialog.dismiss();
                    Globals.offerDateRetry(getView(), v -> getCurrentDate());
                });
        // Each attempt waits up to 60 s per socket, with Volley's default retry count and backoff,
        // before the error callback offers Retry.
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // Caching is off, so each attempt fetches a fresh date instead of reusing a stored
        // response.
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = MyBaseApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    private void setListener() {
        btn_refresh.setOnClickListener(view -> {
            try {
                // Reads selectedPos rather than the current catid, so refresh reloads the tapped
                // category; while GameList is still empty, get throws and the catch turns the tap
                // into a no-op.
                catid = GameList.get(selectedPos).getCATEGORY_ID();
                callGameResult(curdate, prevdate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void callGameList(String date) {

        try {
            // Assigning a new dialog to pDialog means the next onSuccess or onFailure dismisses
            // this one.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading Games...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

            Log.i("mydate", date);
            // Asks for games whose GAME_DATE equals date, in ACTIVE categories only; the name and
            // category filters are sent with empty values.
            String json = "{\"filters\":{\"search\":[\n" + "\t" +
                    "{\"FIELD_NAME\":\"GAME_MASTER.NAME\",\"FIELD_VALUE\":\"\",\"OPT\":\"LIKE\"},\n" +
                    "\t{\"FIELD_NAME\":\"GAME_MASTER.CATEGORY_ID\",\"FIELD_VALUE\":\"\",\"OPT\":\"=\"},\n" +
                    "\t{\"FIELD_NAME\":\"GAME_MASTER.GAME_DATE\",\"FIELD_VALUE\":\"" + date + "\",\"OPT\":\"=\"},\n" +
                    "\t{\"FIELD_NAME\":\"GAME_CATEGORY.STATUS\",\"FIELD_VALUE\":\"ACTIVE\",\"OPT\":\"=\"}\n" + "\t" +
                    "],\"sortFilter\":\n" + "\t" +
                    "{\"FIELD_NAME\":\"GAME_MASTER.GAME_DATE\",\"SORT_ORDER\":\"DSC\"}}}";
            JSONObject jsonObject = new JSONObject(json);
            // The request object is not kept: this fragment is passed as its listener, and
            // gamelist is the tag onSuccess switches on.
            PostJson_API_Request postJson_api_request = new PostJson_API_Request(getActivity(),jsonObject, this, "/getAllGame?_format=json&skip=0", "gamelist");

        } catch (Exception e) {
            // If building the body or the request throws, the message is toasted and the dialog
            // just shown is closed.
            Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            pDialog.dismiss();
        }

    }


    private void initView() {
        try {
            rv_game_cat = view.findViewById(R.id.rv_game_cat);
            rv_game_result = view.findViewById(R.id.rv_game_result);
            btn_refresh = view.findViewById(R.id.btn_refresh);
            // Computed once, from Globals with pattern yyyy-MM-dd and 30, and reused as the lower
            // GAME_DATE bound of every result request.
            prevdate = Globals.getBeforeDateFromCurrentDate("yyyy-MM-dd", 30);
            sessionManager = new UserSessionManager(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dismisses whichever dialog pDialog holds at this point, the one from the request that
     * started most recently.
     */
    @Override
    public void onSuccess(String result, String type) throws JSONException, ParseException, DataFormatException {
        pDialog.dismiss();
        switch (type) {
            case "gamelist":
                Log.i("gamelist",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A status other than success leaves GameList, the grid and the refresh button
                    // as they were.
                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("DATA");
                        // TOTAL arrives as a string and is parsed; 0 or less hides refresh and
                        // leaves any earlier categories shown.
                        if(Integer.parseInt(jsonObject.getJSONObject("data").getString("TOTAL"))>0) {
                            btn_refresh.setVisibility(View.VISIBLE);
                            // Cleared before refilling so a repeated response doesn't append
                            // duplicate categories.
                            GameList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                GameCat gameCat = new GameCat();
                                gameCat.setID(jsonArray.getJSONObject(i).getString("ID"));
                                gameCat.setCATEGORY_ID(jsonArray.getJSONObject(i).getString("CATEGORY_ID"));
                                gameCat.setCATEGORY_NAME(jsonArray.getJSONObject(i).getString("CATEGORY_NAME"));
                                // The schedule array is kept both as a JSONArray and as its string
                                // form.
                                gameCat.setSCHEDULES_JARR(jsonArray.getJSONObject(i).getJSONArray("SCHEDULE_DETAILS"));
                                gameCat.setSCHEDULE_STR(jsonArray.getJSONObject(i).getJSONArray("SCHEDULE_DETAILS").toString());
                                gameCat.setSTATUS(jsonArray.getJSONObject(i).getString("STATUS"));
                                GameList.add(gameCat);
                            }
                            // A grid of 4 columns; a new adapter is built on each response, with
                            // this fragment as its click listener.
                            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
                            gameResultAdapter = new GameResultAdapter(getActivity(), GameList, this);
                            rv_game_cat.setLayoutManager(layoutManager);
                            rv_game_cat.setAdapter(gameResultAdapter);
                            // The first category is selected by default and its results loaded at
                            // once, matching selectedPos 0. If DATA is empty while TOTAL is
                            // positive, get(0) throws and the catch ends the branch.
                            catid = GameList.get(0).getCATEGORY_ID();
                            callGameResult(curdate, prevdate);
                        }
                        else {
                            btn_refresh.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Unlike gamelist, status is not checked. A body without data or DATA throws, and the
            // catch keeps the previous adapter on screen, because the rebuild below is never
            // reached.
            case "gameresult":
                try {
                    page++;
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jobj = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = jobj.getJSONArray("DATA");
                    ResultListing = new ArrayList<>();
                    NUMBER_OF_ITEMS=jobj.getInt("TOTAL");
                    // An empty DATA skips the loop, so the rebuilt adapter shows an empty list and
                    // the old results disappear.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONArray scheduleListArr = jsonArray.getJSONObject(i).getJSONArray("SCHEDULE_DETAILS");
                            // A new list per row, so each Result keeps its own schedules instead
                            // of all rows sharing one.
                            gameListing = new ArrayList<Schedule>();
                            for (int j = 0; j < scheduleListArr.length(); j++) {
                                Schedule schObj = new Schedule();
                                schObj.setID(scheduleListArr.getJSONObject(j).getString("ID"));
                                // Only CREATED_AT goes through Globals formatting; START_TIME,
                                // END_TIME and RESULT_TIME are stored as received.
                                schObj.setCREATED_AT(Globals.getFormattedDate(scheduleListArr.getJSONObject(j).getString("CREATED_AT")));
                                schObj.setSTART_TIME(scheduleListArr.getJSONObject(j).getString("START_TIME"));
                                schObj.setEND_TIME(scheduleListArr.getJSONObject(j).getString("END_TIME"));
                                schObj.setNAME(scheduleListArr.getJSONObject(j).getString("NAME"));
                                schObj.setRESULT_PUBLISH_TIME(scheduleListArr.getJSONObject(j).getString("RESULT_TIME"));
                                schObj.setSTATUS(scheduleListArr.getJSONObject(j).getString("STATUS"));
                                schObj.setGAME_MASTER_SCHEDULE_ID(scheduleListArr.getJSONObject(j).getString("GAME_MASTER_SCHEDULE_ID"));
                                schObj.setGAME_WIN_NUMBER(scheduleListArr.getJSONObject(j).getString("GAME_WIN_NUMBER"));
                                schObj.setGAME_WIN_NUMBER_1(scheduleListArr.getJSONObject(j).getString("GAME_WIN_NUMBER_1"));
                                schObj.setGAME_WIN_NUMBER_2(scheduleListArr.getJSONObject(j).getString("GAME_WIN_NUMBER_2"));
                                schObj.setGAME_WIN_NUMBER_3(scheduleListArr.getJSONObject(j).getString("GAME_WIN_NUMBER_3"));
                                schObj.setRESULT_PUBLISH(scheduleListArr.getJSONObject(j).getString("RESULT_PUBLISH"));
                                // Category fields are blanked on each schedule, and the category
                                // name is kept once on the Result instead.
                                schObj.setCATEGORY_NAME("");
                                schObj.setCATEGORY_ID("");
                                gameListing.add(schObj);
                                Log.i("size_gameListing",gameListing.size()+"");
                                Log.i("schobj",schObj.toString());
                            }

                            // One Result per DATA row, holding its date, category name and
                            // schedules, appended in the order received, which the request asks to
                            // be GAME_DATE descending.
                            Result resObj = new Result();
                            resObj.setGAME_DATE(jsonArray.getJSONObject(i).getString("GAME_DATE"));
                            resObj.setGAME_CAT(jsonArray.getJSONObject(i).getString("CATEGORY_NAME"));
                            resObj.setGameListing(gameListing);
                            ResultListing.add(resObj);
                            Log.i("result_list_size",ResultListing.size()+"");
                        }
                    }
                    // Needed because ResultListing now refers to a new list, so a fresh adapter is
                    // bound to it.
                    initRecyclerView();
                    allGameResAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailure(int status, String response) {
        // Failures only log here. There is no Retry, unlike the date lookup.
        pDialog.dismiss();
        Log.i("Error_Dashboard",status+":"+response);
    }

    /**
     * Builds a new layout manager and adapter on each call. The call from onCreateView binds the
     * still-empty ResultListing, and later calls bind each response's fresh list.
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity());
        // Tells RecyclerView that adapter changes don't change its own size, so item updates skip
        // a full relayout.
        rv_game_result.setHasFixedSize(true);
        rv_game_result.setLayoutManager(layoutManager);
        allGameResAdapter = new AllGameResAdapter(ResultListing, getActivity());
        rv_game_result.setAdapter(allGameResAdapter);
    }

    /**
     * Stores the position for the refresh button and reloads results for that category over the
     * same date range; an index outside GameList throws and is swallowed.
     */
    @Override
    public void onItemClick(int position) {
        try {
            selectedPos = position;
            catid = GameList.get(position).getCATEGORY_ID();
            callGameResult(curdate, prevdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both arguments go into the filter as given, so callers pass the later date first: with
     * (curdate, prevdate), GAME_DATE must be at least prevdate and at most curdate, within catid
     * and ACTIVE categories. Before the date lookup succeeds, the upper bound is sent as an empty
     * string.
     */
    public void callGameResult(String todate, String fromdate) {
        try {

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Updating Result...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            Log.i("mydate", todate + " : " + fromdate);

            String data = "{\"filters\":{\"search\":[\n" + "\t" +
                    "{\"FIELD_NAME\":\"GAME_MASTER.NAME\",\"FIELD_VALUE\":\"\",\"OPT\":\"LIKE\"},\n" +
                    "\t{\"FIELD_NAME\":\"GAME_CATEGORY.STATUS\",\"FIELD_VALUE\":\"ACTIVE\",\"OPT\":\"=\"},\n" +
                    "\t{\"FIELD_NAME\":\"GAME_MASTER.CATEGORY_ID\",\"FIELD_VALUE\":\"" + catid + "\",\"OPT\":\"=\"},\n" +
                    "\t{\"FIELD_NAME\":\"GAME_MASTER.GAME_DATE\",\"FIELD_VALUE\":\"" + fromdate + "\",\"OPT\":\">=\"},\n" +
                    "\t{\"FIELD_NAME\":\"GAME_MASTER.GAME_DATE\",\"FIELD_VALUE\":\"" + todate + "\",\"OPT\":\"<=\"}\n\n" + "\t" +
                    "],\"sortFilter\":\n" + "\t" +
                    "{\"FIELD_NAME\":\"GAME_MASTER.GAME_DATE\",\"SORT_ORDER\":\"DESC\"}}}";

            JSONObject jsonObject = new JSONObject(data);
            // Same endpoint as callGameList; the gameresult tag routes the response to the second
            // onSuccess branch.
            PostJson_API_Request postJson_api_request = new PostJson_API_Request(getActivity(),jsonObject, this, "/getAllGame?_format=json&skip=0", "gameresult");
        } catch (Exception e) {
            Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            pDialog.dismiss();
        }
    }

}
