/*
 * Shows the user's header (nickname, signature, avatar) from the User stored under the "user" key
 * through SPUtils, and turns taps on the menu rows into screen launches. Each tap re-reads the
 * stored user. Rows that need an account open LoginActivity with request code 1001 when no user is
 * stored or isLogin() is false. The header is refreshed when the view is built, on the two
 * EventBus events and on an activity result code of 1. EventBus registration happens in initData
 * and is undone in onDestroyView, so the subscribers live only while the view exists.
 */
package com.velvenia.neets.activity.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvenia.neets.R;
import com.velvenia.neets.activity.base.BaseFragment;
import com.velvenia.neets.model.User;
import com.velvenia.neets.model.event.LoginSuccessEvent;
import com.velvenia.neets.model.event.UserInfoEditSuccessEvent;
import com.velvenia.neets.module.my.AboutActivity;
import com.velvenia.neets.util.SPUtils;
import com.velvenia.neets.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends BaseFragment {

    //用户信息Layout
    private RelativeLayout userInfoLayout;

    //消息Layout
    private RelativeLayout messageLayout;

    //足迹Layout
    private RelativeLayout historyRecordLayout;

    //意见反馈Layout
    private RelativeLayout feedbackLayout;

    //系统设置Layout
    private RelativeLayout settingLayout;

    //关于Layout
    private RelativeLayout aboutLayout;

    //手机号码
    private RelativeLayout mobileLayout;
    /**
     * Header views filled by loadUserInfo; they keep the layout's defaults until a stored user
     * supplies values.
     */
    private TextView nickNameText;
    private TextView signText;
    private ImageView userLogoImage;

    @Override
    protected int getContentView() {
        return R.layout.fragment_index_my;
    }

    @Override
    protected void initView(View view) {
        // Every menu row shares menuClickListener, which dispatches on the clicked view's id; a
        // row not wired here gets no click handling.
        userInfoLayout = view.findViewById(R.id.userInfoLayout);
        userInfoLayout.setOnClickListener(menuClickListener);
        messageLayout = view.findViewById(R.id.messageLayout);
        messageLayout.setOnClickListener(menuClickListener);
        historyRecordLayout = view.findViewById(R.id.historyRecordLayout);
        historyRecordLayout.setOnClickListener(menuClickListener);
        feedbackLayout = view.findViewById(R.id.feedbackLayout);
        feedbackLayout.setOnClickListener(menuClickListener);
        settingLayout = view.findViewById(R.id.settingLayout);
        settingLayout.setOnClickListener(menuClickListener);
        aboutLayout = view.findViewById(R.id.aboutLayout);
        aboutLayout.setOnClickListener(menuClickListener);
        mobileLayout = view.findViewById(R.id.mobileLayout);
        mobileLayout.setOnClickListener(menuClickListener);

        nickNameText = view.findViewById(R.id.nickNameTextView);
        signText = view.findViewById(R.id.signTextView);
        userLogoImage = view.findViewById(R.id.userLogoImageView);

        // initData runs last because loadUserInfo writes into the header views found just above.
        initData();
    }

    /**
     * Must run once per view lifetime, paired with the unregister in onDestroyView, because
     * EventBus refuses to register the same subscriber twice.
     */
    public void initData() {
        loadUserInfo();

        // Registration comes after the first load. From then on until the view is destroyed, login
        // and profile-edit events refresh the header through the subscribers below.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering with the view rather than the fragment stops events from reaching header
        // views once their layout is torn down.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Copies the stored user into the header. With no stored user nothing is touched. An empty
     * nickname or avatar leaves the current text or image as it was, while an empty signature is
     * replaced by a fixed placeholder line.
     */
    public void loadUserInfo() {
        final User user = SPUtils.getObject(getActivity(), "user", User.class);
        if (user != null) {
            String _nickName = user.getNickName();
            String _sign = user.getSign();
            String _avter = user.getAvter();

            if (!TextUtils.isEmpty(_nickName)) {
                nickNameText.setText(_nickName);
            }
            if (!TextUtils.isEmpty(_sign)) {
                signText.setText(_sign);
            } else {
                signText.setText("这个人太懒，什么也没留下~");
            }
            if (!TextUtils.isEmpty(_avter)) {
                // Glide is bound to the host activity, so the image request follows that
                // activity's lifecycle.
                Glide.with(getActivity()).load(_avter).into(userLogoImage);
            }
        }
    }

    /**
     * Reads the stored user on every tap, so any change saved elsewhere applies on the next click.
     * Feedback and About open for anyone; every other row falls back to LoginActivity (request
     * 1001) when the user is missing or not logged in.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final User user = SPUtils.getObject(getActivity(), "user", User.class);
            switch (view.getId()) {
                case R.id.userInfoLayout:
                    if (user != null) {
                        if (user.isLogin()) {
                            Intent intent = new Intent(getActivity(), UserInfoDetailActivity.class);
                            // The User object travels as an intent extra; request code 1005 brings
                            // the detail screen's result back to onActivityResult.
                            intent.putExtra("user", user);
                            startActivityForResult(intent, 1005);
                        } else {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivityForResult(intent, 1001);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, 1001);
                    }
                    break;
                case R.id.messageLayout:
                    if (user != null) {
                        if (user.isLogin()) {
                            Intent intent = new Intent(getActivity(), Message2Activity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivityForResult(intent, 1001);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, 1001);
                    }
                    break;
                case R.id.historyRecordLayout:
                    if (user != null) {
                        if (user.isLogin()) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), NewFootPrintActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivityForResult(intent, 1001);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, 1001);
                    }
                    break;
                case R.id.feedbackLayout:
                    Intent feedBackIntent = new Intent(getActivity(), FeedbackActivity.class);
                    startActivity(feedBackIntent);
                    break;
                case R.id.settingLayout:
                    if (user != null) {
                        if (user.isLogin()) {
                            Intent intent = new Intent(getActivity(), SettingActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivityForResult(intent, 1001);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, 1001);
                    }
                    break;
                case R.id.aboutLayout:
                    Intent aboutIntent = new Intent(getActivity(), AboutActivity.class);
                    startActivity(aboutIntent);
                    break;
                case R.id.mobileLayout:
                    if (user != null) {
                        String mobile = user.getPhone();
                        String weixin = user.getWxId();
                        if (user.isLogin()) {
                            // Picks the BindMobileActivity mode from which of WeChat id and phone
                            // are present. Both present gives isBindMobile true plus the number;
                            // WeChat only gives false with no number; phone only gives false plus
                            // the number. A logged-in user with neither gets no screen, since no
                            // branch matches.
                            if (StringUtil.isNotEmpty(weixin) && StringUtil.isNotEmpty(mobile)) {
                                Intent _intent = new Intent(getActivity(), BindMobileActivity.class);
                                _intent.putExtra("isBindMobile", true);
                                _intent.putExtra("mobile", mobile);
                                startActivity(_intent);
                            } else if (StringUtil.isNotEmpty(weixin) && StringUtil.isEmpty(mobile)) {
                                Intent _intent = new Intent(getActivity(), BindMobileActivity.class);
                                _intent.putExtra("isBindMobile", false);
                                startActivity(_intent);
                            } else if (StringUtil.isEmpty(weixin) && StringUtil.isNotEmpty(mobile)) {
                                Intent _intent = new Intent(getActivity(), BindMobileActivity.class);
                                _intent.putExtra("isBindMobile", false);
                                _intent.putExtra("mobile", mobile);
                                startActivity(_intent);
                            }
                        } else {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivityForResult(intent, 1001);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, 1001);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Delivered on the main thread because loadUserInfo updates views; an event whose
     * isLoginSuccess() is false is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginSuccess(LoginSuccessEvent event) {
        if (event.isLoginSuccess()) {
            loadUserInfo();
        }
    }

    /**
     * Any profile-edit event reloads the header from storage; the event's own contents are not
     * read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserInfoEditSuccess(UserInfoEditSuccessEvent event) {
        loadUserInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode. A result of 1 (Activity.RESULT_FIRST_USER) from
        // either the login (1001) or detail (1005) screen reloads the header, while RESULT_OK (-1)
        // or a cancel changes nothing.
        switch (resultCode) {
            case 1://更新我的界面
                loadUserInfo();
                break;
            default:
                break;
        }
    }
}
