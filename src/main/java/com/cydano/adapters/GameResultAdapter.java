/*
 * Draws a row of game category tabs, each showing the initials of its category name and
 * highlighted when it is the selected one. A tap records the tapped position, tells the listener
 * given to the constructor, and redraws all tabs so only the new selection carries the highlight
 * background.
 */
package com.cydano.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydano.R;
import com.cydano.models.GameCat;

import java.util.ArrayList;

public class GameResultAdapter extends RecyclerView.Adapter<GameResultAdapter.GameResultViewHolder> {
    ArrayList<GameCat> GameList;
    Context context;
    GameResultItemClickListener gameResultItemClickListener;
    /**
     * Index of the highlighted tab; as an int field it starts at 0, so the first tab is
     * highlighted before any tap.
     */
    int selectedRow;

    public GameResultAdapter(Context context,
                             ArrayList<GameCat> GameList,GameResultItemClickListener gameResultItemClickListener) {
        this.context = context;
        this.GameList = GameList;
        this.gameResultItemClickListener = gameResultItemClickListener;
    }

    @Override
    public GameResultViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_game_result_tab, parent, false);
        return new GameResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GameResultViewHolder holder, final int position) {
        try {
            // Trimming first and splitting on runs of spaces means no word is empty. For example,
            // "Morning Game" becomes "MG".
            String[] word_list = GameList.get(position).getCATEGORY_NAME().trim().split(" +");
            StringBuilder sb = new StringBuilder();
            // Build the initials from the first letter of each word
            for (String word : word_list) {
                sb.append(word.substring(0, 1).trim().toUpperCase());
            }
            holder.tv_game_name.setText("" + sb.toString());
            // The position is captured at bind time; the listener is told before the redraw, and
            // notifyDataSetChanged rebinds every row so the old selection loses its highlight.
            holder.itemView.setOnClickListener(view -> {
                selectedRow = position;
                gameResultItemClickListener.onItemClick(position);
                notifyDataSetChanged();
            });

            // Both branches set a background, so a reused view never keeps the highlight from a
            // different position.
            if (selectedRow == position) {
                holder.tv_game_name.setBackground(context.getResources().getDrawable(R.drawable.gradient_box4));
            } else {
                holder.tv_game_name.setBackground(context.getResources().getDrawable(R.drawable.gradient_box6));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return GameList.size();
    }

    public class GameResultViewHolder extends RecyclerView.ViewHolder {
        TextView tv_game_name;

        public GameResultViewHolder(View itemView) {
            super(itemView);
            tv_game_name = itemView.findViewById(R.id.tv_game_name);
        }
    }

    public interface GameResultItemClickListener {
        void onItemClick(int position);
    }

}
