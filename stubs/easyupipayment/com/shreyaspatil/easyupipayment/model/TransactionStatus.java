package com.shreyaspatil.easyupipayment.model;

/**
 * Part of the UPI payment stand-in (stubs/).
 */
public enum TransactionStatus {
    SUCCESS, FAILURE, SUBMITTED
}
