/*
 * Lists transactions, one row each, showing the date, the amount as an absolute rupee value, the
 * user's mobile, the status and the current balance. The status "ACTIVE" is shown as "SUCCESS";
 * every other status is shown as stored.
 */
package com.cydano.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydano.R;
import com.cydano.models.TransHistory;

import java.math.BigDecimal;
import java.util.ArrayList;

public class AllTransHistoryAdapter extends RecyclerView.Adapter<AllTransHistoryAdapter.AllTransViewHolder> {

    /**
     * Held by reference, so changes to the caller's list show only after a notify call.
     */
    ArrayList<TransHistory> gameTransList;
    Context context;

    public AllTransHistoryAdapter(ArrayList<TransHistory> gameTransList, Context context){
        this.gameTransList = gameTransList;
        this.context = context;
    }
    @Override
    public AllTransViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction_history, parent, false);
        return new AllTransViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(AllTransViewHolder holder, int position) {
        holder.tv_game_date.setText(gameTransList.get(position).getTRANS_DATE());

        // The amount may carry paise; a missing amount (the text "null") shows as 0.
        String amount = gameTransList.get(position).getTRANS_AMOUNT();
        BigDecimal temp = new BigDecimal(amount.equalsIgnoreCase("null") ? "0" : amount);
        // abs drops the sign, so "-250.50" shows as "Rs. 250.50", and BigDecimal keeps the
        // decimals exactly as given. Text that is neither "null" nor a number throws
        // NumberFormatException.
        BigDecimal abs = temp.abs();

        holder.tv_game_name.setText("Rs. "+abs);
        holder.tv_game_type.setText(gameTransList.get(position).getUSER_MOBILE());
        // The compare ignores case, so "active" is shown as "SUCCESS" too.
        if (gameTransList.get(position).getSTATUS().equalsIgnoreCase("ACTIVE")){
            holder.tv_game.setText("SUCCESS");
        }else {
            holder.tv_game.setText(gameTransList.get(position).getSTATUS());
        }
        holder.tv_cur_balance.setText(gameTransList.get(position).getCURRENT_BALANCE());
    }

    @Override
    public int getItemCount() {
        return gameTransList.size();
    }


    public class AllTransViewHolder extends RecyclerView.ViewHolder {
        TextView tv_game_date, tv_game_name,tv_game,tv_cur_balance,tv_game_type;
        public AllTransViewHolder(View itemView) {
            super(itemView);
            tv_game_date = itemView.findViewById(R.id.tv_game_date);
            tv_game_name = itemView.findViewById(R.id.tv_game_name);
            tv_game_type = itemView.findViewById(R.id.tv_game_type);
            tv_game = itemView.findViewById(R.id.tv_game);
            tv_cur_balance = itemView.findViewById(R.id.tv_cur_balance);
        }
    }
}
