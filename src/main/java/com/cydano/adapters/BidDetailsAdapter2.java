/*
 * Shows a list of bids, each with its number, its amount and a remove button. Removing deletes the
 * entry from the shared list and calls notifyDataSetChanged, which rebinds the rows so each
 * button's stored index moves with its item.
 */
package com.cydano.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cydano.R;
import com.cydano.models.playDetails;

import java.util.ArrayList;

public class BidDetailsAdapter2 extends ArrayAdapter<playDetails> {

    ArrayList<playDetails> bidList;

    public BidDetailsAdapter2(Context context, int resource, ArrayList<playDetails> objects) {
        super(context, resource, objects);
        // This is the same list given to ArrayAdapter, so removals here change the adapter's data
        // and the caller's list together.
        this.bidList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final playDetails bidDetails = bidList.get(position);

        // A recycled row is reused and refilled below; only a new row is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.single_bid, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.tv_bid_no)).setText(bidDetails.getGAME_NUMBER());
        ((TextView) convertView.findViewById(R.id.tv_bid_amt)).setText(bidDetails.getAMOUNT());

        Button btn_remove = convertView.findViewById(R.id.btn_remove);
        // The tag holds the index at bind time. Removing index 1 of three shifts the old index 2
        // down to 1, and the rebind after notifyDataSetChanged sets that row's tag to 1.
        btn_remove.setTag(position);
        btn_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int index = (Integer) v.getTag();
                bidList.remove(index);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return bidList.size();
    }

    @Override
    public playDetails getItem(int position) {
        return bidList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when an earlier item is removed.
        return position;
    }
}
