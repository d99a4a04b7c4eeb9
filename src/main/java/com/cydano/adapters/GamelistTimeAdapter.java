/*
 * Shows schedule rows in a RecyclerView with dates, times, category, name, result time and status,
 * and carries the same game-type selection flow as the other list adapters. onBindViewHolder only
 * sets text fields. getGameType sends the "gametype" request, and onSuccess appends the returned
 * types to listView, which showOption has to create first. onItemClick turns the chosen type and
 * the static schedule and category IDs into extras for GamePlayActivity, then closes the dialog. A
 * failed request is ignored.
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
import android.widget.Button;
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
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamelistTimeAdapter extends RecyclerView.Adapter<GamelistTimeAdapter.MyViewHolder> implements StringRequestListener, AdapterView.OnItemClickListener {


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
     * position.
     */
    private ArrayList<GameType> gameTypes;
    private GameTypeAdapter gameTypeAdapter;
    private UserSessionManager userSessionManager;

    /**
     * Looks up the row's views once per inflated row, so binding reuses them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private WeakReference<myClickListener> listenerRef;
        public TextView tv_game_date,tv_end_time, tv_game_cat, tv_game_name, tv_game_res_time,
                tv_start_time, tv_status,tv_game_status;
        public Button btn_start_game;
        public MyViewHolder(View view) {
            super(view);
            tv_game_date = view.findViewById(R.id.tv_game_date);
            tv_start_time = view.findViewById(R.id.tv_start_time);
            tv_end_time = view.findViewById(R.id.tv_end_time);
            tv_game_cat = view.findViewById(R.id.tv_game_cat);
            tv_game_name = view.findViewById(R.id.tv_game_name);
            tv_game_res_time = view.findViewById(R.id.tv_game_res_time);
            tv_status = view.findViewById(R.id.tv_status);
            tv_game_status= view.findViewById(R.id.tv_game_status);
            btn_start_game = view.findViewById(R.id.btn_start_game);
        }
    }


    public GamelistTimeAdapter(List<Schedule> moviesList, Context context) {
        this.itemsList = moviesList;
        this.context = context;
        gameTypes = new ArrayList<>();
        userSessionManager = new UserSessionManager(context);
    }

    @Override
    public GamelistTimeAdapter.MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_time, parent, false);

        return new GamelistTimeAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final GamelistTimeAdapter.MyViewHolder holder, final int position) {
        // All seven text fields are rewritten on every bind, since a recycled holder still shows
        // the previous row's text.
        holder.tv_game_date.setText(itemsList.get(position).getCREATED_AT());
        holder.tv_start_time.setText(itemsList.get(position).getSTART_TIME());
        holder.tv_end_time.setText(itemsList.get(position).getEND_TIME());
        holder.tv_game_cat.setText(itemsList.get(position).getCATEGORY_NAME());
        holder.tv_game_name.setText(itemsList.get(position).getNAME());
        holder.tv_game_res_time.setText(itemsList.get(position).getRESULT_PUBLISH_TIME());
        holder.tv_status.setText(itemsList.get(position).getSTATUS());
    }

    /**
     * Only sends the request with this adapter as listener; an exception is just logged.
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
     * Clears old types, then builds a fresh dialog and assigns listView, which onSuccess needs
     * before a reply arrives.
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
     * dialog must already exist from showOption.
     */
    public void hideOption()
    {
        gameTypes.clear();
        dialog.dismiss();
    }
    /**
     * LocalTime.parse accepts ISO forms such as "14:30" or "14:30:15" and throws
     * DateTimeParseException for anything else. The parsed time is compared with the device's
     * current local time. For example, at 15:00, "14:30" gives true and "15:30" gives false; an
     * equal time gives false.
     */
    public boolean isLate(String time) {
        return LocalTime.now().isAfter(LocalTime.parse(time));
    }

    @Override
    public int getItemCount() {
        Log.i("itemList_size", "" + itemsList.size());
        return itemsList.size();
    }

    @Override
    public void onSuccess(String result, String tag) throws JSONException, ParseException, DataFormatException {
        // listView is used in the loop, so showOption must run before a successful reply. A status
        // other than "success" in any case changes nothing.
        Log.i("result_type", result);
        JSONObject object = new JSONObject(result);
        if (object.getString("status").equalsIgnoreCase("success")) {
            JSONArray jArray = object.getJSONArray("data");

            // Each element needs ID and NAME strings, or getString throws JSONException; entries
            // are appended to whatever the list already holds.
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

    /**
     * Errors are dropped: nothing is shown or logged.
     */
    @Override
    public void onFailure(int statuscode, String message) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Both values must be read before hideOption clears gameTypes at the end.
        String gameType = gameTypes.get(position).getID();
        String gameTypeName = gameTypes.get(position).getNAME();
        Bundle bundle = new Bundle();
        bundle.putString("GAME_TYPE", gameType);
        bundle.putString("GAME_MASTER_SCHEDULE_ID", GAME_MASTER_SCHEDULE_ID);
        bundle.putString("USER_ID", userSessionManager.getUserId());
        bundle.putString("GAME_CATEGORY",GAME_CATEGORY);
        bundle.putString("GAME_TYPE_NAME",gameTypeName);
        Intent intent = new Intent(context.getApplicationContext(), GamePlayActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
       // Clears the types and closes the dialog once the activity has been started.
       hideOption();
    }
}
