package com.velvenia.neets.Interface;

/**
 * Registered through CallBackUtils.setReferListener; fired by setCallBackReferListener.
 */
public interface ReferListener {

    void Referdata();
}
