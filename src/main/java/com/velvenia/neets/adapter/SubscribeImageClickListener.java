/*
 * Reuses the parent click listener with the given video and context, fixing its third argument to
 * 0 and adding nothing else.
 */
package com.velvenia.neets.adapter;

import android.content.Context;

import com.velvenia.neets.model.Video;

/**
 * 每日更新、终章推荐的订阅按钮：与剧集列表的订阅动作相同。成功后由 SubscribeEvent 的接收方
 * （DiscoveryFragment）调用 dismiss() 关闭进度框。
 */
public class SubscribeImageClickListener extends CategoryRecycleerItemClickListener {

    public SubscribeImageClickListener(Video video, Context context) {
        super(video, context, 0);
    }
}
