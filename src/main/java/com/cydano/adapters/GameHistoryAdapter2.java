/*
 * Binds game history entries to a compact row showing the schedule name, the bet, the amount and a
 * result status. The bet is the single number for SINGLE games and the three numbers joined for
 * any other type, and the status comes from the win and publish flags. Each row's four text views
 * are found once when the holder is created.
 */
package com.cydano.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydano.R;
import com.cydano.models.GameHistory;

import java.util.ArrayList;

public class GameHistoryAdapter2 extends RecyclerView.Adapter<GameHistoryAdapter2.HistoryViewHolder> {
    Context context;
    ArrayList<GameHistory> gameTransList;


    public GameHistoryAdapter2(ArrayList<GameHistory> gameTransList, Context context) {
        this.gameTransList = gameTransList;
        this.context = context;

    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_game_history, parent, false);

        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        // Any exception while binding, such as a null field, is printed and swallowed, so that row
        // keeps whatever text it had and the list still draws.
        try {
            GameHistory game = gameTransList.get(position);
            holder.tv_game_name.setText(game.getGAME_MASTER_SCHEDULE_NAME());

            // The type check ignores case, so "single" and "Single" also take this branch.
            if(game.getGAME_TYPE_NAME().equalsIgnoreCase("SINGLE")) {
                holder.tv_bet.setText(game.getGAME_NO());
            }else {
                holder.tv_bet.setText(game.getGAME_NUMBER_1()+game.getGAME_NUMBER_2()+game.getGAME_NUMBER_3());
            }
            holder.tv_amount.setText(game.getAMOUNT());

            if (game.getWIN_STATUS().equalsIgnoreCase("0") && game.getRESULT_PUBLISH().equalsIgnoreCase("0")) {
                holder.tv_status.setText("PENDING");

            } else if (game.getWIN_STATUS().equalsIgnoreCase("1") && game.getRESULT_PUBLISH().equalsIgnoreCase("1")) {
                holder.tv_status.setText("WIN");
            } else if (game.getWIN_STATUS().equalsIgnoreCase("0") && game.getRESULT_PUBLISH().equalsIgnoreCase("1")) {
                holder.tv_status.setText("LOSS");
            } else {
                // Blanking the status for any other flag pair keeps a recycled row from showing an
                // earlier entry's result.
                holder.tv_status.setText("");
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return gameTransList.size();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView tv_game_name, tv_amount, tv_bet, tv_status;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            tv_game_name = itemView.findViewById(R.id.tv_game_name);
            tv_bet = itemView.findViewById(R.id.tv_bet);
            tv_amount = itemView.findViewById(R.id.tv_amount);
            tv_status = itemView.findViewById(R.id.tv_status);
        }
    }
}
