/*
 * Shows a list of bids, each row giving a bid's three game numbers side by side and its amount,
 * with a button that deletes that bid. The adapter reads and changes the same list the caller
 * passed in, so a removal here is seen by anyone else holding that list, and notifyDataSetChanged
 * then redraws the rows.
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
import com.cydano.models.Patti;

import java.util.ArrayList;

public class BidPattiAdapter2 extends ArrayAdapter<Patti> {
    ArrayList<Patti> bidList;

    public BidPattiAdapter2(Context context, int resource, ArrayList<Patti> bidList) {
        super(context, resource, bidList);
        this.bidList = bidList;
    }

    @Override
    public int getCount() {
        return bidList.size();
    }

    @Override
    public Patti getItem(int i) {
        return bidList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Patti p = bidList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.single_bid, parent, false);
        }

        TextView tv_bid_no = convertView.findViewById(R.id.tv_bid_no);
        TextView tv_bid_amt = convertView.findViewById(R.id.tv_bid_amt);
        tv_bid_no.setText(p.getGAME_NUMBER_1() + p.getGAME_NUMBER_2() + p.getGAME_NUMBER_3());
        tv_bid_amt.setText(p.getAMOUNT());

        Button btn_remove = convertView.findViewById(R.id.btn_remove);
        // The row's current index travels in the tag, and every redraw after a removal rewrites
        // it, so the tags keep matching the shrunk list.
        btn_remove.setTag(position);
        btn_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Unboxing to int makes the next call remove by index rather than by object; for
                // example, tapping the second row removes element 1 and shifts later bids down one
                // place.
                int position = (Integer) clickedView.getTag();
                bidList.remove(position);
                notifyDataSetChanged();

            }
        });

        return convertView;
    }
}
