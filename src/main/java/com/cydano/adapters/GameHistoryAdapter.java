/*
 * Binds a user's game history entries to rows of a scrolling list, one entry per row. For each
 * entry it derives a status label from the win and publish flags, replaces the text "null" with a
 * placeholder or zero, and prefixes amounts with Rs. It fills either the single number field or
 * the three number fields according to the game type. The view holder looks up each row's text
 * views once when the row is inflated, so binding only sets text.
 */
package com.cydano.adapters;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydano.R;
import com.cydano.models.GameHistory;
import com.cydano.utilities.UserSessionManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class GameHistoryAdapter extends RecyclerView.Adapter<GameHistoryAdapter.MyViewHolder> {
    public static String GAME_MASTER_SCHEDULE_ID, GAME_CATEGORY;
    private List<GameHistory> itemsList;
    private Dialog dialog;
    private Context context;
    private UserSessionManager userSessionManager;

    public GameHistoryAdapter(List<GameHistory> itemsList, Context context) {
        this.itemsList = itemsList;
        this.context = context;
        userSessionManager = new UserSessionManager(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.single_game_history, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {

        // Status comes from both flags together: 0 and 0 gives PENDING, 1 and 1 gives WIN, 0 and 1
        // gives LOSS, and no other pair sets the label.
        if (itemsList.get(i).getWIN_STATUS().equalsIgnoreCase("0") && itemsList.get(i).getRESULT_PUBLISH().equalsIgnoreCase("0")) {
            myViewHolder.tv_win_status.setText("PENDING");

        } else if (itemsList.get(i).getWIN_STATUS().equalsIgnoreCase("1") && itemsList.get(i).getRESULT_PUBLISH().equalsIgnoreCase("1")) {
            myViewHolder.tv_win_status.setText("WIN");
        } else if (itemsList.get(i).getWIN_STATUS().equalsIgnoreCase("0") && itemsList.get(i).getRESULT_PUBLISH().equalsIgnoreCase("1")) {
            myViewHolder.tv_win_status.setText("LOSS");
        }

        // The literal text "null" is treated as no value, so dates and category names then read NO
        // DATA.
        myViewHolder.tv_game_date.setText(itemsList.get(i).getGAME_DATE().equalsIgnoreCase("null") ? "NO DATA" : itemsList.get(i).getGAME_DATE());
        myViewHolder.tv_cat_name.setText(itemsList.get(i).getGAME_CATEGORY_NAME().equalsIgnoreCase("null") ? "NO DATA" : itemsList.get(i).getGAME_CATEGORY_NAME());
        // A "null" amount is shown as zero, so the label reads Rs.0 rather than Rs.null.
        String windAmt = itemsList.get(i).getWIN_AMOUNT().equalsIgnoreCase("null") ? "0" : itemsList.get(i).getWIN_AMOUNT();
        myViewHolder.tv_win_amount.setText("Rs." + windAmt);

        myViewHolder.tv_game_name.setText(itemsList.get(i).getGAME_MASTER_SCHEDULE_NAME() + " - " + itemsList.get(i).getGAME_TYPE_NAME());

        String addedAmt = itemsList.get(i).getAMOUNT().equalsIgnoreCase("null") ? "0" : itemsList.get(i).getAMOUNT();
        myViewHolder.tv_amount_added.setText("Rs." + addedAmt);

        // A single game uses only the one number field; the three patti fields are blanked so a
        // reused row shows none of an earlier entry's digits.
        if (itemsList.get(i).getGAME_TYPE_NAME().equalsIgnoreCase("single")) {
            myViewHolder.tv_num.setText(itemsList.get(i).getGAME_NO().equalsIgnoreCase("null") ? "" : itemsList.get(i).getGAME_NO());
            myViewHolder.tv_num1.setText("");
            myViewHolder.tv_num2.setText("");
            myViewHolder.tv_num3.setText("");
        }

        // A patti game does the reverse, clearing the single field and showing each of the three
        // numbers, with "null" shown as blank. A type that is neither leaves all four number
        // fields as they were.
        if (itemsList.get(i).getGAME_TYPE_NAME().equalsIgnoreCase("patti")) {
            myViewHolder.tv_num.setText("");
            myViewHolder.tv_num1.setText(itemsList.get(i).getGAME_NUMBER_1().equalsIgnoreCase("null") ? "" : itemsList.get(i).getGAME_NUMBER_1());
            myViewHolder.tv_num2.setText(itemsList.get(i).getGAME_NUMBER_2().equalsIgnoreCase("null") ? "" : itemsList.get(i).getGAME_NUMBER_2());
            myViewHolder.tv_num3.setText(itemsList.get(i).getGAME_NUMBER_3().equalsIgnoreCase("null") ? "" : itemsList.get(i).getGAME_NUMBER_3());
        }

    }

    @Override
    public int getItemCount() {
        // Logs the current size on every call before returning it.
        Log.i("itemList_size", "" + itemsList.size());
        return itemsList.size();
    }


    /**
     * Holds the ten text views of one row, found once in the constructor so binding does not
     * search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_game_date;
        public TextView tv_win_status;
        public TextView tv_win_amount;
        public TextView tv_game_name;
        public TextView tv_cat_name;
        public TextView tv_amount_added;
        public TextView tv_num;
        public TextView tv_num1;
        public TextView tv_num2;
        public TextView tv_num3;
        private WeakReference<myClickListener> listenerRef;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_game_date = itemView.findViewById(R.id.tv_game_date);
            tv_win_status = itemView.findViewById(R.id.tv_win_status);
            tv_win_amount = itemView.findViewById(R.id.tv_win_amount);
            tv_game_name = itemView.findViewById(R.id.tv_game_name);
            tv_cat_name = itemView.findViewById(R.id.tv_cat_name);
            tv_amount_added = itemView.findViewById(R.id.tv_amount_added);
            tv_num = itemView.findViewById(R.id.tv_num);
            tv_num1 = itemView.findViewById(R.id.tv_num1);
            tv_num2 = itemView.findViewById(R.id.tv_num2);
            tv_num3 = itemView.findViewById(R.id.tv_num3);

        }


    }

}
