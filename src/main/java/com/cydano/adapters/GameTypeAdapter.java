/*
 * Shows each GameType as one line of Android's simple_list_item_1 layout. getView lets
 * ArrayAdapter reuse or inflate the TextView and then replaces its text with NAME instead of the
 * item's toString().
 */
package com.cydano.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cydano.models.GameType;

import java.util.ArrayList;

/**
 * Rows of the game type chooser: one line per type, showing its NAME.
 */
public class GameTypeAdapter extends ArrayAdapter<GameType> {

    public GameTypeAdapter(Context context, ArrayList<GameType> gameTypes) {
        super(context, android.R.layout.simple_list_item_1, gameTypes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getNAME());
        return row;
    }
}
