package com.cydano.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cydano.R;
import com.cydano.fragments.fragment_gamelist;
import com.cydano.models.GameCat;

import java.util.ArrayList;

/**
 * One row per game category, showing its name. A tap replaces R.id.container, on the back stack,
 * with the screen fragmentFor gives: here the category's game list. The result strip and the time
 * table grid differ only in that screen.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.CategoryViewHolder> {
    ArrayList<GameCat> GameList;

    public RecyclerViewAdapter(ArrayList<GameCat> GameList) {
        this.GameList = GameList;
    }

    protected Fragment fragmentFor(int position) {
        return withCategory(new fragment_gamelist(), position);
    }

    /**
     * Hands the fragment the row's schedules (as JSON text), category name and category id.
     */
    protected Fragment withCategory(Fragment fragment, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("pdata", GameList.get(position).getSCHEDULE_STR());
        bundle.putString("catname", GameList.get(position).getCATEGORY_NAME());
        bundle.putString("catid", GameList.get(position).getCATEGORY_ID());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_result_tab, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.tv_game_name.setText(GameList.get(position).getCATEGORY_NAME());
        holder.itemView.setOnClickListener(view -> ((FragmentActivity) view.getContext())
                .getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.container, fragmentFor(position))
                .addToBackStack(null)
                .commit());
    }

    @Override
    public int getItemCount() {
        return GameList.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView tv_game_name;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            tv_game_name = itemView.findViewById(R.id.tv_game_name);
        }
    }
}
