/*
 * A home-screen prompt shown in place of the subscription area when no user is signed in. Its only
 * behaviour is forwarding a tap on the login button to CallBackUtils.
 */
package com.velvenia.neets.views.index;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.velvenia.neets.Interface.CallBackUtils;
import com.velvenia.neets.R;
import com.velvenia.neets.activity.base.BaseCustomView;

/**
 * 首页未登录时代替"我的订阅"的登录提示；点击登录按钮通过 CallBackUtils 通知登录监听。
 */
public class LoginView extends BaseCustomView {

    public LoginView(Context context) {
        super(context);
    }

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getContentView() {
        // The layout id handed to BaseCustomView for this view's content.
        return R.layout.view_index_login;
    }

    @Override
    protected void initView(View contentView, TypedArray typedArray) {
        TextView loginButton = (TextView) contentView.findViewById(R.id.index_login_btn);
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call carries no arguments, so whatever it notifies cannot tell which
                // LoginView was tapped.
                CallBackUtils.setLoginViewClickListener();
            }
        });
    }
}
