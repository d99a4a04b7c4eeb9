package com.shreyaspatil.easyupipayment.model;

/**
 * Part of the UPI payment stand-in (stubs/): the payment apps it can hand a payment to.
 */
public enum PaymentApp {
    ALL(null),
    AMAZON_PAY("in.amazon.mShop.android.shopping"),
    BHIM_UPI("in.org.npci.upiapp"),
    GOOGLE_PAY("com.google.android.apps.nbu.paisa.user"),
    PAYTM("net.one97.paytm"),
    PHONE_PE("com.phonepe.app");

    public final String packageName;

    PaymentApp(String packageName) {
        this.packageName = packageName;
    }
}
