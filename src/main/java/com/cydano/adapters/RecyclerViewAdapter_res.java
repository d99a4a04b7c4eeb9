package com.cydano.adapters;

import androidx.fragment.app.Fragment;

import com.cydano.fragments.fragment_game_result;
import com.cydano.models.GameCat;

import java.util.ArrayList;

/**
 * The dashboard's results strip: a row opens that category's results of the day, which finds the
 * category in the day's list by the row's position.
 */
public class RecyclerViewAdapter_res extends RecyclerViewAdapter {

    public RecyclerViewAdapter_res(ArrayList<GameCat> GameList) {
        super(GameList);
    }

    @Override
    protected Fragment fragmentFor(int position) {
        Fragment fragment = withCategory(new fragment_game_result(), position);
        fragment.getArguments().putString("position", String.valueOf(position));
        return fragment;
    }
}
