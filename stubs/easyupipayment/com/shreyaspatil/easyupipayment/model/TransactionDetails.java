/*
 * Holds only the transaction id and the status; the library's class also reports fields such as
 * the approval reference and the amount.
 */
package com.shreyaspatil.easyupipayment.model;

/**
 * Part of the UPI payment stand-in (stubs/): what a payment app reported.
 */
public class TransactionDetails {
    private final String transactionId;
    private final TransactionStatus transactionStatus;

    public TransactionDetails(String transactionId, TransactionStatus transactionStatus) {
        this.transactionId = transactionId;
        this.transactionStatus = transactionStatus;
    }

    public TransactionStatus getTransactionStatus() {
        return transactionStatus;
    }

    @Override
    public String toString() {
        return "TransactionDetails{transactionId='" + transactionId + "', status=" + transactionStatus + "}";
    }
}
