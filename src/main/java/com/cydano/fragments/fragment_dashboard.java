/*
 * Shows a dashboard: on creation it asks the server for the user's details and a date service for
 * the current date, then requests that day's games and fills a two-column grid and a horizontal
 * strip from one shared GameCat list. Server replies come back through onSuccess, which branches
 * on the tag each request was sent with. One loading dialog covers the date fetch and is closed by
 * the game-list reply or by any failure. Buttons swap in other screens through loadFragment, and
 * tapping either date label clears the lists and opens a picker that reloads games for the chosen
 * day.
 */
package com.cydano.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.cydano.network.Constants;
import com.cydano.R;
import com.cydano.adapters.RecyclerViewAdapter;
import com.cydano.adapters.RecyclerViewAdapter_res;
import com.cydano.models.GameCat;
import com.cydano.network.PostJson_API_Request;
import com.cydano.network.StringRequestListener;
import com.cydano.utilities.Globals;
import com.cydano.utilities.UserSessionManager;
import com.cydano.viewmodel.MainViewModel;
import com.cydano.utilities.MyBaseApplication;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.zip.DataFormatException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own server requests and as the click handler for both date labels.
 */
public class fragment_dashboard extends Fragment implements StringRequestListener, View.OnClickListener {
    /**
     * Child row under the last touch, written by the touch listeners of both lists.
     */
    View ChildView;
    RecyclerView recyclerView, recyclerView2;
    RecyclerView.LayoutManager RecyclerViewLayoutManager, RecyclerViewLayoutManager2;
    /**
     * GridLayout holds a GridLayoutManager, which extends LinearLayoutManager and so fits this
     * field type.
     */
    LinearLayoutManager GridLayout, HorizontalLayout;
    RecyclerViewAdapter RecyclerViewHorizontalAdapter;
    RecyclerViewAdapter_res RecyclerViewHorizontalAdapter_res;
    /**
     * Adapter position of the last single tap in either list; both lists write it, so a tap in one
     * overwrites the value from the other.
     */
    int RecyclerViewItemPosition;
    ArrayList<String> Number;
    /**
     * Built anew by each successful game-list reply and handed to both adapters, so they share
     * this one instance.
     */
    ArrayList<GameCat> GameList;
    Button btn_add_money, btn_withdraw_money, btn_deposit, btn_withdrawal, btn_game_result, btn_trans, btn_game_history;
    TextView tv_game_date1,tv_game_date2,tv_scroll_msg,tv_no_game,tv_no_result;
    UserSessionManager userSessionManager;
    /**
     * Seeded from today's date each time a picker opens, so the picker always starts on today.
     */
    private int mYear, mMonth, mDay;
    /**
     * Created in getCurrentDate; the game-list reply, callGameList's catch and onFailure all
     * dismiss it, so they rely on getCurrentDate having run first.
     */
    ProgressDialog pDialog;
    /**
     * Date text returned by the date service after formatting; it is both shown in the labels and
     * used as the game filter.
     */
    String curdate;
    private static final String BACK_STACK_ROOT_TAG = "root_fragment";

    MainViewModel mainViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard2, container, false);
        userSessionManager = new UserSessionManager(getActivity());
        // Scoped to the hosting activity, so the same instance is shared with other fragments of
        // that activity.
        mainViewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);
        Globals.hideKeyboard(getActivity());
        tv_no_game=view.findViewById(R.id.tv_nogame);
        tv_no_result=view.findViewById(R.id.tv_no_result);
        btn_add_money = view.findViewById(R.id.btn_add_money);
        btn_withdraw_money = view.findViewById(R.id.btn_withdraw_money);
        btn_deposit = view.findViewById(R.id.btn_deposit);
        btn_withdrawal = view.findViewById(R.id.btn_withdrawal);
        btn_game_result = view.findViewById(R.id.btn_game_result);
        btn_trans = view.findViewById(R.id.btn_trans);
        btn_game_history = view.findViewById(R.id.btn_game_history);
        tv_game_date1 = view.findViewById(R.id.tv_game_date);
        tv_game_date2 = view.findViewById(R.id.tv_game_date2);
        tv_scroll_msg = view.findViewById(R.id.scroll_msg);
        // A TextView only scrolls marquee text while selected, so this lets the admin message
        // move.
        tv_scroll_msg.setSelected(true);
        recyclerView = view.findViewById(R.id.recyclerview1);
        recyclerView2 = view.findViewById(R.id.recyclerview2);
        RecyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        RecyclerViewLayoutManager2 = new LinearLayoutManager(getActivity());
        // Two spans, so games lay out two per row in the first list.
        GridLayout = new GridLayoutManager(getActivity(),2);
        HorizontalLayout = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(GridLayout);
        recyclerView2.setLayoutManager(HorizontalLayout);

        // If building the user-details body throws, getCurrentDate is skipped as well, leaving the
        // dates and games unloaded.
        try {
            getUserDetails();
            getCurrentDate();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {

                @Override public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return true;
                }

            });

            // Records the tapped row's position but returns false, so the list never takes over
            // the touch and rows still get their own events.
            @Override public boolean onInterceptTouchEvent(@NonNull RecyclerView Recyclerview, MotionEvent motionEvent) {

                ChildView = Recyclerview.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

                // The detector's single-tap-up handler returns true only on a finished tap, so
                // drags and flings do not change the recorded position.
                if(ChildView != null && gestureDetector.onTouchEvent(motionEvent)) {
                    RecyclerViewItemPosition = Recyclerview.getChildAdapterPosition(ChildView);

                }

                return false;
            }


            @Override public void onTouchEvent(@NonNull RecyclerView Recyclerview, MotionEvent motionEvent) { }

            @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }

        });
        // Same tap tracking as the first list, writing the same shared fields.
        recyclerView2.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {

                @Override public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return true;
                }

            });

            @Override public boolean onInterceptTouchEvent(@NonNull RecyclerView Recyclerview, MotionEvent motionEvent) {

                ChildView = Recyclerview.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

                if(ChildView != null && gestureDetector.onTouchEvent(motionEvent)) {
                    RecyclerViewItemPosition = Recyclerview.getChildAdapterPosition(ChildView);

                }

                return false;
            }


            @Override public void onTouchEvent(@NonNull RecyclerView Recyclerview, MotionEvent motionEvent) { }

            @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }

        });
        // Each button pushes a new instance of its screen; nothing is kept between visits.
        btn_trans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new TransHistoryFragment());

            }
        });
        btn_game_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new GameHistoryFragment());
            }
        });
        btn_add_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new fragment_addMoney());
            }
        });
        btn_withdraw_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new fragment_withdrawal());
            }
        });
        btn_deposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new fragment_deposit());
            }
        });
        btn_withdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new fragment_withdrawals());
            }
        });
        btn_game_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new GameResultFragment());
            }
        });
        // Both labels go to onClick, which tells them apart by reference.
        tv_game_date1.setOnClickListener(this);
        tv_game_date2.setOnClickListener(this);
        // The text comes from the session store, so it shows whatever was saved there before this
        // screen opened.
        tv_scroll_msg.setText(userSessionManager.getKeyAdminDescription());
        return view;
    }

    /**
     * Fetches the current date, shows it in both labels and starts the game-list request for it;
     * parse errors and network errors both close the dialog and offer a retry that calls this
     * method again.
     */
    private void getCurrentDate() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading Games...");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                Constants.dateUrl,
                response -> {
                    try {
                        JSONObject jsonObject= new JSONObject(response);

                         // The service's datetime field is converted by Globals before display; a
                         // missing field or a conversion error falls to the catch below.
                         curdate = Globals.getGMTToFormattedDate(jsonObject.getString("datetime"));
                        tv_game_date1.setText(curdate);
                        tv_game_date2.setText(curdate);
                        // Leaves the dialog open; the game-list reply or a failure closes it.
                        callGameList(curdate);

                    } catch (Exception e) {
                        e.printStackTrace();
                        pDialog.dismiss();
                        Globals.offerDateRetry(getView(), v -> getCurrentDate());
                    }
                },
                error -> {
                    // The user may ask again; the Retry runs only while this screen is shown.
                    pDialog.dismiss();
                    Globals.offerDateRetry(getView(), v -> getCurrentDate());
                }
        );

        // 60000 ms timeout, one retry, backoff multiplier 1.0: Volley adds timeout times
        // multiplier after a failed try, so the retry waits 120000 ms, giving at most two
        // attempts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                1.0f
        ));
        // Kept out of Volley's cache so every call reaches the service and the current date is
        // never replayed from an earlier response.
        stringRequest.setShouldCache(false);

        // Uses the app-wide request queue rather than one per screen.
        MyBaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Posts the signed-in email to the user-details endpoint; the reply goes to onSuccess under
     * the "userdetails" tag, where an INACTIVE account is logged out.
     */
    public void getUserDetails() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("EMAIL", userSessionManager.getEmail());
        Log.i("email_param", obj.toString());
        try {
            new PostJson_API_Request(getActivity(), obj, this, "/userDetails?_format=json", "userdetails");
        } catch (Exception e) {
            // Errors thrown while setting up the request are shown as a long toast; the loading
            // dialog is not touched here.
            Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends a search filter for one game date and hands the reply to onSuccess under the
     * "gamelist" tag.
     */
    public void callGameList(String curdate) {
        try {
            Log.i("mydate", curdate);
            // Name and category filters go out with empty values; only the date and the ACTIVE
            // category status carry values, and results are asked for in ascending game-date
            // order.
            String str = "{\"filters\":{\"search\":[\n" +
                    "\t{\"FIELD_NAME\":\"GAME_MASTER.NAME\",\"FIELD_VALUE\":\"\",\"OPT\":\"LIKE\"},\n" +
                    "\t{\"FIELD_NAME\":\"GAME_MASTER.CATEGORY_ID\",\"FIELD_VALUE\":\"\",\"OPT\":\"=\"},\n" +
                    "\t{\"FIELD_NAME\":\"GAME_MASTER.GAME_DATE\",\"FIELD_VALUE\":\"" + curdate + "\",\"OPT\":\"=\"},\n" +
                    "\t{\"FIELD_NAME\":\"GAME_CATEGORY.STATUS\",\"FIELD_VALUE\":\"ACTIVE\",\"OPT\":\"=\"}\n" +
                    "\t],\"sortFilter\":\n" +
                    "\t{\"FIELD_NAME\":\"GAME_MASTER.GAME_DATE\",\"SORT_ORDER\":\"ASC\"}}}";

            // The date is spliced into the text, so a value that breaks the JSON makes this parse
            // throw and lands in the catch.
            JSONObject obj = new JSONObject(str);
            new PostJson_API_Request(getActivity(), obj, this, "/getAllGame?_format=json&skip=0", "gamelist");
        } catch (Exception e) {
            // Closes the dialog here because no reply will come to close it.
            Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            pDialog.dismiss();
        }
    }

    /**
     * Handles both server replies, chosen by the tag given when the request was made; JSON and
     * parse errors propagate to the caller.
     */
    @Override
    public void onSuccess(String result, String method) throws JSONException, ParseException, DataFormatException {
        switch (method) {
            case "gamelist":
                // Dismissed before parsing, so a malformed reply does not leave the dialog up.
                pDialog.dismiss();
                Log.i("gamelist", result);
                JSONObject res_game = new JSONObject(result);
                // Case is ignored, so "SUCCESS" and "success" both pass; any other status shows
                // nothing and leaves the empty-state labels unchanged.
                if (res_game.getString("status").equalsIgnoreCase("success")) {
                    GameList = new ArrayList<GameCat>();
                    JSONArray jsonArray = res_game.getJSONObject("data").getJSONArray("DATA");
                    // TOTAL arrives as a string and is parsed as an int; zero or less shows the
                    // no-game label, while a positive total hides both empty-state labels even if
                    // no entry turns out to be ACTIVE.
                    if(Integer.parseInt(res_game.getJSONObject("data").getString("TOTAL"))>0) {
                        tv_no_game.setVisibility(View.GONE);
                        tv_no_result.setVisibility(View.GONE);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Only entries whose STATUS is ACTIVE, in any case, are kept; others
                            // are skipped silently.
                            if (jsonArray.getJSONObject(i).getString("STATUS").equalsIgnoreCase("ACTIVE")) {
                                GameCat game = new GameCat();
                                game.setID(jsonArray.getJSONObject(i).getString("ID"));
                                game.setCATEGORY_ID(jsonArray.getJSONObject(i).getString("CATEGORY_ID"));
                                game.setCATEGORY_NAME(jsonArray.getJSONObject(i).getString("CATEGORY_NAME"));
                                game.setSCHEDULES_JARR(jsonArray.getJSONObject(i).getJSONArray("SCHEDULE_DETAILS"));
                                game.setSCHEDULE_STR(jsonArray.getJSONObject(i).getJSONArray("SCHEDULE_DETAILS").toString());
                                game.setSTATUS(jsonArray.getJSONObject(i).getString("STATUS"));
                                // OB is the key the sort below orders by.
                                game.setOB(jsonArray.getJSONObject(i).getInt("OB"));
                                GameList.add(game);
                                // Sorts ascending by OB after each add; a compare that throws
                                // counts the pair as equal. OB values 3, 1, 2 end up in the order
                                // 1, 2, 3.
                                Collections.sort(GameList, (server1, server2) ->
                                {
                                    try {
                                        return server1.getOB().compareTo(server2.getOB());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return 0;
                                });
                                Log.i("gamelist_size", GameList.size() + ">>>");
                                recyclerView.setLayoutManager(GridLayout);
                                recyclerView2.setLayoutManager(HorizontalLayout);
                                // Both adapters get the same list instance, which onClick relies
                                // on when it clears it.
                                RecyclerViewHorizontalAdapter = new RecyclerViewAdapter(GameList);
                                RecyclerViewHorizontalAdapter_res = new RecyclerViewAdapter_res(GameList);
                                recyclerView.setAdapter(RecyclerViewHorizontalAdapter);
                                recyclerView2.setAdapter(RecyclerViewHorizontalAdapter_res);
                                RecyclerViewHorizontalAdapter.notifyDataSetChanged();
                                RecyclerViewHorizontalAdapter_res.notifyDataSetChanged();
                                Log.i("GameList", game.getCATEGORY_ID() + game.getSCHEDULES_JARR());
                            }
                        }
                    }
                    else
                        tv_no_game.setVisibility(View.VISIBLE);
                }
                break;
            case "userdetails":
                Log.i("result_getdetails",result);
                // Only a success reply whose data.STATUS is INACTIVE, in any case, logs the user
                // out; every other reply is just logged.
                JSONObject result_details = new JSONObject(result);
                if (result_details.getString("status").equals("success")) {
                    if(result_details.getJSONObject("data").getString("STATUS").equalsIgnoreCase("INACTIVE"))
                    {
                        userSessionManager.logoutUser();
                    }
                }
        }
    }

    /**
     * Runs for a failure of either request, so a failed user-details call also closes the loading
     * dialog; the error is only logged.
     */
    @Override
    public void onFailure(int errorcode, String result) {
        pDialog.dismiss();
        Log.i("Error_Dashboard", errorcode + ":" + result);
    }

    @Override
    public void onClick(View v) {
        // The adapters hold this same list instance, so clearing it also empties what they are
        // backed by; they are told so, and both lists drop the rows they show.
        if (GameList != null) GameList.clear();
        if (RecyclerViewHorizontalAdapter != null) RecyclerViewHorizontalAdapter.notifyDataSetChanged();
        if (RecyclerViewHorizontalAdapter_res != null) RecyclerViewHorizontalAdapter_res.notifyDataSetChanged();
        // Either label opens a picker preset to today; choosing a day writes it into both labels
        // and reloads the games for it.
        if (v == tv_game_date1) {
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (view, year, monthOfYear, dayOfMonth) -> {

                // monthOfYear is zero-based, so index 2 is written as 3; no field is zero-padded,
                // so single-digit months and days stay one digit.
                tv_game_date1.setText(year + "-"
                        + (monthOfYear + 1) + "-" + dayOfMonth);
                tv_game_date2.setText(year + "-"
                        + (monthOfYear + 1) + "-" + dayOfMonth);
                // The reload does not reopen the loading dialog, so the new games simply appear
                // when the reply lands.
                callGameList(tv_game_date1.getText().toString().trim());

            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
        if (v == tv_game_date2) {

            if (GameList != null) GameList.clear();
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (view, year, monthOfYear, dayOfMonth) -> {

                tv_game_date1.setText(year + "-"
                        + (monthOfYear + 1) + "-" + dayOfMonth);
                tv_game_date2.setText(year + "-"
                        + (monthOfYear + 1) + "-" + dayOfMonth);
                callGameList(tv_game_date2.getText().toString());

            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
    }
    /**
     * Replaces whatever is in the container with the given screen and adds the change to the back
     * stack, so Back returns to the dashboard.
     */
    private void loadFragment(Fragment fragment) {
        FragmentTransaction opentransaction;

        opentransaction = getFragmentManager().beginTransaction().addToBackStack(BACK_STACK_ROOT_TAG);

        // set animation

        opentransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);

        // Comes after setCustomAnimations, which applies only to operations added after it; the
        // four resources cover enter, exit and their reverse on Back.
        opentransaction.replace(R.id.container, fragment);
        opentransaction.addToBackStack(null);

        // commit schedules the transaction rather than running it at once.
        opentransaction.commit();
    }
}
