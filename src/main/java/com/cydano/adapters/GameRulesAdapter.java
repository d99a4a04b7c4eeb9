/*
 * Shows game rules as list rows, one rule per row, with its minimum and maximum bet, base and gain
 * amounts, category and type name. Each value is set exactly as the rule's getter returns it, with
 * no placeholder for missing data, and the row's six text views are found once when the holder is
 * built.
 */
package com.cydano.adapters;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydano.R;
import com.cydano.models.GameRules;
import com.cydano.utilities.UserSessionManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class GameRulesAdapter extends RecyclerView.Adapter<GameRulesAdapter.MyViewHolder> {
    public static String GAME_MASTER_SCHEDULE_ID,GAME_CATEGORY;
    private List<GameRules> itemsList;
    private Dialog dialog;
    private Context context;
    private UserSessionManager userSessionManager;

    public GameRulesAdapter(List<GameRules> itemsList,Context context) {
        this.itemsList = itemsList;
        this.context = context;
        userSessionManager = new UserSessionManager(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.single_game_rule2, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // Binding reads the rule at index i six times from the caller's list, which this adapter
        // never changes.
        myViewHolder.tv_min_amt.setText(itemsList.get(i).getMIN_BET());
        myViewHolder.tv_max_amt.setText(itemsList.get(i).getMAX_BET());
        myViewHolder.tv_base_amt.setText(itemsList.get(i).getBASE_AMOUNT());
        myViewHolder.tv_gain_amt.setText(itemsList.get(i).getGAIN_AMOUNT());
        myViewHolder.tv_cat_name.setText(itemsList.get(i).getCATEGORY_NAME());
        myViewHolder.tv_type_name.setText(itemsList.get(i).getTYPE_NAME());
    }

    @Override
    public int getItemCount() {
        // Logs the current size on every call before returning it; an empty list gives 0 and no
        // rows.
        Log.i("itemList_size",""+itemsList.size());
        return itemsList.size();
    }



    /**
     * Caches the row's six text views so each bind only sets text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_min_amt;
        public TextView tv_max_amt;
        public TextView tv_base_amt;
        public TextView tv_gain_amt;
        public TextView tv_type_name;
        public TextView tv_cat_name;
        private WeakReference<myClickListener> listenerRef;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_min_amt = itemView.findViewById(R.id.tv_min_amt);
            tv_max_amt = itemView.findViewById(R.id.tv_max_amt);
            tv_base_amt = itemView.findViewById(R.id.tv_base_amt);
            tv_gain_amt = itemView.findViewById(R.id.tv_gain_amt);
            tv_type_name = itemView.findViewById(R.id.tv_type_name);
            tv_cat_name = itemView.findViewById(R.id.tv_cat_name);

        }
    }
}
