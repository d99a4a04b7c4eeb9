package com.cydano.adapters;

import androidx.fragment.app.Fragment;

import com.cydano.fragments.fragmentGameTiming;
import com.cydano.models.GameCat;

import java.util.ArrayList;

/**
 * The time table grid: a row opens the category's schedule timings.
 */
public class RecyclerViewAdapter_sch extends RecyclerViewAdapter {

    public RecyclerViewAdapter_sch(ArrayList<GameCat> GameList) {
        super(GameList);
    }

    @Override
    protected Fragment fragmentFor(int position) {
        return withCategory(new fragmentGameTiming(), position);
    }
}
