/*
 * Shows the signed-in user's transaction history filtered by a spinner choice of all, deposit,
 * withdrawal, game play, settle game or one date. Picking an option or a date clears the shown
 * results; pressing search builds a JSON filter for that choice and posts it through
 * PostJson_API_Request, which reports back to this fragment as its StringRequestListener. The
 * onSuccess callback parses the response into TransHistory rows and toggles the header, empty-text
 * and list views on the reported total. The gameTransList, the adapter, curdate and the progress
 * dialog are fields shared by the listeners, the request method and the two callbacks.
 */
package com.cydano.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.zip.DataFormatException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllTransHistoryFragment extends Fragment implements StringRequestListener {

    View view;
    Spinner spin_search;
    /**
     * Labels are matched by text with equalsIgnoreCase in both listeners, so renaming one here
     * means changing the matching checks too.
     */
    String[] searchList = {"All", "Deposit", "Withdrawal", "Game Play", "Settle Game", "Date"};
    TextView tv_no_data, tv_date;
    RecyclerView rv_trans_history;
    AllTransHistoryAdapter allTransHistoryAdapter;
    /**
     * Swapped for a new list on each successful response with rows; the listeners clear whichever
     * list is current.
     */
    ArrayList<TransHistory> gameTransList = new ArrayList<>();
    /**
     * Created anew per request and dismissed in onSuccess or onFailure, so those callbacks expect
     * a request to have been started first.
     */
    ProgressDialog pDialog;
    UserSessionManager userSessionManager;
    LinearLayout ll_date, ll_header;
    Button btn_search;

    private DatePickerDialog datePickerDialog;
    /**
     * Keeps the last picked date across picker openings, so the dialog reopens on it.
     */
    Calendar dateSelected = Calendar.getInstance();
    /**
     * Holds the picked date as yyyy-MM-dd; empty means no date is chosen, and the Date search
     * refuses to run while it is empty.
     */
    String curdate = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_all_trans_history, container, false);

        // Views and the adapter must exist before setListener attaches handlers that use them.
        initView();
        setListener();

        return view;
    }

    /**
     * Opens a date picker starting at dateSelected; on pick it stores the date and clears old
     * results so they are not shown for the new date.
     */
    private void setDateTimeField() {
        // Same object as dateSelected, not a copy, so the picker's start date is the last one
        // chosen.
        Calendar newCalendar = dateSelected;
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

        datePickerDialog = new DatePickerDialog(getActivity(), (view1, year, monthOfYear, dayOfMonth) -> {
            // monthOfYear is zero-based, as Calendar expects, so a value of 2 later formats as
            // month 03; hour and minute are set to zero.
            dateSelected.set(year, monthOfYear, dayOfMonth, 0, 0);

            tv_date.setText(dateFormatter.format(dateSelected.getTime()));
            curdate = dateFormatter.format(dateSelected.getTime());

            tv_no_data.setVisibility(View.GONE);
            ll_header.setVisibility(View.GONE);
            rv_trans_history.setVisibility(View.GONE);

            gameTransList.clear();
            allTransHistoryAdapter.notifyDataSetChanged();

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();

    }

    private void setListener() {
        spin_search.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Only the Date option shows the date row; every other option resets curdate and
                // the label so a stale date is not sent later.
                if (parent.getItemAtPosition(position).toString().equalsIgnoreCase("Date")) {
                    ll_date.setVisibility(View.VISIBLE);

                } else {
                    curdate = "";
                    tv_date.setText("Date");
                    ll_date.setVisibility(View.GONE);
                }

                // Hides results and empties the list on any change of option, so rows from the
                // previous filter never sit under a new choice.
                tv_no_data.setVisibility(View.GONE);
                ll_header.setVisibility(View.GONE);
                rv_trans_history.setVisibility(View.GONE);

                gameTransList.clear();

                allTransHistoryAdapter.notifyDataSetChanged();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Tapping the date row opens the picker, which builds a new dialog each time.
        ll_date.setOnClickListener(view -> {
            setDateTimeField();
        });
        // Build the search filter for the selected transaction type
        btn_search.setOnClickListener(view -> {
            // Each branch below compares against a different label, so at most one assigns data;
            // every filter keeps the user-id entry and sorts by CREATED_AT ascending.
            String data = "";
            if (spin_search.getSelectedItem().toString().equalsIgnoreCase("All")) {

                // All and Date send no TYPE entry, while the other four add one with the values
                // ADD, WITHDRAWAL, PLAY_GAME or SETTLE_GAME.
                data = "{\"filters\":{\"search\":[\n" +
                        "\t{\"FIELD_NAME\":\"USER_TRANSACTION.USER_ID\",\"FIELD_VALUE\":\"" + userSessionManager.getUserId() + "\",\"OPT\":\"=\"},\n" +
                        "\t{\"FIELD_NAME\":\"USER_TRANSACTION.AMOUNT\",\"FIELD_VALUE\":\"\",\"OPT\":\">=\"},\n" +
                        "\t{\"FIELD_NAME\":\"USER_TRANSACTION.STATUS\",\"FIELD_VALUE\":\"\",\"OPT\":\"=\"},\n" +
                        "    \t{\"FIELD_NAME\":\"USER_TRANSACTION.DATE\",\"FIELD_VALUE\":\"\",\"OPT\":\"=\"}\n" +
                        "\t],\"sortFilter\":\n" +
                        "\t{\"FIELD_NAME\":\"USER_TRANSACTION.CREATED_AT\",\"SORT_ORDER\":\"ASC\"}}}";
            }
            if (spin_search.getSelectedItem().toString().equalsIgnoreCase("Deposit")) {

                data = "{\"filters\":{\"search\":[\n" +
                        "\t{\"FIELD_NAME\":\"USER_TRANSACTION.USER_ID\",\"FIELD_VALUE\":\"" + userSessionManager.getUserId() + "\",\"OPT\":\"=\"},\n" +
                        "\t{\"FIELD_NAME\":\"USER_TRANSACTION.AMOUNT\",\"FIELD_VALUE\":\"\",\"OPT\":\">=\"},\n" +
                        "\t{\"FIELD_NAME\":\"USER_TRANSACTION.STATUS\",\"FIELD_VALUE\":\"\",\"OPT\":\"=\"},\n" +
                        "{\"FIELD_NAME\":\"USER_TRANSACTION.TYPE\",\"FIELD_VALUE\":\"ADD\",\"OPT\":\"=\"},\n" +
                        "    \t{\"FIELD_NAME\":\"USER_TRANSACTION.DATE\",\"FIELD_VALUE\":\"\",\"OPT\":\"=\"}\n" +
                        "\t],\"sortFilter\":\n" +
                        "\t{\"FIELD_NAME\":\"USER_TRANSACTION.CREATED_AT\",\"SORT_ORDER\":\"ASC\"}}}";
            }
            if (spin_search.getSelectedItem().toString().equalsIgnoreCase("Withdrawal")) {
                data = "{\"filters\":{\"search\":[\n" +
                        "\t{\"FIELD_NAME\":\"USER_TRANSACTION.USER_ID\",\"FIELD_VALUE\":\"" + userSessionManager.getUserId() + "\",\"OPT\":\"=\"},\n" +
                        "\t{\"FIELD_NAME\":\"USER_TRANSACTION.AMOUNT\",\"FIELD_VALUE\":\"\",\"OPT\":\">=\"},\n" +
                        "\t{\"FIELD_NAME\":\"USER_TRANSACTION.STATUS\",\"FIELD_VALUE\":\"\",\"OPT\":\"=\"},\n" +
                        "{\"FIELD_NAME\":\"USER_TRANSACTION.TYPE\",\"FIELD_VALUE\":\"WITHDRAWAL\",\"OPT\":\"=\"},\n" +
                        "    \t{\"FIELD_NAME\":\"USER_TRANSACTION.DATE\",\"FIELD_VALUE\":\"\",\"OPT\":\"=\"}\n" +
                        "\t],\"sortFilter\":\n" +
                        "\t{\"FIELD_NAME\":\"USER_TRANSACTION.CREATED_AT\",\"SORT_ORDER\":\"ASC\"}}}";
            }
            if (spin_search.getSelectedItem().toString().equalsIgnoreCase("Game Play")) {
                data = "{\"filters\":{\"search\":[\n" +
                        "\t{\"FIELD_NAME\":\"USER_TRANSACTION.USER_ID\",\"FIELD_VALUE\":\"" + userSessionManager.getUserId() + "\",\"OPT\":\"=\"},\n" +
                        "\t{\"FIELD_NAME\":\"USER_TRANSACTION.AMOUNT\",\"FIELD_VALUE\":\"\",\"OPT\":\">=\"},\n" +
                        "\t{\"FIELD_NAME\":\"USER_TRANSACTION.STATUS\",\"FIELD_VALUE\":\"\",\"OPT\":\"=\"},\n" +
                        "{\"FIELD_NAME\":\"USER_TRANSACTION.TYPE\",\"FIELD_VALUE\":\"PLAY_GAME\",\"OPT\":\"=\"},\n" +
                        "    \t{\"FIELD_NAME\":\"USER_TRANSACTION.DATE\",\"FIELD_VALUE\":\"\",\"OPT\":\"=\"}\n" +
                        "\t],\"sortFilter\":\n" +
                        "\t{\"FIELD_NAME\":\"USER_TRANSACTION.CREATED_AT\",\"SORT_ORDER\":\"ASC\"}}}";
            }
            if (spin_search.getSelectedItem().toString().equalsIgnoreCase("Settle Game")) {

                data = "{\"filters\":{\"search\":[\n" +
                        "\t{\"FIELD_NAME\":\"USER_TRANSACTION.USER_ID\",\"FIELD_VALUE\":\"" + userSessionManager.getUserId() + "\",\"OPT\":\"=\"},\n" +
                        "\t{\"FIELD_NAME\":\"USER_TRANSACTION.AMOUNT\",\"FIELD_VALUE\":\"\",\"OPT\":\">=\"},\n" +
                        "\t{\"FIELD_NAME\":\"USER_TRANSACTION.STATUS\",\"FIELD_VALUE\":\"\",\"OPT\":\"=\"},\n" +
                        "{\"FIELD_NAME\":\"USER_TRANSACTION.TYPE\",\"FIELD_VALUE\":\"SETTLE_GAME\",\"OPT\":\"=\"},\n" +
                        "    \t{\"FIELD_NAME\":\"USER_TRANSACTION.DATE\",\"FIELD_VALUE\":\"\",\"OPT\":\"=\"}\n" +
                        "\t],\"sortFilter\":\n" +
                        "\t{\"FIELD_NAME\":\"USER_TRANSACTION.CREATED_AT\",\"SORT_ORDER\":\"ASC\"}}}";
            }
            if (spin_search.getSelectedItem().toString().equalsIgnoreCase("Date")) {
                // Stops before any dialog or request when Date is chosen but no day was picked.
                if(TextUtils.isEmpty(curdate)){
                    Toast.makeText(getActivity(), "Please Select Date", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same filter as All except that the DATE entry carries curdate, for example a
                // value like 2024-03-05 when that day is picked.
                data = "{\"filters\":{\"search\":[\n" +
                        "\t{\"FIELD_NAME\":\"USER_TRANSACTION.USER_ID\",\"FIELD_VALUE\":\"" + userSessionManager.getUserId() + "\",\"OPT\":\"=\"},\n" +
                        "\t{\"FIELD_NAME\":\"USER_TRANSACTION.AMOUNT\",\"FIELD_VALUE\":\"\",\"OPT\":\">=\"},\n" +
                        "\t{\"FIELD_NAME\":\"USER_TRANSACTION.STATUS\",\"FIELD_VALUE\":\"\",\"OPT\":\"=\"},\n" +
                        "    \t{\"FIELD_NAME\":\"USER_TRANSACTION.DATE\",\"FIELD_VALUE\":\""+curdate+"\",\"OPT\":\"=\"}\n" +
                        "\t],\"sortFilter\":\n" +
                        "\t{\"FIELD_NAME\":\"USER_TRANSACTION.CREATED_AT\",\"SORT_ORDER\":\"ASC\"}}}";
            }


            callTransHistory(data);
        });

    }

    /**
     * Shows a progress dialog, parses the filter text into JSON and starts the post; the answer
     * arrives in onSuccess or onFailure below.
     */
    public void callTransHistory(String data) {

        try {
            // The dialog is shown before parsing so the catch block can dismiss it if building the
            // request throws.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Fetching Tansactions...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

            JSONObject jsonObject = new JSONObject(data);

            // Posts to getAllUserTransaction with take=500 in the query and the tag
            // "transactions", which onSuccess does not read.
            new PostJson_API_Request(getActivity(),
                    jsonObject, AllTransHistoryFragment.this,
                    "/getAllUserTransaction?_format=json&take=500",
                    "transactions");

        } catch (Exception e) {
            Toast.makeText(getActivity(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            pDialog.dismiss();
        }

    }


    /**
     * Binds views, fills the spinner from searchList and attaches an adapter over the still-empty
     * gameTransList.
     */
    private void initView() {

        spin_search = view.findViewById(R.id.spin_search);
        tv_no_data = view.findViewById(R.id.tv_no_data);
        tv_date = view.findViewById(R.id.tv_date);
        ll_date = view.findViewById(R.id.ll_date);
        btn_search = view.findViewById(R.id.btn_search);

        ll_header = view.findViewById(R.id.ll_header);

        rv_trans_history = view.findViewById(R.id.rv_trans_history);

        userSessionManager = new UserSessionManager(getActivity());

        ArrayAdapter searchListAdapter = new ArrayAdapter(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, searchList);
        spin_search.setAdapter(searchListAdapter);

        allTransHistoryAdapter = new AllTransHistoryAdapter(gameTransList, getActivity());
        rv_trans_history.setAdapter(allTransHistoryAdapter);

    }

    @Override
    public void onSuccess(String result, String tag) throws JSONException, ParseException, DataFormatException {
        // Dismissed first, so the dialog closes even if parsing below throws.
        pDialog.dismiss();
        int totalCount = 0;
        JSONObject jsonObject = new JSONObject(result);

        // Any status other than success leaves the views exactly as they were.
        if (jsonObject.getString("status").equalsIgnoreCase("success")) {

            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("DATA");
            // Visibility follows TOTAL, while the loop below walks the length of the DATA array,
            // so the two counts are read separately.
            totalCount = Integer.parseInt(jsonObject.getJSONObject("data").getString("TOTAL"));

            if (totalCount == 0) {
                ll_header.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                rv_trans_history.setVisibility(View.GONE);
            }

            if (totalCount > 0) {
                ll_header.setVisibility(View.VISIBLE);
                tv_no_data.setVisibility(View.GONE);
                rv_trans_history.setVisibility(View.VISIBLE);

                // A fresh list, so the adapter built in the loop holds only this response's rows.
                gameTransList = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    TransHistory transactionHistory = new TransHistory();

                    transactionHistory.setTRANS_DATE(Globals.getFormattedDate(jsonArray.getJSONObject(i).getString("DATE")));

                    transactionHistory.setGAME_CATEGORY_NAME(jsonArray.getJSONObject(i).getString("GAME_CATEGORY_NAME"));
                    // Both the closing and current balance are filled from the same
                    // CURRENT_BALANCE field.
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

                    // A new adapter is bound after each row is added; once the loop ends, the
                    // bound adapter holds gameTransList with every row.
                    allTransHistoryAdapter = new AllTransHistoryAdapter(gameTransList, getActivity());
                    rv_trans_history.setAdapter(allTransHistoryAdapter);
                    allTransHistoryAdapter.notifyDataSetChanged();

                }

            } else {
                // Reached when TOTAL is not positive, which includes zero, so zero gets the same
                // empty view twice.
                ll_header.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                rv_trans_history.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onFailure(int ERROR_CODE, String ERROR_MESSAGE) {
        // Shows the code and message joined by a colon, for example "500:Server Error".
        pDialog.dismiss();
        Toast.makeText(getActivity(), ERROR_CODE + ":" + ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
    }

}
