/*
 * List adapter for three-part bids: each row shows the three game numbers and the amount, reusing
 * the single_bid row layout. Its remove button deletes that entry from the shared ArrayList and
 * refreshes the rows. It then rebuilds the static GamePlayActivity.DATA_ARR from what remains
 * through Gson. The adapter keeps the same list object the caller passed in, so removals are
 * visible to the caller.
 */
package com.cydano.activities;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cydano.R;
import com.cydano.models.Patti;
import com.cydano.models.playDetails;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class BidPattiAdapter extends ArrayAdapter<Patti> {
    ArrayList<Patti> bidList;

    public BidPattiAdapter(Context context, int txtViewResurceId, ArrayList<Patti> objects) {
        super(context, txtViewResurceId, objects);
        bidList = objects;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows keep their old contents, so every text and the tag are bound again on each
        // call.
        Patti myObj = bidList.get(position);
        if (view == null) {
            final LayoutInflater li = LayoutInflater.from(getContext());
            view = li.inflate(R.layout.single_bid, parent, false);
        }
        TextView tv_bid_no = view.findViewById(R.id.tv_bid_no);
        tv_bid_no.setText(myObj.getGAME_NUMBER_1()+myObj.getGAME_NUMBER_2()+myObj.getGAME_NUMBER_3());

        TextView tv_bid_amt = view.findViewById(R.id.tv_bid_amt);
        tv_bid_amt.setText(myObj.getAMOUNT());

        Button btn_remove = view.findViewById(R.id.btn_remove);
        // After a removal, rebinding moves each later row's tag down by one. This keeps the tags
        // matched to list indices.
        btn_remove.setTag(position);
        btn_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int listPosition = (Integer) v.getTag();
                // Removes by index because listPosition is a primitive int.
                bidList.remove(listPosition);
                notifyDataSetChanged();

                // The list is serialized to JSON text and reparsed into org.json form, replacing
                // DATA_ARR wholesale rather than editing it.
                JsonElement element = new Gson().toJsonTree(bidList, new TypeToken<List<playDetails>>() {}.getType());
                JsonArray jsonArray = element.getAsJsonArray();
                try {
                    GamePlayActivity.DATA_ARR = new JSONArray(jsonArray.toString());
                    Log.i("DATA_ARR", GamePlayActivity.DATA_ARR.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    @Override
    public int getCount() {
        return bidList.size();
    }

    @Override
    public Patti getItem(int position) {
        return bidList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across removals.
        return position;
    }
}
