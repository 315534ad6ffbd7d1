/*
 * Callback taking a video id and a state string, invoked through
 * CallBackUtils.setCallBackListener.
 */
package com.velvenia.neets.Interface;

public interface TextViewClickListener {

    void TVClickListener(String videoid, String state);
}
