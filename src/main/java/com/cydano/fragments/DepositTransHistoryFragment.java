/*
 * Loads the signed-in user's deposit transactions once when the view is created and lists them
 * with the same adapter type as the all-transactions screen. The request posts a fixed filter with
 * TYPE ADD and the user id through PostJson_API_Request. onSuccess turns the response rows into
 * TransHistory objects and shows either the list or the empty-text view based on the reported
 * total. There are no filter controls; a new fetch happens only when the view is recreated.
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
import androidx.recyclerview.widget.RecyclerView;

import com.cydano.R;
import com.cydano.adapters.AllTransHistoryAdapter;
import com.cydano.models.TransHistory;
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

public class DepositTransHistoryFragment extends Fragment implements StringRequestListener {

    View view;
    TextView tv_no_data;
    RecyclerView rv_trans_history;
    AllTransHistoryAdapter allTransHistoryAdapter;
    /**
     * Replaced with a new list on each successful response that has rows.
     */
    ArrayList<TransHistory> gameTransList = new ArrayList<>();
    /**
     * Shown by getDepositTransHistory and dismissed by either callback.
     */
    ProgressDialog pDialog;
    UserSessionManager userSessionManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_deposit_trans_history, container, false);

        // initView must run first because the request reads the user id from userSessionManager.
        initView();
        getDepositTransHistory();

        return view;
    }

    private void getDepositTransHistory() {

        try {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Fetching Tansactions...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

            // Same filter the other screen builds for Deposit, sorted by CREATED_AT ascending.
            String data = "{\"filters\":{\"search\":[\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.USER_ID\",\"FIELD_VALUE\":\"" + userSessionManager.getUserId() + "\",\"OPT\":\"=\"},\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.AMOUNT\",\"FIELD_VALUE\":\"\",\"OPT\":\">=\"},\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.STATUS\",\"FIELD_VALUE\":\"\",\"OPT\":\"=\"},\n" +
                    "{\"FIELD_NAME\":\"USER_TRANSACTION.TYPE\",\"FIELD_VALUE\":\"ADD\",\"OPT\":\"=\"},\n" +
                    "    \t{\"FIELD_NAME\":\"USER_TRANSACTION.DATE\",\"FIELD_VALUE\":\"\",\"OPT\":\"=\"}\n" +
                    "\t],\"sortFilter\":\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.CREATED_AT\",\"SORT_ORDER\":\"ASC\"}}}";

            JSONObject jsonObject = new JSONObject(data);

            // Same endpoint as the all-transactions screen, but with take=10000 in the query.
            new PostJson_API_Request(getActivity(),
                    jsonObject, DepositTransHistoryFragment.this,
                    "/getAllUserTransaction?_format=json&take=10000",
                    "transactions");
        } catch (Exception e) {
            // Failures are only printed to the log; no message is shown to the user.
            e.printStackTrace();
        }

    }


    /**
     * No adapter is attached here, so the list stays empty until onSuccess binds one.
     */
    private void initView() {
        tv_no_data = view.findViewById(R.id.tv_no_data);

        rv_trans_history = view.findViewById(R.id.rv_trans_history);

        userSessionManager = new UserSessionManager(getActivity());

    }

    @Override
    public void onSuccess(String result, String tag) throws JSONException, ParseException, DataFormatException {
        // Dismissed before parsing so the dialog closes even if the response cannot be read.
        pDialog.dismiss();
        JSONObject jsonObject = new JSONObject(result);
        int totalCount = 0;

        // A non-success status leaves the views unchanged.
        if (jsonObject.getString("status").equalsIgnoreCase("success")) {

            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("DATA");
            // TOTAL decides which view shows, while the loop below uses the length of the DATA
            // array.
            totalCount = Integer.parseInt(jsonObject.getJSONObject("data").getString("TOTAL"));

            if (totalCount == 0) {

                tv_no_data.setVisibility(View.VISIBLE);

            }

            if (totalCount > 0) {

                tv_no_data.setVisibility(View.GONE);

                gameTransList = new ArrayList<>();

                // Each element becomes one TransHistory; a missing key makes getString throw,
                // which ends onSuccess with a JSONException.
                for (int i = 0; i < jsonArray.length(); i++) {
                    TransHistory transactionHistory = new TransHistory();

                    transactionHistory.setTRANS_DATE(Globals.getFormattedDate(jsonArray.getJSONObject(i).getString("DATE")));

                    transactionHistory.setGAME_CATEGORY_NAME(jsonArray.getJSONObject(i).getString("GAME_CATEGORY_NAME"));
                    // Closing and current balance are both taken from the CURRENT_BALANCE field.
                    transactionHistory.setCLOSING_BALANCE(jsonArray.getJSONObject(i).getString("CURRENT_BALANCE"));
                    transactionHistory.setGAME_TYPE_NAME(jsonArray.getJSONObject(i).getString("GAME_TYPE_NAME"));
                    transactionHistory.setTRANS_TYPE(jsonArray.getJSONObject(i).getString("TYPE"));
                    transactionHistory.setTRANS_AMOUNT(jsonArray.getJSONObject(i).getString("AMOUNT"));
                    transactionHistory.setGAME_MASTER_SCHEDULE_NAME(jsonArray.getJSONObject(i).getString("GAME_MASTER_SCHEDULE_NAME"));
                    transactionHistory.setCURRENT_BALANCE(jsonArray.getJSONObject(i).getString("CURRENT_BALANCE"));
                    transactionHistory.setGAME_NUMBER(jsonArray.getJSONObject(i).getString("GAME_NUMBER"));
                    transactionHistory.setGAME_NUMBER_1(jsonArray.getJSONObject(i).getString("GAME_NUMBER_1"));
                    transactionHistory.setGAME_NUMBER_2(jsonArray.getJSONObject(i).getString("GAME_NUMBER_2"));
                    transactionHistory.setGAME_NUMBER_3(jsonArray.getJSONObject(i).getString("GAME_NUMBER_3"));
                    transactionHistory.setUSER_MOBILE(jsonArray.getJSONObject(i).getString("USER_MOBILE"));
                    transactionHistory.setSTATUS(jsonArray.getJSONObject(i).getString("STATUS"));
                    gameTransList.add(transactionHistory);

                    // The adapter is rebuilt after each added row; after the last pass it holds
                    // the full list.
                    allTransHistoryAdapter = new AllTransHistoryAdapter(gameTransList, getActivity());
                    rv_trans_history.setAdapter(allTransHistoryAdapter);
                    allTransHistoryAdapter.notifyDataSetChanged();

                }

            } else {

                // Runs when TOTAL is zero or negative, showing only the empty-text view.
                tv_no_data.setVisibility(View.VISIBLE);

            }
        }

    }

    @Override
    public void onFailure(int ERROR_CODE, String ERROR_MESSAGE) {
        pDialog.dismiss();
        // Toast text joins the code and message with a colon, for example "404:Not Found".
        Toast.makeText(getActivity(), ERROR_CODE + ":" + ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
    }
}
