package com.cydano.adapters;

import android.content.Context;

import com.cydano.models.TransHistory;

import java.util.ArrayList;

/**
 * The transaction row of AllTransHistoryAdapter, filled with a day's transaction: date, type,
 * amount, closing balance, and the game's category and type.
 */
public class TransactionHistoryAdapter extends AllTransHistoryAdapter {

    public TransactionHistoryAdapter(ArrayList<TransHistory> gameTransList, Context context) {
        super(gameTransList, context);
    }

    @Override
    public void onBindViewHolder(AllTransViewHolder holder, int position) {
        TransHistory trans = gameTransList.get(position);
        holder.tv_game_date.setText(trans.getTRANS_DATE());
        holder.tv_game.setText(trans.getTRANS_TYPE());
        holder.tv_game_name.setText("Rs. " + trans.getTRANS_AMOUNT());
        holder.tv_cur_balance.setText(trans.getCLOSING_BALANCE());
        holder.tv_game_type.setText(trans.getGAME_CATEGORY_NAME() + " - " + trans.getGAME_TYPE_NAME());
    }
}
