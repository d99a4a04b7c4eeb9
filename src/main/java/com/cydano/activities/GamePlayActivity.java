/*
 * Collects bids for one game schedule and sends them together in one request. onCreate reads the
 * game type and ids from the launching intent's extras, and picks one of two bid lists with its
 * adapter. addBid checks the visible fields, appends a model object, and rebuilds the static
 * DATA_ARR from the whole list through Gson. submitBids posts DATA_ARR with the user, schedule,
 * type and category from the same extras. Both callbacks close the progress dialog, and the screen
 * finishes only when the server reports success.
 */
package com.cydano.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydano.R;
import com.cydano.models.Patti;
import com.cydano.models.playDetails;
import com.cydano.network.PostJson_API_Request;
import com.cydano.network.StringRequestListener;
import com.cydano.utilities.Globals;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Places bids on one game schedule with the game type GamelistAdapter passed in the extras. A
 * SINGLE bid is one number and an amount; any other type takes three numbers and an amount.
 */
public class GamePlayActivity extends BaseActivity implements StringRequestListener {
    /**
     * The bid list on screen; BidDetailsAdapter resizes it after a removal.
     */
    public static ListView bidListView;
    /**
     * The bids as they are sent; the bid adapters rebuild it after a removal, and adding a bid
     * rebuilds it the same way.
     */
    public static JSONArray DATA_ARR = new JSONArray();

    /**
     * Only one of the two lists is used on a given screen, as chosen by single; it is the list
     * handed to the adapter in onCreate, so adding to it and calling notifyDataSetChanged updates
     * the rows.
     */
    private final ArrayList<playDetails> singleBids = new ArrayList<>();
    private final ArrayList<Patti> pattiBids = new ArrayList<>();
    /**
     * Wildcard type because it is either a BidDetailsAdapter over singleBids or a BidPattiAdapter
     * over pattiBids.
     */
    private ArrayAdapter<?> bidAdapter;
    private EditText et_no1, et_no2, et_no3, et_amount;
    private boolean single;
    private Bundle extras;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_play);
        // The launching intent must carry extras: GAME_TYPE_NAME and GAME_END_TIME are read here,
        // and the four ids sent by submitBids come from this same bundle.
        extras = getIntent().getExtras();
        // The literal comes first, so a missing type name gives false instead of throwing; the
        // match ignores case, so "Single" also selects the one-number form.
        single = "SINGLE".equalsIgnoreCase(extras.getString("GAME_TYPE_NAME"));
        ((TextView) findViewById(R.id.tv_game_type)).setText(extras.getString("GAME_TYPE_NAME"));
        ((TextView) findViewById(R.id.tv_end_time)).setText("Ends at " + extras.getString("GAME_END_TIME"));
        et_no1 = findViewById(R.id.et_no1);
        et_no2 = findViewById(R.id.et_no2);
        et_no3 = findViewById(R.id.et_no3);
        et_amount = findViewById(R.id.et_amount);
        bidListView = findViewById(R.id.lv_bids);
        // DATA_ARR is static and outlives any one screen, so it is reset here; otherwise bids from
        // an earlier game screen would be submitted with this one.
        DATA_ARR = new JSONArray();
        // For a single bid the second and third number fields are hidden, and addBid never reads
        // them.
        if (single) {
            et_no2.setVisibility(View.GONE);
            et_no3.setVisibility(View.GONE);
            bidAdapter = new BidDetailsAdapter(this, R.layout.single_bid, singleBids);
        } else {
            bidAdapter = new BidPattiAdapter(this, R.layout.single_bid, pattiBids);
        }
        bidListView.setAdapter(bidAdapter);
        findViewById(R.id.btn_add).setOnClickListener(view -> addBid());
        findViewById(R.id.btn_submit).setOnClickListener(view -> submitBids());
    }

    private void addBid() {
        // Only the fields shown for the current type are checked, in order; the first empty one
        // gets the error and nothing is added.
        EditText[] numbers = single ? new EditText[]{et_no1} : new EditText[]{et_no1, et_no2, et_no3};
        for (EditText number : numbers) {
            if (number.getText().toString().trim().isEmpty()) {
                number.setError("Enter Number");
                return;
            }
        }
        if (et_amount.getText().toString().trim().isEmpty()) {
            et_amount.setError("Enter Amount");
            return;
        }
        try {
            if (single) {
                playDetails bid = new playDetails();
                bid.setGAME_NUMBER(et_no1.getText().toString().trim());
                bid.setAMOUNT(et_amount.getText().toString().trim());
                singleBids.add(bid);
                // The array is rebuilt from the full list rather than appended to, so it always
                // matches the rows shown; for example, after two adds it holds both bids in order.
                DATA_ARR = toJsonArray(singleBids, new TypeToken<List<playDetails>>() {}.getType());
            } else {
                Patti bid = new Patti();
                bid.setGAME_NUMBER_1(et_no1.getText().toString().trim());
                bid.setGAME_NUMBER_2(et_no2.getText().toString().trim());
                bid.setGAME_NUMBER_3(et_no3.getText().toString().trim());
                bid.setAMOUNT(et_amount.getText().toString().trim());
                pattiBids.add(bid);
                DATA_ARR = toJsonArray(pattiBids, new TypeToken<List<Patti>>() {}.getType());
            }
        } catch (JSONException e) {
            // If the conversion fails, the bid stays in the list but DATA_ARR keeps its previous
            // content.
            e.printStackTrace();
        }
        bidAdapter.notifyDataSetChanged();
        // The height is recomputed from the items once the new row is in the adapter.
        Globals.setListViewHeightBasedOnItems(bidListView);
        // All four fields are cleared, including the hidden ones for a single bid.
        for (EditText field : new EditText[]{et_no1, et_no2, et_no3, et_amount}) {
            field.setText("");
        }
    }

    private static JSONArray toJsonArray(List<?> bids, Type type) throws JSONException {
        // Gson serializes the list with the given element type, and the resulting tree is printed
        // and parsed again by org.json to give the JSONArray that is sent.
        return new JSONArray(new Gson().toJsonTree(bids, type).getAsJsonArray().toString());
    }

    private void submitBids() {
        // An empty array means no bid has been added since onCreate.
        if (DATA_ARR.length() == 0) {
            shortToast("Add a bid first");
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("USER_ID", extras.getString("USER_ID"));
            params.put("GAME_MASTER_SCHEDULE_ID", extras.getString("GAME_MASTER_SCHEDULE_ID"));
            params.put("GAME_TYPE", extras.getString("GAME_TYPE"));
            params.put("GAME_CATEGORY", extras.getString("GAME_CATEGORY"));
            params.put("DATA", DATA_ARR);
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Placing bids...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            // The reply arrives in this activity's onSuccess or onFailure; neither checks the
            // "play" tag.
            new PostJson_API_Request(this, params, this, "/playGame?_format=json", "play");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String result, String tag) throws JSONException {
        // pDialog is set by submitBids, the only place here that sends a request, before the
        // request is made.
        pDialog.dismiss();
        JSONObject response = new JSONObject(result);
        // The server message is shown whatever the status; with any other status the bids stay in
        // place for another attempt.
        longToast(response.getString("message"));
        // Back on MainActivity, the balance is fetched again and shows the bids taken off.
        if (response.getString("status").equalsIgnoreCase("success")) {
            finish();
        }
    }

    @Override
    public void onFailure(int status, String message) {
        pDialog.dismiss();
        longToast(status + ": " + message);
    }
}
