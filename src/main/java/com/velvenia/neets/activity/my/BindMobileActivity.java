/*
 * Shows whether the user's phone is bound and offers to bind or unbind it. initComponent finds the
 * views and then calls getIntentData, which reads "isBindMobile" and "mobile" from the starting
 * intent and picks one of three states: bound, number present but not bound, or no number. The
 * button opens either the unbind input screen or the login screen for a result. onActivityResult
 * redraws the state from the result code and from the user cached under "user".
 */
package com.velvenia.neets.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvenia.neets.R;
import com.velvenia.neets.activity.base.BaseActivity;
import com.velvenia.neets.model.User;
import com.velvenia.neets.util.MobileUtil;
import com.velvenia.neets.util.SPUtils;
import com.velvenia.neets.util.StringUtil;

/**
 * 手机绑定页面
 */
public class BindMobileActivity extends BaseActivity {

    private RelativeLayout backLayout;
    private TextView bindMobileBtn;
    private ImageView mobileImageView;
    private TextView mobileTextView;

    /**手机号是否绑定 */
    private boolean bindMobileFlag;
    /**
     * Raw number from the intent; it is only ever displayed in the form returned by
     * MobileUtil.getStarString2 with 3 and 4.
     */
    private String mobileNumber;

    @Override
    protected int getContentView() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    protected void initComponent() {
        backLayout = (RelativeLayout)findViewById(R.id.backBtn);
        backLayout.setOnClickListener(backClickListener);
        bindMobileBtn = (TextView)findViewById(R.id.bindMobileBtn);
        bindMobileBtn.setOnClickListener(bindClickListener);
        mobileImageView = (ImageView) findViewById(R.id.mobileImageView);
        mobileTextView = (TextView) findViewById(R.id.mobileTextView);
        // Must come after the views are found, because it writes to them.
        getIntentData();
    }

    public void getIntentData() {
        Intent it = getIntent();
        // A missing extra counts as not bound.
        bindMobileFlag = it.getBooleanExtra("isBindMobile", false);
        mobileNumber = it.getStringExtra("mobile");
        // Bound: offer unbind and show the number in its starred form.
        if (bindMobileFlag) {
            bindMobileBtn.setText(getString(R.string.bind_mobile_unbind));
            mobileImageView.setImageResource(R.mipmap.bindmobile_bind);
            mobileTextView.setText(getString(R.string.bind_mobile_bindtip) + MobileUtil.getStarString2(mobileNumber, 3, 4));
        } else {
            if (StringUtil.isNotEmpty(mobileNumber)) { //未绑定手机号
                mobileImageView.setImageResource(R.mipmap.bindmobile_bind);
                mobileTextView.setText(getString(R.string.mobile_bindtip) + MobileUtil.getStarString2(mobileNumber, 3, 4));
                // In this state the button is hidden, so neither screen can be opened from here.
                bindMobileBtn.setVisibility(View.GONE);
            } else {
                // No number at all: offer bind.
                bindMobileBtn.setText(getString(R.string.bind_mobile_bind));
                mobileImageView.setImageResource(R.mipmap.bindmobile_unbind);
                mobileTextView.setText(getString(R.string.bind_mobile_nomobile));
            }
        }
    }

    @Override
    protected int getTintColor() {
        return Color.parseColor("#ffffff");
    }


    View.OnClickListener bindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The branch follows the button's current text, not bindMobileFlag, so it reflects
            // changes made in onActivityResult. Text equal to this literal opens the unbind input
            // screen with FLG "0"; any other text opens login with FLG "1".
            if (bindMobileBtn.getText().toString().equals("解绑手机号")) {
                Intent it = new Intent();
                it.setClass(BindMobileActivity.this, BindMobileInputMobileActivity.class);
                it.putExtra("FLG", "0");
                startActivityForResult(it, 0);
            } else {
                Intent it = new Intent();
                it.setClass(BindMobileActivity.this, LoginActivity.class);
                it.putExtra("FLG", "1");
                startActivityForResult(it, 0);
            }
        }
    };

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is the result the unbind input screen sets after a successful unbind, so show the
        // no-number state.
        if (resultCode == 1) {
            bindMobileBtn.setText(getString(R.string.bind_mobile_bind));
            mobileImageView.setImageResource(R.mipmap.bindmobile_unbind);
            mobileTextView.setText(getString(R.string.bind_mobile_nomobile));
        } else if (resultCode == 0) {
            // 0 is also what a screen left with back returns: only a stored phone counts as bound.
            User user = SPUtils.getObject(this, "user", User.class);
            if (user == null || StringUtil.isEmpty(user.getPhone())) {
                return;
            }
            bindMobileBtn.setText(getString(R.string.bind_mobile_unbind));
            mobileImageView.setImageResource(R.mipmap.bindmobile_bind);
            mobileTextView.setText(getString(R.string.bind_mobile_bindtip) + MobileUtil.getStarString2(user.getPhone(), 3, 4));
        }
    }

}
