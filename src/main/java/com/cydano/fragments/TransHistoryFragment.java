/*
 * Offers three buttons that open the all, deposit or withdrawal transaction history screen, each
 * by replacing the fragment in container through loadFragment. onCreateView runs initView before
 * setListener, because the listeners attach to the buttons initView finds.
 */
package com.cydano.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cydano.R;

public class TransHistoryFragment extends Fragment {
    View view;
    Button btn_all_history,btn_deposit_history,btn_withdrawal_history;
    private static final String BACK_STACK_ROOT_TAG = "root_fragment";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_trans_history2,container,false);
        initView();
        setListener();
        return view;
    }

    /**
     * Each tap creates a new fragment instance.
     */
    private void setListener() {
        btn_all_history.setOnClickListener(view -> loadFragment(new AllTransHistoryFragment()));
        btn_deposit_history.setOnClickListener(view -> loadFragment(new DepositTransHistoryFragment()));
        btn_withdrawal_history.setOnClickListener(view -> loadFragment(new WithdrawalTransHistoryFragment()));
    }

    /**
     * Works in the fragment manager this fragment belongs to. The four animations are enter, exit,
     * then the pair played when Back pops the transaction, so going forward slides content left
     * and Back slides it right.
     */
    private void loadFragment(Fragment fragment) {
        FragmentTransaction transaction= getFragmentManager().beginTransaction().addToBackStack(BACK_STACK_ROOT_TAG);
        transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
        transaction.replace(R.id.container,fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void initView() {
        btn_all_history=view.findViewById(R.id.btn_all_history);
        btn_deposit_history=view.findViewById(R.id.btn_deposit_history);
        btn_withdrawal_history=view.findViewById(R.id.btn_withdrawal_history);
    }
}
