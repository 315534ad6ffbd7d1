package com.analytics.sdk.client;

/**
 * Stand-in for com.analytics.sdk's com.analytics.sdk.client.AdError: the error a failed ad reports.
 */
public class AdError {

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
