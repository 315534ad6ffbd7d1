package com.bayescom.sdk;

/**
 * Stand-in for Bayes (倍业) SDK's com.bayescom.sdk.AdError: the error a failed splash reports.
 */
public class AdError {

    public AdError(int code, String msg) {
    }
}
