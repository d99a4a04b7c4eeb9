/*
 * Holds the wallet balance as a string that observers of the returned LiveData receive on every
 * change.
 */
package com.cydano.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class MainViewModel extends ViewModel {

    //Wallet Balance
    MutableLiveData<String> walletBalance = new MutableLiveData<>();

    public void setWalletBalance(String data) {
        // setValue must run on the main thread; a background caller would throw instead of
        // updating observers.
        walletBalance.setValue(data);
    }

    public LiveData<String> getWalletBalance() {
        return walletBalance;
    }

}
