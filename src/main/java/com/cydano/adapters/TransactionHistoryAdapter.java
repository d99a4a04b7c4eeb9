package com.cydano.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydano.R;
import com.cydano.models.TransHistory;

import java.util.ArrayList;

/**
 * One row per transaction of a day: date, type, amount, closing balance, and the game's category
 * and type.
 */
public class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.TransViewHolder> {

    ArrayList<TransHistory> gameTransList;
    Context context;

    public TransactionHistoryAdapter(ArrayList<TransHistory> gameTransList, Context context) {
        this.gameTransList = gameTransList;
        this.context = context;
    }

    @Override
    public TransViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction_history, parent, false);
        return new TransViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TransViewHolder holder, int position) {
        TransHistory trans = gameTransList.get(position);
        holder.tv_game_date.setText(trans.getTRANS_DATE());
        holder.tv_game.setText(trans.getTRANS_TYPE());
        holder.tv_game_name.setText("Rs. " + trans.getTRANS_AMOUNT());
        holder.tv_cur_balance.setText(trans.getCLOSING_BALANCE());
        holder.tv_game_type.setText(trans.getGAME_CATEGORY_NAME() + " - " + trans.getGAME_TYPE_NAME());
    }

    @Override
    public int getItemCount() {
        return gameTransList.size();
    }

    public class TransViewHolder extends RecyclerView.ViewHolder {
        TextView tv_game_date, tv_game_name, tv_game, tv_cur_balance, tv_game_type;

        public TransViewHolder(View itemView) {
            super(itemView);
            tv_game_date = itemView.findViewById(R.id.tv_game_date);
            tv_game_name = itemView.findViewById(R.id.tv_game_name);
            tv_game_type = itemView.findViewById(R.id.tv_game_type);
            tv_game = itemView.findViewById(R.id.tv_game);
            tv_cur_balance = itemView.findViewById(R.id.tv_cur_balance);
        }
    }
}
