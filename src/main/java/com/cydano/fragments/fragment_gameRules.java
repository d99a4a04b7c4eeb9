/*
 * Loads the game rules from the server and lists them under two labels showing limits read from
 * the session. onCreateView fills the labels from UserSessionManager and then calls callGameRules,
 * which shows a dialog and posts the query. The reply returns to this fragment's onSuccess or
 * onFailure, and both close that dialog. Each rule row in the reply becomes a GameRules item shown
 * through GameRulesAdapter.
 */
package com.cydano.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydano.R;
import com.cydano.adapters.GameRulesAdapter;
import com.cydano.models.GameRules;
import com.cydano.network.PostJson_API_Request;
import com.cydano.network.StringRequestListener;
import com.cydano.utilities.Globals;
import com.cydano.utilities.UserSessionManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.zip.DataFormatException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fragment_gameRules extends Fragment implements StringRequestListener {

    private UserSessionManager userSessionManager;
    private ProgressDialog pDialog;
    private GameRulesAdapter gameRulesAdapter;
    private ArrayList<GameRules> gameRulesList;
    private RecyclerView recyclerView;
    private TextView tv_min_dep_withdrawal,tv_withdrawal_time;

    LinearLayoutManager VerticalLayout ;
    RecyclerView.LayoutManager RecyclerViewLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){

        final View view = inflater.inflate(R.layout.fragment_game_rules,container, false);
        userSessionManager = new UserSessionManager(getActivity());
        recyclerView = view.findViewById(R.id.recycler_view);
        tv_min_dep_withdrawal = view.findViewById(R.id.tv_min_dep_withdrawal);
        tv_withdrawal_time = view.findViewById(R.id.tv_withdrawal_time);

        RecyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(RecyclerViewLayoutManager);

        // Each %s takes the session value as stored, with no number formatting.
        tv_min_dep_withdrawal.setText(String.format("MINIMUM DEPOSIT - RS. %s \nMINIMUM WITHDRAWAL - Rs. %s"
                , userSessionManager.getKeyAdminMinDeposit(), userSessionManager.getKeyAdminMinWithdrawal()));
        tv_withdrawal_time.setText(String.format("MAXIMUM WITHDRAWAL IS %s TIMES PER DAY"
                , userSessionManager.getKeyAdminWithdrawalTime()));

        // Called after the labels are set, so the limits are visible while the rules load.
        callGameRules();
        return view;
    }

    /**
     * Posts an empty search sorted by CREATED_AT ascending; the URL asks for the first ten rules
     * through skip=0 and take=10.
     */
    public void callGameRules() {
        try {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Fetching Game Rules...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

            JSONObject jsonObject = new JSONObject("{\"filters\":{\"search\":[\n" +
                    "\t],\"sortFilter\":\n" +
                    "\t{\"FIELD_NAME\":\"GAME_RULES.CREATED_AT\",\"SORT_ORDER\":\"ASC\"}}}");

            new PostJson_API_Request(getActivity(), jsonObject, this,
                    "/getAllGameRules?_format=json&skip=0&take=10" , "gamerules");

        } catch (Exception e) {
            // Errors while building the query or starting the request show a long toast and close
            // the dialog.
            Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            pDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(String result, String tag) throws JSONException, ParseException, DataFormatException {
        // Closed before parsing so it goes away even when the reply can't be read.
        pDialog.dismiss();
        JSONObject jsonObject = new JSONObject(result);
        if(jsonObject.getString("status").equalsIgnoreCase("success")){

            // An empty DATA array creates no adapter, so the list keeps whatever it showed before.
            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("DATA");

            // A new list on each reply replaces any earlier one.
            gameRulesList = new ArrayList<>();
            for (int j = 0; j< jsonArray.length(); j++){
                GameRules gameRules = new GameRules();

                // getString throws on a missing key, which ends the loop and leaves the rows
                // parsed so far on screen.
                gameRules.setID(jsonArray.getJSONObject(j).getString("ID"));
                gameRules.setCREATED_AT(Globals.getFormattedDate(jsonArray.getJSONObject(j).getString("CREATED_AT")));
                gameRules.setCATEGORY_NAME(jsonArray.getJSONObject(j).getString("CATEGORY_NAME"));
                gameRules.setTYPE_NAME(jsonArray.getJSONObject(j).getString("TYPE_NAME"));
                gameRules.setMIN_BET(jsonArray.getJSONObject(j).getString("MIN_BET"));
                gameRules.setMAX_BET(jsonArray.getJSONObject(j).getString("MAX_BET"));
                gameRules.setBASE_AMOUNT(jsonArray.getJSONObject(j).getString("BASE_AMOUNT"));
                gameRules.setGAIN_AMOUNT(jsonArray.getJSONObject(j).getString("GAIN_AMOUNT"));
                gameRules.setSTATUS(jsonArray.getJSONObject(j).getString("STATUS"));

                gameRulesList.add(gameRules);
                // The adapter and layout manager are rebuilt for each row; after the last pass the
                // adapter covers every row.
                gameRulesAdapter = new GameRulesAdapter(gameRulesList, getActivity());
                VerticalLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(VerticalLayout);
                recyclerView.setAdapter(gameRulesAdapter);
            }

        }

    }

    @Override
    public void onFailure(int statusCode, String result) {
        // Closes the dialog and briefly shows the status code and body.
        pDialog.dismiss();
        Toast.makeText(getActivity(), statusCode+":"+result, Toast.LENGTH_SHORT).show();
    }
}
