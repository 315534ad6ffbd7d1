package com.velvenia.neets.Interface;

/**
 * 回调视频 id 与状态
 */
public interface CallBack {
    void CallBackData(String videoid, String state);
}
