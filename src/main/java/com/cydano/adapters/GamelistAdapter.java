/*
 * Binds schedule rows into a RecyclerView list and, from a row's button, leads the user into a
 * game. onBindViewHolder fills each row and picks one of three button states by comparing the
 * row's end and start times with curTime through isLate. A click stores the row's end time, and in
 * shared static fields its schedule and category IDs, then getGameType asks the server for game
 * types behind a progress dialog. onSuccess fills a dialog list with those types. onItemClick
 * packs the stored values and the chosen type into extras for GamePlayActivity and closes the
 * dialog.
 */
package com.cydano.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cydano.R;
import com.cydano.activities.BaseActivity;
import com.cydano.activities.GamePlayActivity;
import com.cydano.models.GameType;
import com.cydano.models.Schedule;
import com.cydano.network.GetString_API_Request;
import com.cydano.network.StringRequestListener;
import com.cydano.utilities.Globals;
import com.cydano.utilities.UserSessionManager;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamelistAdapter extends RecyclerView.Adapter<GamelistAdapter.MyViewHolder> implements StringRequestListener, AdapterView.OnItemClickListener {


    /**
     * Rows are held by reference, not copied, and getItemCount and every bind read them directly,
     * so a caller that changes the list must notify the adapter itself.
     */
    private List<Schedule> itemsList;
    /**
     * onBindViewHolder casts this to Activity and getGameType casts it to BaseActivity; only in
     * getGameType is a failed cast caught and logged.
     */
    private Context context;
    /**
     * Static, so every instance of this adapter shares them; they hold the last clicked row's
     * schedule and category IDs until onItemClick reads them.
     */
    public static String GAME_MASTER_SCHEDULE_ID, GAME_CATEGORY;
    private Dialog dialog;
    public ListView listView;
    /**
     * Game types from the latest successful reply: onSuccess and hideOption empty it, onSuccess
     * fills it, and onItemClick indexes it by the clicked position.
     */
    private ArrayList<GameType> gameTypes;
    private GameTypeAdapter gameTypeAdapter;
    ProgressDialog pDialog;
    private UserSessionManager userSessionManager;
    /**
     * Time text that isLate compares with the "HH:mm" pattern; setCurTime has to supply it before
     * rows are bound.
     */
    String curTime;
    boolean isAnimatedPayButton = false;
    /**
     * End time of the last clicked row, passed on as GAME_END_TIME.
     */
    String selectedGameEndTime = "";

    public void setCurTime(String curTime) {
        this.curTime = curTime;
    }

    /**
     * Looks up the row's views once, when the row is inflated, so each bind reuses them instead of
     * searching the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private WeakReference<myClickListener> listenerRef;
        public TextView tv_game_date, tv_end_time, tv_game_cat, tv_game_name, tv_game_res_time,
                tv_start_time, tv_status, tv_game_status;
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
            tv_game_status = view.findViewById(R.id.tv_game_status);
            btn_start_game = view.findViewById(R.id.btn_start_game);
        }
    }


    public GamelistAdapter(List<Schedule> moviesList, Context context) {
        this.itemsList = moviesList;
        this.context = context;
        gameTypes = new ArrayList<>();
        userSessionManager = new UserSessionManager(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_game_row, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Holders are reused, so each branch below sets the enabled state, text, background and colour
     * again, overwriting what an earlier row left on the button.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.tv_game_date.setText(itemsList.get(position).getCREATED_AT());
        holder.tv_start_time.setText(itemsList.get(position).getSTART_TIME());
        holder.tv_end_time.setText(itemsList.get(position).getEND_TIME());
        holder.tv_game_cat.setText(itemsList.get(position).getCATEGORY_NAME());
        holder.tv_game_name.setText(itemsList.get(position).getNAME());
        holder.tv_game_res_time.setText(itemsList.get(position).getRESULT_PUBLISH_TIME());
        holder.tv_status.setText(itemsList.get(position).getSTATUS());
        // A RESULT_PUBLISH of "0" shows NO RESULT; any other value, including an empty one, shows
        // RESULT PUBLISHED.
        if (itemsList.get(position).getRESULT_PUBLISH().equalsIgnoreCase("0")) {
            holder.tv_game_status.setText("NO RESULT");
        } else {
            holder.tv_game_status.setText("RESULT PUBLISHED");
        }

        // The end-time check runs first, so a row for which both checks hold shows BAZAAR CLOSED.
        // The button is playable only when the end check fails and the start check holds.
        if (isLate(itemsList.get(position).getEND_TIME())) {
            holder.btn_start_game.setEnabled(false);
            holder.btn_start_game.setText("BAZAAR CLOSED");
            holder.btn_start_game.setBackgroundResource(R.drawable.rounded_outline_accent);
            holder.btn_start_game.setTextColor(context.getResources().getColor(R.color.colorAccent));

        } else if (!isLate(itemsList.get(position).getSTART_TIME())) {
            holder.btn_start_game.setEnabled(false);
            holder.btn_start_game.setText("UPCOMING GAME");
            holder.btn_start_game.setBackgroundResource(R.drawable.rounded_outline_grey);
            holder.btn_start_game.setTextColor(context.getResources().getColor(R.color.colorAccent));

        } else {
            holder.btn_start_game.setEnabled(true);
            holder.btn_start_game.setText("PLAY GAME");
            holder.btn_start_game.setBackgroundResource(R.drawable.gradient_box);
            ((Activity) context).runOnUiThread(() -> {
                isAnimatedPayButton = true;
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_vibrate);
                holder.btn_start_game.setHasTransientState(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        holder.btn_start_game.setHasTransientState(false);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                holder.btn_start_game.setAnimation(animation);
            });
            holder.btn_start_game.setTextColor(context.getResources().getColor(R.color.colorWhite));
            // The listener keeps the position from this bind. A click records the end time, starts
            // the request, then records the schedule and category IDs, all inside one handler
            // before any dialog item can be tapped.
            holder.btn_start_game.setOnClickListener(view -> {
                selectedGameEndTime = itemsList.get(position).getEND_TIME();
                getGameType();
                GAME_MASTER_SCHEDULE_ID = itemsList.get(position).getID();
                GAME_CATEGORY = itemsList.get(position).getCATEGORY_ID();
            });
        }
    }

    /**
     * Shows a progress dialog that cannot be dismissed by an outside touch, then issues the
     * "gametype" request. onSuccess or onFailure dismisses it. An exception here is only logged.
     */
    public void getGameType() {
        try {
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Loading Games...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            GetString_API_Request serviceRequest = new GetString_API_Request((BaseActivity) context, this, "gametype",
                    "/getAllGameType?_format=json");
        } catch (Exception e) {
            Log.i("API_Error:", e.getMessage());
        }
    }

    /**
     * Each call builds a fresh dialog and takes listView from its layout, so onSuccess has to call
     * this before it touches listView.
     */
    public void showOption() {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_single_choice);
        dialog.setTitle("Select Game Type");
        listView = dialog.findViewById(R.id.listview);
        dialog.show();
    }

    /**
     * dialog must already exist, so showOption has to have run; the types are cleared before the
     * dialog closes.
     */
    public void hideOption() {
        gameTypes.clear();
        dialog.dismiss();
    }

    /**
     * Passes curTime, the "HH:mm" pattern and the row's time to Globals.checkTwoTime;
     * onBindViewHolder uses the result for both the end time and the start time.
     */
    public boolean isLate(String time) {
        return Globals.checkTwoTime(curTime, "HH:mm", time);
    }

    @Override
    public int getItemCount() {
        Log.i("itemList_size", "" + itemsList.size());
        return itemsList.size();
    }

    @Override
    public void onSuccess(String result, String tag) throws JSONException, ParseException, DataFormatException {
        // The progress dialog is dismissed first, so it closes even when the status is not success
        // or parsing throws further down.
        pDialog.dismiss();
        Log.i("result_type", result);
        JSONObject object = new JSONObject(result);
        // A status other than "success", in any letter case, leaves gameTypes as it is and opens
        // no dialog.
        if (object.getString("status").equalsIgnoreCase("success")) {
            JSONArray jArray = object.getJSONArray("data");
            // Old entries are cleared and the dialog is opened before the loop, because showOption
            // is what assigns the listView used inside it.
            gameTypes.clear();
            showOption();
            // Each element needs string fields ID and NAME, and org.json's getString throws
            // JSONException when one is missing. For example, data [{"ID":"1","NAME":"A"}] gives
            // one GameType and one dialog row. Empty data opens the dialog with no adapter set.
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
     * Closes the progress dialog from getGameType and shows the error.
     */
    @Override
    public void onFailure(int statuscode, String message) {
        pDialog.dismiss();
        // Joins the code and the message with a colon; for example, 404 and "Not Found" show as
        // "404:Not Found".
        Toast.makeText(context, statuscode + ":" + message, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes gameTypes, the list the GameTypeAdapter was built on, so both reads
        // must happen before hideOption clears it.
        String gameType = gameTypes.get(position).getID();
        String gameTypeName = gameTypes.get(position).getNAME();
        Bundle bundle = new Bundle();
        bundle.putString("GAME_TYPE", gameType);
        bundle.putString("GAME_MASTER_SCHEDULE_ID", GAME_MASTER_SCHEDULE_ID);
        bundle.putString("USER_ID", userSessionManager.getUserId());
        bundle.putString("GAME_CATEGORY", GAME_CATEGORY);
        bundle.putString("GAME_TYPE_NAME", gameTypeName);
        bundle.putString("GAME_END_TIME", selectedGameEndTime);
        // The intent is built from the application context but started through the adapter's
        // context.
        Intent intent = new Intent(context.getApplicationContext(), GamePlayActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        // Clears the types and closes the dialog after the activity has been started.
        hideOption();
    }
}
