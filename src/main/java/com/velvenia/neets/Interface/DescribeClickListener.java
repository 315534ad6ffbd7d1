package com.velvenia.neets.Interface;

/**
 * Registered through CallBackUtils.setDClickListener; fired by setDescribeClickListener when an
 * action needs a logged-in user.
 */
public interface DescribeClickListener {

    void ViewClickListener();
}
