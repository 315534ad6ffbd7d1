/*
 * Callback carrying a mark, video id, state, type, date and position as arguments.
 */
package com.velvenia.neets.Interface;

/**
 * 用参数传值
 */
public interface IntentListener {
    void GetIntent(int mark, String videoid, String state, String type, String date, int mPosition);
}
