/*
 * Shows each Result as a card with its formatted date, its category and up to eight pairs of
 * winning numbers taken from its schedule list. For every bind, onBindViewHolder clears all
 * sixteen number views, turns each schedule into a ResultNo with "single" and "patti" values, and
 * writes pair i into slot i. Values stored as the text "null" are shown as empty. Schedules after
 * the eighth get no slot and are not shown.
 */
package com.cydano.adapters;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydano.R;
import com.cydano.models.GameType;
import com.cydano.models.Result;
import com.cydano.models.ResultNo;
import com.cydano.models.Schedule;
import com.cydano.utilities.Globals;
import com.cydano.utilities.UserSessionManager;

import java.text.ParseException;
import java.util.ArrayList;

public class AllGameResAdapter extends RecyclerView.Adapter<AllGameResAdapter.MyViewHolder> {
    public static String GAME_MASTER_SCHEDULE_ID, GAME_CATEGORY;
    private ArrayList<GameType> gameTypes;
    private GameTypeAdapter gameTypeAdapter;
    /**
     * Rebuilt on every bind, so afterwards it holds only the results of the last row bound.
     */
    public ArrayList<ResultNo> ResultList;
    public ListView listView;
    private ArrayList<Result> itemsList;
    private Context context;
    private Dialog dialog;
    private UserSessionManager userSessionManager;

    /**
     * Slot N pairs tv_numN (single number) with tv_numsN (patti); the first pair has no digit in
     * its names.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_game_date, tv_game_cat,tv_num,tv_num2,tv_num3,tv_num4,tv_num5,tv_num6,tv_num7,tv_num8;
        public TextView tv_nums,tv_nums2,tv_nums3,tv_nums4,tv_nums5,tv_nums6,tv_nums7,tv_nums8;
        public LinearLayout ll_master;

        public MyViewHolder(View view) {
            super(view);
            tv_game_date = view.findViewById(R.id.tv_game_date);
            tv_game_cat = view.findViewById(R.id.tv_game_cat);

            ll_master = view.findViewById(R.id.ll_master);

            tv_num = view.findViewById(R.id.tv_num);
            tv_nums = view.findViewById(R.id.tv_nums);
            tv_num2 = view.findViewById(R.id.tv_num2);
            tv_nums2 = view.findViewById(R.id.tv_nums2);
            tv_num3 = view.findViewById(R.id.tv_num3);
            tv_nums3 = view.findViewById(R.id.tv_nums3);
            tv_num4 = view.findViewById(R.id.tv_num4);
            tv_nums4 = view.findViewById(R.id.tv_nums4);
            tv_num5 = view.findViewById(R.id.tv_num5);
            tv_nums5 = view.findViewById(R.id.tv_nums5);
            tv_num6 = view.findViewById(R.id.tv_num6);
            tv_nums6 = view.findViewById(R.id.tv_nums6);
            tv_num7 = view.findViewById(R.id.tv_num7);
            tv_nums7 = view.findViewById(R.id.tv_nums7);
            tv_num8 = view.findViewById(R.id.tv_num8);
            tv_nums8 = view.findViewById(R.id.tv_nums8);
        }
    }

    /**
     * Keeps the caller's list by reference; getItems returns that same list, so changes made
     * through either need a notify call before they show.
     */
    public AllGameResAdapter(ArrayList<Result> itemsList, Context context) {
        this.itemsList = itemsList;
        this.context = context;
        gameTypes = new ArrayList<>();
        userSessionManager = new UserSessionManager(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view_main = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_result, parent, false);
        return new MyViewHolder(view_main);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        try {
            // If the date cannot be parsed, the date view is cleared.
            holder.tv_game_date.setText(Globals.getFormattedDate(itemsList.get(position).getGAME_DATE()));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.tv_game_date.setText("");
        }
        holder.tv_game_cat.setText(itemsList.get(position).getGAME_CAT());

        final ArrayList<Schedule> gameListing = itemsList.get(position).getGameListing();
        Log.i("subitemsize", gameListing.size() + "");
        ResultList = new ArrayList<>();
        String mainwin = "", subwin = "";
        // Slots past this row's schedules are cleared, so a recycled view keeps no numbers of
        // another row.
        for (TextView slot : new TextView[]{holder.tv_num, holder.tv_nums, holder.tv_num2, holder.tv_nums2, holder.tv_num3, holder.tv_nums3,
                holder.tv_num4, holder.tv_nums4, holder.tv_num5, holder.tv_nums5, holder.tv_num6, holder.tv_nums6,
                holder.tv_num7, holder.tv_nums7, holder.tv_num8, holder.tv_nums8}) {
            slot.setText("");
        }
        for (int i = 0; i < gameListing.size(); i++) {
            Log.i("subitem", gameListing.toString());
            String mainwinno = "", subwinno = "";

            // A missing win number arrives as the text "null", compared ignoring case, and is
            // shown as empty.
            if (gameListing.get(i).getGAME_WIN_NUMBER().equalsIgnoreCase("null")) {
                mainwinno = "";
            } else {
                mainwinno = gameListing.get(i).getGAME_WIN_NUMBER();
            }
            // The patti joins the three win digits, so "1", "2" and "3" give "123". When all three
            // are missing the join is "nullnullnull", which is cleared to empty.
            subwinno = gameListing.get(i).getGAME_WIN_NUMBER_1() + gameListing.get(i).getGAME_WIN_NUMBER_2() + gameListing.get(i).getGAME_WIN_NUMBER_3();
            if (subwinno.equalsIgnoreCase("nullnullnull")) {
                subwinno = "";
            }
            ResultNo resultNo = new ResultNo();
            resultNo.setSingle(mainwinno);
            resultNo.setPatti(subwinno);

            ResultList.add(resultNo);
            mainwin = mainwin + "[" + mainwinno + "]" + "     ";
            subwin = subwin + "[" + subwinno + "]" + "  ";

            // Index i picks the slot, so i = 0 fills the first pair and i = 7 the eighth; i = 8 or
            // more matches no branch.
            if (i==0){
                holder.tv_num.setText(ResultList.get(0).getSingle());
                holder.tv_nums.setText(ResultList.get(0).getPatti());
            }else if (i==1){
                holder.tv_num2.setText(ResultList.get(1).getSingle());
                holder.tv_nums2.setText(ResultList.get(1).getPatti());
            }else if (i==2){
                holder.tv_num3.setText(ResultList.get(2).getSingle());
                holder.tv_nums3.setText(ResultList.get(2).getPatti());
            }else if (i==3){
                holder.tv_num4.setText(ResultList.get(3).getSingle());
                holder.tv_nums4.setText(ResultList.get(3).getPatti());
            }else if (i==4){
                holder.tv_num5.setText(ResultList.get(4).getSingle());
                holder.tv_nums5.setText(ResultList.get(4).getPatti());
            }else if (i==5){
                holder.tv_num6.setText(ResultList.get(5).getSingle());
                holder.tv_nums6.setText(ResultList.get(5).getPatti());
            }else if (i==6){
                holder.tv_num7.setText(ResultList.get(6).getSingle());
                holder.tv_nums7.setText(ResultList.get(6).getPatti());
            }else if (i==7){
                holder.tv_num8.setText(ResultList.get(7).getSingle());
                holder.tv_nums8.setText(ResultList.get(7).getPatti());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Logs the size each time RecyclerView asks for the count.
        Log.i("itemList_size", itemsList.size() + "");
        return itemsList.size();
    }

    public ArrayList<Result> getItems() {
        return itemsList;
    }
}
