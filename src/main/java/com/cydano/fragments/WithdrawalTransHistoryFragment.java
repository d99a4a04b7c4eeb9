/*
 * Loads the WITHDRAWAL transactions for the user id held by UserSessionManager and lists them, or
 * shows tv_no_data when there are none. onCreateView runs initView first, because
 * getDepositTransHistory reads the user id from the session manager initView creates, and then
 * sends one POST tagged transactions. The response comes back through onSuccess, which fills
 * gameTransList and binds an adapter, while onFailure only shows a toast. Both callbacks dismiss
 * the progress dialog shown before the request.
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

public class WithdrawalTransHistoryFragment extends Fragment implements StringRequestListener {
    View view;
    TextView tv_no_data;
    /**
     * Replaced with a new list on each positive response, so rows never accumulate across
     * responses.
     */
    ArrayList<TransHistory> gameTransList = new ArrayList<>();
    RecyclerView rv_trans_history;
    ProgressDialog pDialog;
    UserSessionManager userSessionManager;
    AllTransHistoryAdapter allTransHistoryAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_withdrawal_trans_history, container, false);
        initView();
        getDepositTransHistory();
        return view;
    }

    /**
     * Filters on the session user's id and TYPE WITHDRAWAL, with amount, status and date sent
     * empty, sorted by CREATED_AT ascending. take=10000 asks for that many rows in one call, and
     * no further pages are requested.
     */
    private void getDepositTransHistory() {
        try {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Fetching Tansactions...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            String json = "{\"filters\":{\"search\":[\n" + "\t" +
                    "{\"FIELD_NAME\":\"USER_TRANSACTION.USER_ID\",\"FIELD_VALUE\":\"" + userSessionManager.getUserId() + "\",\"OPT\":\"=\"},\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.AMOUNT\",\"FIELD_VALUE\":\"\",\"OPT\":\">=\"},\n" +
                    "\t{\"FIELD_NAME\":\"USER_TRANSACTION.STATUS\",\"FIELD_VALUE\":\"\",\"OPT\":\"=\"},\n" + "{\"FIELD_NAME\":\"USER_TRANSACTION.TYPE\",\"FIELD_VALUE\":\"WITHDRAWAL\",\"OPT\":\"=\"},\n" +
                    "    \t{\"FIELD_NAME\":\"USER_TRANSACTION.DATE\",\"FIELD_VALUE\":\"\",\"OPT\":\"=\"}\n" +
                    "\t" +
                    "],\"sortFilter\":\n" + "\t" +
                    "{\"FIELD_NAME\":\"USER_TRANSACTION.CREATED_AT\",\"SORT_ORDER\":\"ASC\"}}}";
            JSONObject jsonObject = new JSONObject(json);
            PostJson_API_Request postJson_api_request = new PostJson_API_Request(getActivity(), jsonObject, this, "/getAllUserTransaction?_format=json&take=" + 10000, "transactions");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        tv_no_data = view.findViewById(R.id.tv_no_data);
        rv_trans_history = view.findViewById(R.id.rv_trans_history);
        userSessionManager = new UserSessionManager(getActivity());
    }

    /**
     * type is not checked, because this fragment sends only one request. Malformed JSON or a
     * missing field is not caught here; the exception leaves through the throws clause to the
     * caller.
     */
    @Override
    public void onSuccess(String result, String type) throws JSONException, ParseException, DataFormatException {
        pDialog.dismiss();
        JSONObject jsonObject = new JSONObject(result);
        // A non-success status changes nothing on screen beyond closing the dialog.
        if (jsonObject.getString("status").equalsIgnoreCase("success")) {
            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("DATA");
            // TOTAL arrives as a string. A value of 0 shows the no-data text, and the else branch
            // below shows it for any negative value as well.
            int totaltrans = Integer.parseInt(jsonObject.getJSONObject("data").getString("TOTAL"));
            if (totaltrans == 0) {
                tv_no_data.setVisibility(View.VISIBLE);
            }
            if (totaltrans > 0) {
                tv_no_data.setVisibility(View.GONE);
                gameTransList = new ArrayList<>();
                // If TOTAL is positive but DATA is empty, the loop never runs, so no rows appear
                // and tv_no_data stays hidden.
                for (int i = 0; i < jsonArray.length(); i++) {
                    TransHistory transHistory = new TransHistory();
                    // Only DATE is reformatted through Globals; the other fields are stored as the
                    // strings received.
                    transHistory.setTRANS_DATE(Globals.getFormattedDate(jsonArray.getJSONObject(i).getString("DATE")));
                    transHistory.setGAME_CATEGORY_NAME(jsonArray.getJSONObject(i).getString("GAME_CATEGORY_NAME"));
                    transHistory.setCLOSING_BALANCE(jsonArray.getJSONObject(i).getString("CURRENT_BALANCE"));
                    transHistory.setGAME_TYPE_NAME(jsonArray.getJSONObject(i).getString("GAME_TYPE_NAME"));
                    transHistory.setTRANS_TYPE(jsonArray.getJSONObject(i).getString("TYPE"));
                    transHistory.setTRANS_AMOUNT(jsonArray.getJSONObject(i).getString("AMOUNT"));
                    transHistory.setGAME_MASTER_SCHEDULE_NAME(jsonArray.getJSONObject(i).getString("GAME_MASTER_SCHEDULE_NAME"));
                    transHistory.setCURRENT_BALANCE(jsonArray.getJSONObject(i).getString("CURRENT_BALANCE"));
                    transHistory.setGAME_NUMBER(jsonArray.getJSONObject(i).getString("GAME_NUMBER"));
                    transHistory.setGAME_NUMBER_1(jsonArray.getJSONObject(i).getString("GAME_NUMBER_1"));
                    transHistory.setGAME_NUMBER_2(jsonArray.getJSONObject(i).getString("GAME_NUMBER_2"));
                    transHistory.setGAME_NUMBER_3(jsonArray.getJSONObject(i).getString("GAME_NUMBER_3"));
                    transHistory.setUSER_MOBILE(jsonArray.getJSONObject(i).getString("USER_MOBILE"));
                    transHistory.setSTATUS(jsonArray.getJSONObject(i).getString("STATUS"));
                    gameTransList.add(transHistory);
                    // A new adapter is built and attached on every iteration, each over the same
                    // growing list. With 3 rows, three adapters are made, and the last one,
                    // attached after the third add, shows all three.
                    allTransHistoryAdapter = new AllTransHistoryAdapter(gameTransList, getActivity());
                    rv_trans_history.setAdapter(allTransHistoryAdapter);
                    allTransHistoryAdapter.notifyDataSetChanged();
                }
            } else {
                tv_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the status and message in a short toast; the list and the no-data text keep their
     * previous state.
     */
    @Override
    public void onFailure(int status, String message) {
        pDialog.dismiss();
        Toast.makeText(getActivity(), status + ":" + message, Toast.LENGTH_SHORT).show();

    }
}
