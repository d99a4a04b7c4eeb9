/*
 * Shows the game categories for the current server date as a four-column grid, and below it the
 * signed-in user's plays for one chosen category. The flow is a chain: onCreateView reads the user
 * id, getCurrentDate fetches the date, and callGameList requests the day's games. The "gamelist"
 * reply builds the grid and picks the first category, whose history request then fills the lower
 * list. Tapping another category repeats only that last request. curdate must be set before any
 * history request, and pDialog is replaced by every request, so each reply dismisses the dialog
 * shown last.
 */
package com.cydano.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.cydano.network.Constants;
import com.cydano.R;
import com.cydano.adapters.GameHistoryAdapter2;
import com.cydano.adapters.GameResultAdapter;
import com.cydano.models.GameCat;
import com.cydano.models.GameHistory;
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

public class GameHistoryFragment extends Fragment implements StringRequestListener, GameResultAdapter.GameResultItemClickListener {

    View view;
    RecyclerView rv_game_cat, rv_game_history;
    GameResultAdapter gameResultAdapter;
    UserSessionManager userSessionManager;
    String user_id;
    GameHistoryAdapter2 gameHistoryAdapter;
    /**
     * Reassigned by each request method; onSuccess and onFailure dismiss whichever instance was
     * assigned most recently.
     */
    ProgressDialog pDialog;
    TextView tv_no_data;
    MainViewModel mainViewModel;
    /**
     * Filled from the "gamelist" reply in server order; grid positions passed to onItemClick index
     * into this list.
     */
    ArrayList<GameCat> GameList = new ArrayList<>();
    /**
     * Stays null until the first "history" reply with TOTAL above zero; each such reply then
     * builds a new list.
     */
    ArrayList<GameHistory> gameTransList;
    /**
     * Starts empty; set to the first category when the game list loads, and to the tapped category
     * afterwards.
     */
    String catid = "";
    /**
     * Set only when the date service replies successfully; both request bodies depend on it.
     */
    String curdate;
    int selectedPos = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated before initView, because initView looks up its views through this field.
        view = inflater.inflate(R.layout.fragment_game_history2, container, false);
        // The ViewModel is scoped to the host activity, so it outlives this fragment's view.
        mainViewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);
        // Runs before any request so user_id is ready when the history body is built.
        initView();
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        // This dialog is dismissed by either callback in getCurrentDate.
        pDialog.show();
        getCurrentDate();
        return view;
    }

    // Fetches the current date from a time service and offers Retry on failure
    private void getCurrentDate() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Constants.dateUrl,
                response -> {
                    pDialog.dismiss();
                    JSONObject json_obj = null;
                    try {
                        json_obj = new JSONObject(response);
                        // A missing "datetime" key, a reply that is not JSON or a failed
                        // conversion all land in the catch below and offer Retry instead of
                        // loading games.
                        curdate = Globals.getGMTToFormattedDate(json_obj.getString("datetime"));
                        // Games are requested only after the date is known, so the later history
                        // request always has curdate set.
                        callGameList(curdate);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Globals.offerDateRetry(getView(), v -> getCurrentDate());
                    }
                }, error -> {
                    pDialog.dismiss();
                    Globals.offerDateRetry(getView(), v -> getCurrentDate());
                });
        int socketTimeout = 60000;
        // Each attempt waits 60000 ms and is retried once with backoff 1.0, so the second try also
        // waits 60 s. That is up to about 120 s before the error callback fires.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        stringRequest.setRetryPolicy(policy);
        // Turns off Volley's response cache, so every call, including a Retry, asks the time
        // service again.
        stringRequest.setShouldCache(false);

        // Uses the application-wide Volley queue rather than one owned by this fragment.
        RequestQueue requestQueue = MyBaseApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Requests the games scheduled for the given date. The reply comes back to onSuccess with tag
     * "gamelist", or to onFailure.
     */
    public void callGameList(String date) {
        try {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading Games...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            JSONObject postjson;
            Log.i("mydate", date);
            // Filters by game date and ACTIVE category status, and sorts by game date descending;
            // the name and category filters are sent empty. The date is spliced into the JSON
            // text, so a value containing a quote makes the JSONObject parse throw, which the
            // catch reports.
            String postdata = "{\"filters\":{\"search\":[\n" +
                    "\t{\"FIELD_NAME\":\"GAME_MASTER.NAME\",\"FIELD_VALUE\":\"\",\"OPT\":\"LIKE\"},\n" +
                    "\t{\"FIELD_NAME\":\"GAME_MASTER.CATEGORY_ID\",\"FIELD_VALUE\":\"\",\"OPT\":\"=\"},\n" +
                    "\t{\"FIELD_NAME\":\"GAME_MASTER.GAME_DATE\",\"FIELD_VALUE\":\"" + date + "\",\"OPT\":\"=\"},\n" +
                    "\t{\"FIELD_NAME\":\"GAME_CATEGORY.STATUS\",\"FIELD_VALUE\":\"ACTIVE\",\"OPT\":\"=\"}\n" +
                    "\t],\"sortFilter\":\n" +
                    "\t{\"FIELD_NAME\":\"GAME_MASTER.GAME_DATE\",\"SORT_ORDER\":\"DESC\"}}}";

            postjson = new JSONObject(postdata);
            new PostJson_API_Request(getActivity(), postjson, this, "/getAllGame?_format=json&skip=0",
                    "gamelist");
        } catch (Exception e) {
            Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            // Closes the dialog opened above so a failed build does not leave it on screen.
            pDialog.dismiss();
        }
    }

    /**
     * Requests the user's plays for one category. The reply comes back to onSuccess with tag
     * "history".
     */
    public void callGameHistorybyDate(String date, String categoryId) {

        JSONObject postjson = null;
        try {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Fetching Game History...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            // Filters on user_id from initView, the curdate field, RESULT_PUBLISH 0 and the
            // category id, newest plays first.
            String postdata = "{\"filters\":{\"search\":[\n" +
                    "\t{\"FIELD_NAME\":\"USER_GAME_PLAY.USER_ID\",\"FIELD_VALUE\":\"" + user_id + "\",\"OPT\":\"=\"},\n" +
                    "    {\"FIELD_NAME\":\"USER_GAME_PLAY.RESULT_PUBLISH\",\"FIELD_VALUE\":0,\"OPT\":\"=\"},\n" +
                    "    {\"FIELD_NAME\":\"USER_GAME_PLAY.DATE\",\"FIELD_VALUE\":\"" + curdate + "\",\"OPT\":\"=\"},\n" +
                    "    {\"FIELD_NAME\":\"USER_GAME_PLAY.GAME_CATEGORY\",\"FIELD_VALUE\":\"" + categoryId + "\",\"OPT\":\"=\"}\n\n\n" +
                    "\t],\"sortFilter\":\n" +
                    "\t{\"FIELD_NAME\":\"USER_GAME_PLAY.CREATED_AT\",\"SORT_ORDER\":\"DESC\"}}}";

            postjson = new JSONObject(postdata);
            new PostJson_API_Request(getActivity(), postjson, this, "/getAllGameHistory?_format=json&take=30000",
                    "history");

        } catch (Exception e) {
            Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            pDialog.dismiss();
        }
    }

    /**
     * Caches the list views and the no-data label, and reads the user id once from the session.
     */
    private void initView() {
        rv_game_cat = view.findViewById(R.id.rv_game_cat);
        rv_game_history = view.findViewById(R.id.rv_game_history);
        tv_no_data = view.findViewById(R.id.tv_no_data);
        userSessionManager = new UserSessionManager(getActivity());
        user_id = userSessionManager.getUserId();
    }

    /**
     * tag is the one passed to PostJson_API_Request ("gamelist" or "history").
     */
    @Override
    public void onSuccess(String result, String tag) throws JSONException, ParseException, DataFormatException {
        // The dialog is dismissed before parsing, so it closes even when the reply cannot be read.
        pDialog.dismiss();
        switch (tag) {
            case "gamelist":
                Log.i("gamelist", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        JSONArray value_array = jsonObject.getJSONObject("data").getJSONArray("DATA");
                        // The branch is chosen by TOTAL, not by the array length. A non-numeric
                        // TOTAL throws NumberFormatException, which the catch below reports.
                        int totalgames = Integer.parseInt(jsonObject.getJSONObject("data").getString("TOTAL"));
                        // With TOTAL "0" nothing changes: the grid keeps its old contents and no
                        // history request follows.
                        if (totalgames > 0) {
                            // Cleared first so a repeated load does not append duplicate
                            // categories.
                            GameList.clear();
                            for (int i = 0; i < value_array.length(); i++) {
                                GameCat gameCat = new GameCat();
                                gameCat.setID(value_array.getJSONObject(i).getString("ID"));
                                gameCat.setCATEGORY_ID(value_array.getJSONObject(i).getString("CATEGORY_ID"));
                                gameCat.setCATEGORY_NAME(value_array.getJSONObject(i).getString("CATEGORY_NAME"));
                                // The schedule is kept both as the JSON array and as its string
                                // form.
                                JSONArray schedulejarr = value_array.getJSONObject(i).getJSONArray("SCHEDULE_DETAILS");
                                gameCat.setSCHEDULES_JARR(schedulejarr);
                                gameCat.setSCHEDULE_STR(value_array
                                        .getJSONObject(i).getJSONArray("SCHEDULE_DETAILS").toString());
                                gameCat.setSTATUS(value_array.getJSONObject(i).getString("STATUS"));
                                GameList.add(gameCat);
                            }
                            // Four categories per row.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
                            gameResultAdapter = new GameResultAdapter(getActivity(), GameList,this);
                            rv_game_cat.setLayoutManager(gridLayoutManager);
                            rv_game_cat.setAdapter(gameResultAdapter);
                            // The first category is the default; if DATA lists categories A then
                            // B, A's history loads first.
                            catid = GameList.get(0).getCATEGORY_ID();
                            // Chains the second request; its new dialog replaces the one just
                            // dismissed.
                            callGameHistorybyDate(curdate, catid);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Once the user has left this screen the reply is only logged.
                    if (getActivity() != null) Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;

            case "history":
                try {
                    JSONObject obj = new JSONObject(result);
                    String status = obj.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        JSONArray listdata = obj.getJSONObject("data").getJSONArray("DATA");
                        int totalgames = Integer.parseInt(obj.getJSONObject("data").getString("TOTAL"));

                        // TOTAL "0" shows the empty label and empties the list currently
                        // displayed.
                        if (totalgames == 0) {
                            tv_no_data.setVisibility(View.VISIBLE);
                            gameTransList.clear();
                            gameHistoryAdapter.notifyDataSetChanged();
                        }
                        if (totalgames > 0) {
                            tv_no_data.setVisibility(View.GONE);
                            // A fresh list each time, so rows from a previously selected category
                            // are not kept.
                            gameTransList = new ArrayList<>();
                            for (int i = 0; i < listdata.length(); i++) {
                                GameHistory gameHistory = new GameHistory();
                                // DATE is reformatted through Globals; a missing field or a failed
                                // format aborts the loop. Rows added before it stay visible,
                                // because the adapter is attached on every pass.
                                gameHistory.setGAME_DATE(Globals.getFormattedDate(listdata.getJSONObject(i).getString("DATE")));
                                gameHistory.setGAME_CATEGORY_NAME(listdata.getJSONObject(i).getString("GAME_CATEGORY_NAME"));
                                gameHistory.setGAME_MASTER_SCHEDULE_NAME(listdata.getJSONObject(i).getString("GAME_MASTER_SCHEDULE_NAME"));

                                gameHistory.setWIN_STATUS(listdata.getJSONObject(i).getString("WIN"));
                                gameHistory.setWIN_AMOUNT(listdata.getJSONObject(i).getString("WIN_AMOUNT"));
                                gameHistory.setAMOUNT(listdata.getJSONObject(i).getString("AMOUNT"));
                                gameHistory.setGAME_NO(listdata.getJSONObject(i).getString("GAME_NUMBER"));

                                gameHistory.setGAME_NUMBER_1(listdata.getJSONObject(i).getString("GAME_NUMBER_1"));
                                gameHistory.setGAME_NUMBER_2(listdata.getJSONObject(i).getString("GAME_NUMBER_2"));
                                gameHistory.setGAME_NUMBER_3(listdata.getJSONObject(i).getString("GAME_NUMBER_3"));
                                gameHistory.setGAME_TYPE_NAME(listdata.getJSONObject(i).getString("GAME_TYPE_NAME"));
                                gameHistory.setWIN_NUMBER(listdata.getJSONObject(i).getString("WIN_NUMBER"));
                                gameHistory.setWIN_NUMBER_1(listdata.getJSONObject(i).getString("WIN_NUMBER_1"));
                                gameHistory.setWIN_NUMBER_2(listdata.getJSONObject(i).getString("WIN_NUMBER_2"));
                                gameHistory.setWIN_NUMBER_3(listdata.getJSONObject(i).getString("WIN_NUMBER_3"));
                                gameHistory.setRESULT_PUBLISH(listdata.getJSONObject(i).getString("RESULT_PUBLISH"));
                                gameTransList.add(gameHistory);
                                // Each pass builds a new adapter over the same growing list and
                                // reattaches it.
                                gameHistoryAdapter = new GameHistoryAdapter2(gameTransList, getActivity());
                                rv_game_history.setAdapter(gameHistoryAdapter);
                                gameHistoryAdapter.notifyDataSetChanged();
                            }
                        } else {
                            tv_no_data.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    // Unlike the game-list branch, failures here are only printed, with no message
                    // to the user.
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        // Closes the last dialog and shows the code and message, for example "500:Server error".
        pDialog.dismiss();
        Toast.makeText(getActivity(), errorCode+":"+errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(int position) {
        try{
            selectedPos = position;
            // selectedPos keeps the last tapped position; catid follows it so later code sees the
            // current category.
            catid = GameList.get(selectedPos).getCATEGORY_ID();
            callGameHistorybyDate(curdate, catid);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
