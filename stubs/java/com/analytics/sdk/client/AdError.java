package com.analytics.sdk.client;

/**
 * Stand-in for com.analytics.sdk's com.analytics.sdk.client.AdError: the error a failed ad reports.
 */
public class AdError {

    public AdError(int errorCode, String errorMessage) {
    }
}
