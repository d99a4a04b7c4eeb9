/*
 * Lists schedule rows in a RecyclerView with their winning numbers and result state, and carries
 * the same game-type selection path as the other list adapters. onBindViewHolder fills each row
 * from its Schedule and blanks any winning number sent as the text "null". getGameType sends the
 * "gametype" request, and onSuccess appends the returned types to listView, which showOption must
 * already have created. onItemClick puts the chosen type and the static schedule and category IDs
 * into extras and starts GamePlayActivity. A failed request is only logged.
 */
package com.cydano.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydano.R;
import com.cydano.activities.BaseActivity;
import com.cydano.activities.GamePlayActivity;
import com.cydano.models.GameType;
import com.cydano.models.Schedule;
import com.cydano.network.GetString_API_Request;
import com.cydano.network.StringRequestListener;
import com.cydano.utilities.UserSessionManager;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamelistAdapter_res extends RecyclerView.Adapter<GamelistAdapter_res.MyViewHolder> implements StringRequestListener, AdapterView.OnItemClickListener {


    /**
     * Rows are held by reference, so the caller's changes show only after a notify call.
     */
    private List<Schedule> itemsList;
    private Context context;
    /**
     * Static and shared by every instance; onItemClick copies them into the extras.
     */
    public static String GAME_MASTER_SCHEDULE_ID,GAME_CATEGORY;
    private Dialog dialog;
    public ListView listView;
    /**
     * onSuccess appends to it, showOption and hideOption empty it, and onItemClick indexes it by
     * the clicked position.
     */
    private ArrayList<GameType> gameTypes;
    private GameTypeAdapter gameTypeAdapter;
    private UserSessionManager userSessionManager;

    /**
     * Caches the row's views once: the status field comes from the tv_status_res id, and four
     * fields hold the winning numbers.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private WeakReference<myClickListener> listenerRef;
        public TextView tv_game_date, tv_end_time, tv_game_cat, tv_game_name, tv_game_res_time,
                tv_start_time, tv_num, tv_num1, tv_num2, tv_num3, tv_status;

        public MyViewHolder(View view) {
            super(view);
            tv_game_date = view.findViewById(R.id.tv_game_date);
            tv_start_time = view.findViewById(R.id.tv_start_time);
            tv_end_time = view.findViewById(R.id.tv_end_time);
            tv_game_cat = view.findViewById(R.id.tv_game_cat);
            tv_game_name = view.findViewById(R.id.tv_game_name);
            tv_game_res_time = view.findViewById(R.id.tv_game_res_time);
            tv_status = view.findViewById(R.id.tv_status_res);
            tv_num = view.findViewById(R.id.tv_num);
            tv_num1 = view.findViewById(R.id.tv_num1);
            tv_num2 = view.findViewById(R.id.tv_num2);
            tv_num3 = view.findViewById(R.id.tv_num3);
        }
    }


    public GamelistAdapter_res(List<Schedule> moviesList, Context context) {
        this.itemsList = moviesList;
        this.context = context;
        gameTypes = new ArrayList<>();
        userSessionManager = new UserSessionManager(context);
    }

    @Override
    public GamelistAdapter_res.MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_res_row, parent, false);

        return new GamelistAdapter_res.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final GamelistAdapter_res.MyViewHolder holder, final int position) {
        // The four winning numbers are read once, and each must be non-null because
        // equalsIgnoreCase is called on it.
        String WIN_NUM = itemsList.get(position).getGAME_WIN_NUMBER();
        String WIN_NUM_1 = itemsList.get(position).getGAME_WIN_NUMBER_1();
        String WIN_NUM_2 = itemsList.get(position).getGAME_WIN_NUMBER_2();
        String WIN_NUM_3 = itemsList.get(position).getGAME_WIN_NUMBER_3();

        // The literal text "null", in any letter case, shows as an empty field, and any other
        // value is shown as it is; for example, "NULL" becomes "" and "7" stays "7". Both branches
        // set text, so a recycled holder never keeps an earlier row's number.
        if (WIN_NUM.equalsIgnoreCase("null")) {
            holder.tv_num.setText("");
        }else
        {
            holder.tv_num.setText(WIN_NUM);
        }
        if (WIN_NUM_1.equalsIgnoreCase("null")) {
            holder.tv_num1.setText("");
        }else
        {
            holder.tv_num1.setText(WIN_NUM_1);
        }
        if (WIN_NUM_2.equalsIgnoreCase("null")) {
            holder.tv_num2.setText("");
        }else
        {
            holder.tv_num2.setText(WIN_NUM_2);
        }
        if (WIN_NUM_3.equalsIgnoreCase("null")) {
            holder.tv_num3.setText("");
        }else
        {
            holder.tv_num3.setText(WIN_NUM_3);
        }
        holder.tv_game_date.setText(itemsList.get(position).getCREATED_AT());
        holder.tv_start_time.setText(itemsList.get(position).getSTART_TIME());
        holder.tv_end_time.setText(itemsList.get(position).getEND_TIME());
        holder.tv_game_cat.setText(itemsList.get(position).getCATEGORY_NAME());
        holder.tv_game_name.setText(itemsList.get(position).getNAME());
        holder.tv_game_res_time.setText(itemsList.get(position).getRESULT_PUBLISH_TIME());
        holder.tv_status.setText(itemsList.get(position).getSTATUS());
        // The status field ends as RESULT PENDING when RESULT_PUBLISH is "0" and RESULT PUBLISHED
        // otherwise, replacing the STATUS text set just above.
        if(itemsList.get(position).getRESULT_PUBLISH().equalsIgnoreCase("0"))
        {
            holder.tv_status.setText("RESULT PENDING");
        }else
        {
            holder.tv_status.setText("RESULT PUBLISHED");
        }
    }

    /**
     * Only sends the request, with this adapter as listener. No progress dialog is shown, and any
     * exception is just logged.
     */
    public void getGameType() {
        try {
            GetString_API_Request serviceRequest = new GetString_API_Request((BaseActivity) context, this, "gametype",
                    "/getAllGameType?_format=json");
        } catch (Exception e) {
            Log.i("API_Error:", e.getMessage());
        }
    }

    /**
     * Empties gameTypes before it opens a fresh dialog and assigns listView, so the next reply
     * fills the list from empty.
     */
    public void showOption() {
        gameTypes.clear();
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_single_choice);
        dialog.setTitle("Select Game Type");
        listView = dialog.findViewById(R.id.listview);
        dialog.show();
    }
    /**
     * dialog must exist, so showOption has to have run first.
     */
    public void hideOption()
    {
        gameTypes.clear();
        dialog.dismiss();
    }

    @Override
    public int getItemCount() {
        Log.i("itemList_size", "" + itemsList.size());
        return itemsList.size();
    }

    @Override
    public void onSuccess(String result, String tag) throws JSONException, ParseException, DataFormatException {
        // listView is used inside the loop, so showOption must run before a successful reply
        // arrives. Entries are appended here, never cleared.
        Log.i("result_type", result);
        JSONObject object = new JSONObject(result);
        if (object.getString("status").equalsIgnoreCase("success")) {
            JSONArray jArray = object.getJSONArray("data");
            // Each element needs ID and NAME strings, and a missing one throws JSONException. An
            // empty data array leaves the list unchanged.
            for (int i = 0; i < jArray.length(); i++) {
                GameType gameType = new GameType();
                gameType.setID(jArray.getJSONObject(i).getString("ID"));
                gameType.setNAME(jArray.getJSONObject(i).getString("NAME"));
                gameTypes.add(gameType);
                Log.i("GameTypeSIZE", "" + gameTypes.size());
                gameTypeAdapter = new GameTypeAdapter(context, gameTypes);
                listView.setAdapter(gameTypeAdapter);
                notifyDataSetChanged();
                listView.setOnItemClickListener(this);
            }
        }
    }

    @Override
    public void onFailure(int statuscode, String message) {
        // Only logs the code and message, for example "500 - error"; the user sees nothing.
        Log.i("Game_Type_Error:", statuscode + " - " + message);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes gameTypes, the same list the GameTypeAdapter was built on.
        String gameType = gameTypes.get(position).getID();
        String gameTypeName = gameTypes.get(position).getNAME();
        Bundle bundle = new Bundle();
        bundle.putString("GAME_TYPE", gameType);
        bundle.putString("GAME_MASTER_SCHEDULE_ID", GAME_MASTER_SCHEDULE_ID);
        bundle.putString("USER_ID", userSessionManager.getUserId());
        bundle.putString("GAME_CATEGORY",GAME_CATEGORY);
        bundle.putString("GAME_TYPE_NAME",gameTypeName);
        // The intent is built from the application context but started through the adapter's
        // context; the dialog is left as it is.
        Intent intent = new Intent(context.getApplicationContext(), GamePlayActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }
}
