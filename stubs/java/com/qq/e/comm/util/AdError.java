package com.qq.e.comm.util;

/**
 * Stand-in for GDT (优量汇) SDK's com.qq.e.comm.util.AdError: the error the splash's onNoAD
 * receives.
 */
public class AdError {

    public AdError(int errorCode, String errorMsg) {
    }
}
