/*
 * Delivers messages on the main looper, whatever thread created it, to an IHandler reached only
 * through a weak reference.
 */
package com.velvenia.neets.module.my.advertisement.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler，只弱引用处理者，延时消息不会让页面无法回收。处理者已回收时消息被丢弃
 */
public class WeakHandler extends Handler {

    public interface IHandler {
        void handleMsg(Message msg);
    }

    /**
     * The IHandler must be held strongly elsewhere, such as by the page implementing it; one
     * referenced only here can be collected, and its messages are then dropped.
     */
    private final WeakReference<IHandler> handlerRef;

    public WeakHandler(IHandler handler) {
        super(Looper.getMainLooper());
        handlerRef = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler handler = handlerRef.get();
        if (handler != null) {
            handler.handleMsg(msg);
        }
    }
}
