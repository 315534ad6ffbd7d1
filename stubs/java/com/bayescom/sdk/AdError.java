package com.bayescom.sdk;

/**
 * Stand-in for Bayes (倍业) SDK's com.bayescom.sdk.AdError: the error a failed splash reports.
 */
public class AdError {

    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
