package com.shreyaspatil.easyupipayment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.shreyaspatil.easyupipayment.listener.PaymentStatusListener;
import com.shreyaspatil.easyupipayment.model.PaymentApp;
import com.shreyaspatil.easyupipayment.model.TransactionDetails;
import com.shreyaspatil.easyupipayment.model.TransactionStatus;

/**
 * Stand-in for the UPI payment library that FragmentUPI calls (it is not served by the registry).
 * It takes no payment: build() fails when the chosen payment app is not installed, as the real
 * library does, and startPayment() always answers unpaid (a FAILURE transaction). Only a test's
 * own call of the listener can report a paid transaction.
 */
public class EasyUpiPayment {
    private final Builder builder;
    private PaymentStatusListener listener;

    private EasyUpiPayment(Builder builder) {
        this.builder = builder;
    }

    public void setPaymentStatusListener(PaymentStatusListener listener) {
        this.listener = listener;
    }

    public void startPayment() {
        if (listener != null) {
            listener.onTransactionCompleted(new TransactionDetails(builder.transactionId, TransactionStatus.FAILURE));
        }
    }

    public static class Builder {
        private final Activity activity;
        private PaymentApp app = PaymentApp.ALL;
        private String transactionId;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder with(PaymentApp app) {
            this.app = app;
            return this;
        }

        public Builder setPayeeVpa(String vpa) {
            return this;
        }

        public Builder setPayeeName(String name) {
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public Builder setTransactionRefId(String transactionRefId) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public Builder setAmount(String amount) {
            return this;
        }

        public EasyUpiPayment build() throws PackageManager.NameNotFoundException {
            PackageManager manager = activity.getPackageManager();
            if (app == PaymentApp.ALL) {
                Intent upi = new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay"));
                if (manager.queryIntentActivities(upi, 0).isEmpty()) {
                    throw new PackageManager.NameNotFoundException("No UPI app is installed");
                }
            } else {
                manager.getPackageInfo(app.packageName, 0);
            }
            return new EasyUpiPayment(this);
        }
    }
}
