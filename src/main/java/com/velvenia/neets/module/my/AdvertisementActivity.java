/*
 * Runs the launch splash: after an optional agreement dialog and a permission check, it requests
 * ad settings and then shows either a self-run image ad with its own countdown or one of several
 * splash SDKs in its own container layout. returnGetAdInfo picks the source from the response.
 * Nearly every ending path (countdown finish, skip tap, SDK close, skip, error or timeout, missing
 * data, request failure) goes through sendIntent, which opens GuideActivity and finishes this
 * screen. A launch that carries a URI instead forwards to a native page built from its "page" and
 * "id" query values. Alongside the ad flow, it stores a fresh script record in Realm and the menu
 * state in SPUtils.
 */
package com.velvenia.neets.module.my;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.analytics.sdk.Ads;
import com.analytics.sdk.strategy.response.splash.SplashADResponse;
import com.analytics.sdk.strategy.response.splash.SplashADView;
import com.analytics.sdk.strategy.response.splash.SplashADZoomOutView;
import com.analytics.sdk.strategy.response.splash.StrategyResponse;
import com.bayescom.sdk.AdError;
import com.bayescom.sdk.BayesSplash;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.google.gson.JsonObject;
import com.velvenia.neets.BurialPointStatistics.StatisticsPresenter;
import com.velvenia.neets.R;
import com.velvenia.neets.constant.ResourceConstants;
import com.velvenia.neets.http.HttpRequest;
import com.velvenia.neets.http.HttpRequestCallBack;
import com.velvenia.neets.model.adplatform.BeiyeAdParam;
import com.velvenia.neets.model.adplatform.CsjAdParam;
import com.velvenia.neets.model.adplatform.GdtAdParam;
import com.velvenia.neets.model.white.ScriptBean;
import com.velvenia.neets.module.detail.ProblemWebviewActivity;
import com.velvenia.neets.module.mvp.base.BaseMvpActivity;
import com.velvenia.neets.module.mvp.helper.IntentJump;
import com.velvenia.neets.module.my.advertisement.chuanshanjia.config.TTAdManagerHolder;
import com.velvenia.neets.module.my.advertisement.result.AdMapModel;
import com.velvenia.neets.module.my.advertisement.result.AdResult;
import com.velvenia.neets.module.my.advertisement.result.SelfRunAdModel;
import com.velvenia.neets.module.my.advertisement.util.AdEventUtil;
import com.velvenia.neets.module.my.advertisement.util.AdIntentUtil;
import com.velvenia.neets.module.my.advertisement.util.WeakHandler;
import com.velvenia.neets.module.my.contract.AdContract;
import com.velvenia.neets.module.my.model.AdModel;
import com.velvenia.neets.module.my.presenter.AdPresenter;
import com.velvenia.neets.util.DeviceUtils;
import com.velvenia.neets.util.DisplayUtils;
import com.velvenia.neets.util.GlideCacheUtil;
import com.velvenia.neets.util.PermissionCheckUtil;
import com.velvenia.neets.util.PermissionRequestUtil;
import com.velvenia.neets.util.SPUtils;
import com.velvenia.neets.util.StringUtil;
import com.velvenia.neets.util.VersionUtil;
import com.velvenia.neets.util.YhxyUtil;
import com.velvenia.neets.widget.dialog.PermissionDialog;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

import io.realm.Realm;
import io.realm.RealmResults;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class AdvertisementActivity extends BaseMvpActivity<AdPresenter, AdModel>
        implements AdContract.View, WeakHandler.IHandler {

    @BindView(R.id.ad_image)
    ImageView adImage;
    @BindView(R.id.rootView)
    LinearLayout rootView;
    @BindView(R.id.companyAdLayout)
    RelativeLayout companyAdLayout;
    @BindView(R.id.csjAdLayout)
    RelativeLayout csjAdLayout;
    @BindView(R.id.gdtAdLayout)
    RelativeLayout gdtAdLayout;
    @BindView(R.id.thirdAdLayout)
    RelativeLayout thirdAdLayout;
    @BindView(R.id.csjContainerLayout)
    RelativeLayout csjContainerLayout;

    @BindView(R.id.gdtContainerLayout)
    RelativeLayout gdtContainerLayout;
    @BindView(R.id.thirdAdContainerLayout)
    RelativeLayout thirdAdContainerLayout;

    @BindView(R.id.gdtSkipTextView)
    TextView gdtSkipTextView;

    @BindView(R.id.thirdSkipTextView)
    TextView thirdSkipTextView;

    @BindView(R.id.tv_time)
    TextView tvTime;

    /**
     * onResume sets this flag and onPause clears it; goToMainPage opens the guide screen only when
     * the flag is already true.
     */
    private boolean resumed = false;

    private BayesSplash bayesSplash;
    /**
     * Set by the SDK click callbacks, always through a Handler post rather than directly inside
     * the callback.
     */
    boolean adClicked = false;
    WeakHandler mHandler = new WeakHandler(this);
    // 回到页面时直接跳转下一页
    boolean skipPending = false;

    /**
     * Set by the TTAdNative onTimeout callback, which has already left the screen, so handleMsg's
     * fallback does not call sendIntent a second time.
     */
    boolean hasTimedOut;

    private TTAdNative ttAdNative;
    private boolean gdtResumed = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    int splashTimeoutMs = 4000;
    /**
     * Length of the self-run ad countdown in seconds; returnGetAdInfo replaces this default with
     * the server duration plus one.
     */
    int countdownSeconds = 4;
    /**
     * Target of the self-run ad image. When it is null or empty, a tap neither opens a page nor
     * stops the countdown.
     */
    String linkUrl = null;
    CountDownTimer countDownTimer = null;
    private Realm realm;
    //记录优量汇广告
    private SplashAD gdtSplashAd;
    private Ads wyAds;
    /**
     * Time in ms at which the SplashAD request started, used to report how long loading and
     * presenting took.
     */
    long gdtStartTime;
    private String gdtAppId;
    private String gdtSlotId;
    /**
     * These three are static, so their values outlive this instance; the event calls read them
     * through the class name. adParam holds the self-run ad id, a "<source>#<slot>" key, or the
     * SplashAD timing key.
     */
    public static String adParam = "";
    public static long adid = 0;
    public static int adtype = 0;

    @Override
    protected int getContentView() {
        return R.layout.activity_advertisement;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void initComponent() {
        Uri data = getIntent().getData();
        // A URI launch skips the agreement dialog, the script load and the ads. When either query
        // value is empty it falls back to the main activity.
        if (data != null) {
            String page = data.getQueryParameter("page");
            String id = data.getQueryParameter("id");
            if (TextUtils.isEmpty(page) || TextUtils.isEmpty(id)) {
                IntentJump.goMainActivity(this);
            } else {
                AdIntentUtil.h5ToNativePage(this, page, id);
            }
        } else {
            //默认展示分类频道和专题列表
            SPUtils.saveBoolean(mContext, "isCategoryTabShow", true);
            SPUtils.saveBoolean(mContext, "isTopicTabShow", true);
            // realm is opened only in this branch, the same branch that calls initScript, so
            // returnInitData finds it set for the result of that call.
            realm = Realm.getDefaultInstance();
            mPresenter.initScript();
            // StoreState starts at "0" here. getMenuState overwrites it only on a successful
            // response, so a failed or rejected request leaves "0".
            SPUtils.saveString(AdvertisementActivity.this, "StoreState", "0");
            getMenuState();
            showAgreementDialog();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    private void showAgreementDialog() {
        boolean showyhxy = SPUtils.readBoolean(this, "showyhxy");
        // The dialog appears only while "showyhxy" reads true. Agreeing stores false, so later
        // launches go straight to requestAdInfo; declining ends the process.
        if (showyhxy) {
            String title1 = String.format("《%s》", getString(R.string.yhxy_title));
            String title2 = String.format("《%s》", getString(R.string.yssm_title));

            SpannableString string = YhxyUtil.getInstance().getSpannableString(this, "你可阅读%s和%s了解详细信息。如你同意，请点击“同意”开始接受我们的服务。",
                    new String[]{title1, title2},
                    new String[]{getString(R.string.yhxy_url), getString(R.string.yssm_url)});

            TextView msgView = new TextView(this);
            msgView.setTextColor(ContextCompat.getColor(this, R.color.common_title_text_color));
            msgView.setTextSize(15);
            msgView.setText(string);
            int padding = DisplayUtils.dp2px(this, 8);
            // Left and right padding are twice the top padding, and the bottom padding is zero.
            msgView.setPadding(padding * 2, padding, padding * 2, 0);
            msgView.setMovementMethod(LinkMovementMethod.getInstance());

            new AlertDialog.Builder(this)
                    .setTitle(title1 + "和" + title2)
                    .setView(msgView)
                    .setNegativeButton("取消", (dialogInterface, i) -> System.exit(0))
                    .setPositiveButton("同意", (dialogInterface, i) -> {
                        SPUtils.saveBoolean(this, "showyhxy", false);
                        requestAdInfo();
                    })
                    .setCancelable(false)//设置按钮点击之外的地方不能取消弹窗
                    .create()
                    .show();
        } else {
            requestAdInfo();
        }
    }

    private void requestAdInfo() {
        // The ad request needs both storage and phone permission. If either is missing, the
        // permission dialog appears instead and no ad is requested here.
        if (PermissionCheckUtil.checkStoragePermission(this) && PermissionCheckUtil.checkPhonePermission(this)) {
            // 获取开屏广告信息
            mPresenter.getAdInfo(DeviceUtils.getAppMetaData(mContext, "UMENG_CHANNEL"),
                    VersionUtil.getVersionNameSimple(), "1");
        } else {
            // 申请权限
            requestPermission();
        }
    }

    private void requestPermission() {
        PermissionDialog dialog = new PermissionDialog(this);
        dialog.show();
        dialog.setClickListener(new PermissionDialog.PermissionOnclick() {
            @Override
            public void dialogClick() {
                try {
                    // Any failure while replacing the window background is ignored so the
                    // permission screen still opens.
                    getWindow().getDecorView().setBackground(new BitmapDrawable());
                } catch (Exception e) {
                }
                Intent intent = new Intent(AdvertisementActivity.this, PermissionActivity.class);
                // onActivityResult acts only on request code 5, so the result of this request code
                // 1 gets no handling there.
                startActivityForResult(intent, 1);
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void initInject() {
        getActivityComponent().inject(this);
    }

    @OnClick({R.id.tv_time, R.id.ad_image})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_time:
                // Cancelling the countdown before leaving stops its onFinish from calling
                // sendIntent a second time.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                sendIntent();
                AdEventUtil.openScreenAdSkipEvent(AdvertisementActivity.adParam);
                break;
            case R.id.ad_image:
                // The countdown stops only when the image has a link. A tap on an image without a
                // link does nothing, and the countdown still ends the screen.
                if (countDownTimer != null && !TextUtils.isEmpty(linkUrl)) {
                    countDownTimer.cancel();
                }
                if (StringUtil.isNotEmpty(linkUrl)) {
                    Intent intent = new Intent(this, ProblemWebviewActivity.class);
                    intent.putExtra("URL", linkUrl);
                    // Request code 5 makes onActivityResult call sendIntent when the web page
                    // returns, so the user reaches the guide screen after viewing the ad.
                    startActivityForResult(intent, 5);
                    AdEventUtil.openScreenAdClickEvent(AdvertisementActivity.adParam);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5) {
            sendIntent();
        }
    }

    /**
     * beiye
     */
    public void initBeiyeAd(String adspotId, String mediaId, String mediaKey) {
        // Only the third-party layout stays visible, so the SDK's view is the only ad on screen.
        companyAdLayout.setVisibility(View.GONE);

        thirdAdLayout.setVisibility(View.VISIBLE);
        csjAdLayout.setVisibility(View.GONE);
        gdtAdLayout.setVisibility(View.GONE);

        // The SDK renders into thirdAdContainerLayout and uses thirdSkipTextView as its skip
        // control. Load failure and close both leave through sendIntent.
        bayesSplash =
                new BayesSplash(this, adspotId, mediaId, mediaKey, thirdAdContainerLayout, thirdSkipTextView);
        bayesSplash.setListener(new BayesSplash.BayesSplashListener() {
            //开屏广告加载成功且开始显示回调
            public void onAdShow() {
            }

            //开屏广告加载失败回调
            @Override
            public void onAdFailed(AdError adError, String s) {
                sendIntent();
            }

            //开屏广告点击回调
            @Override
            public void onAdClick() {
                // new Handler() binds to the calling thread's Looper, so adClicked is set on a
                // later pass of that loop rather than inside the SDK callback.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        adClicked = true;
                    }
                });
            }

            //开屏广告关闭回调
            @Override
            public void onAdClose(String s) {
                sendIntent();
            }
        });
        bayesSplash.loadAd();
    }

    /**
     * csj
     *
     * @param slotId 穿山甲广告ID
     */
    public void initCsjAd(String slotId) {
        // Only csjAdLayout is shown, matching the container the loaded splash view is added to.
        companyAdLayout.setVisibility(View.GONE);
        thirdAdLayout.setVisibility(View.GONE);
        csjAdLayout.setVisibility(View.VISIBLE);
        gdtAdLayout.setVisibility(View.GONE);

        ttAdNative = TTAdManagerHolder.getInstance().createAdNative(this);
        // This fallback fires after 5000 ms unless the SDK answered first (an error or a non-null
        // ad removes it) or onTimeout() already set hasTimedOut. The SDK load below uses the same
        // 5000 ms limit.
        mHandler.sendEmptyMessageDelayed(1, 5000);
        //设置广告请求参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        //加载广告
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String message) {
                // Removing message 1 here matters because this path already calls sendIntent; the
                // fallback would otherwise start GuideActivity again.
                mHandler.removeMessages(1);
                sendIntent();
            }

            @Override
            public void onTimeout() {
                //开屏广告超时处理
                hasTimedOut = true;
                sendIntent();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad returns without removing message 1, so the 5000 ms fallback in
                // handleMsg still leaves the screen.
                if (ad == null) {
                    return;
                }
                mHandler.removeMessages(1);
                //获取开屏广告View
                View view = ad.getSplashView();
                if (view != null) {
                    // Clearing the container first keeps at most one splash view in it.
                    csjContainerLayout.removeAllViews();
                    //把开屏广告view添加到容器中
                    csjContainerLayout.addView(view);
                } else {
                    // With no view there is nothing to show, so the screen leaves at once.
                    sendIntent();
                }

                //设置开屏广告交互监听
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {

                    }

                    @Override
                    public void onAdSkip() {
                        // Skip and the natural end of the ad both leave through sendIntent; a
                        // click has no action here.
                        sendIntent();
                    }

                    @Override
                    public void onAdTimeOver() {
                        sendIntent();
                    }
                });
            }
        }, 5000);
    }

    /**
     * gdt
     *
     * @param appId
     * @param slotId 广点通广告id
     */
    public void initGdtAd(String appId, String slotId) {
        // Only gdtAdLayout is shown, since gdtContainerLayout and gdtSkipTextView are what the
        // SplashAD uses.
        gdtAdLayout.setVisibility(View.VISIBLE);
        companyAdLayout.setVisibility(View.GONE);
        thirdAdLayout.setVisibility(View.GONE);
        csjAdLayout.setVisibility(View.GONE);

        // 先申请访问声明的权限
        PermissionRequestUtil requestUtil = new PermissionRequestUtil();
        // The ad loads only from this runnable, after PermissionRequestUtil has handled the base
        // permission request.
        requestUtil.requestBasePermission(this, new PermissionRequestUtil.RequestPermissionRunnable() {
            @Override
            public void run() {
                //执行拉取广告
                loadGdtAd(appId, slotId);
            }
        });
    }

    /**
     * 广点通加载广告
     *
     * @param appId
     * @param slotId 广点通广告id
     */
    public void loadGdtAd(String appId, String slotId) {
        // Taken before the SplashAD is built, so the load and present times include the whole
        // fetch.
        gdtStartTime = System.currentTimeMillis();
        gdtSplashAd = new SplashAD(this, gdtSkipTextView, appId, slotId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                sendIntent();
            }

            @Override
            public void onNoAD(com.qq.e.comm.util.AdError adError) {
                sendIntent();
            }

            @Override
            public void onADPresent() {
                long endTime = System.currentTimeMillis();
                // Elapsed ms since loadGdtAd started; for example, 350 ms gives
                // "2#<slotId>#350#1", where the last field is 1 when presented and 0 when loaded.
                int time = (int) (endTime - gdtStartTime);
                adParam = "2#" + slotId + "#" + time + "#1";
                AdEventUtil.openScreenAdImpEvent(adParam);
            }

            @Override
            public void onADClicked() {
                AdEventUtil.openScreenAdClickEvent(adParam);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        adClicked = true;
                    }
                });
            }

            @Override
            public void onADTick(long l) {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADLoaded(long l) {
                long endTime = System.currentTimeMillis();
                int time = (int) (endTime - gdtStartTime);
                adParam = "2#" + slotId + "#" + time + "#0";
                AdEventUtil.openScreenAdLoadEvent(adParam);
            }
        }, 5000);
        // 5000 is the ms limit given to this SDK's fetch; fetchAndShowIn loads the ad and shows it
        // inside gdtContainerLayout.
        gdtSplashAd.fetchAndShowIn(gdtContainerLayout);
    }

    /**
     * WY
     */
    public void loadWyAd() {
        // Every listener callback below has an empty body, so this method starts the SDK splash
        // with a 5000 ms timeout and takes no action on its result.
        wyAds = Ads.instance(this, "NEEOPEN");

        wyAds.setTimeout(5000);
        wyAds.adSplashShow(this, new com.analytics.sdk.strategy.response.splash.SplashAdListener() {
            @Override
            public void onStrategyFinish(StrategyResponse strategyResponse) {
                //策略数据加载完毕
            }

            @Override
            public void onAdFailed(com.analytics.sdk.client.AdError error) {

            }

            @Override
            public void onAdLoaded(SplashADResponse response) {

            }

            @Override
            public void onAdClose(SplashADZoomOutView splashADZoomOutView) {

            }

            @Override
            public void onAdPresent(SplashADView splashADView) {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdSkip() {

            }

            @Override
            public void onADTimeOver() {

            }

            @Override
            public void onADExposure() {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        gdtResumed = false;
    }

    /**
     * onPause() clears both flags, so the first resume only sets them. A resume after a pause
     * reaches goToMainPage() and goToMainPageGdt() with the flags still false. Each then sets its
     * flag without opening the guide screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumed) {
            goToMainPage();
        }
        resumed = true;
        // skipPending makes a return to this screen leave at once. Removing all messages first
        // cancels the fallback so it cannot start a second GuideActivity.
        if (skipPending) {
            mHandler.removeCallbacksAndMessages(null);
            sendIntent();
        }
        if (gdtResumed) {
            goToMainPageGdt();
        }
        gdtResumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here stops onFinish from calling sendIntent while the screen is stopped.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any callbacks still queued on mainHandler so none run after the screen is
        // destroyed.
        mainHandler.removeCallbacksAndMessages(null);
    }


    private void startCountDown() {
        // For a server duration of "3", countdownSeconds is 4, giving a 4000 ms timer with a tick
        // every 1000 ms. Each tick shows the whole seconds left by integer division, and onFinish
        // leaves through sendIntent.
        countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
            @Override
            public void onFinish() {
                sendIntent();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                String count = AdvertisementActivity.this.getResources().getString(R.string.ad_count,
                        millisUntilFinished / 1000);
                tvTime.setText(count);
            }
        };
        countDownTimer.start();
    }

    final void sendIntent() {
        try {
            // Replaces the window background with an empty BitmapDrawable before the switch; any
            // failure is ignored so the guide screen still opens.
            getWindow().getDecorView().setBackground(new BitmapDrawable());
        } catch (Exception e) {
        }
        Intent intent = new Intent();
        intent.setClass(this, GuideActivity.class);
        startActivity(intent);
        // finish() keeps the splash out of the back stack. Each call starts a new GuideActivity,
        // which is why the timeout and error paths guard or remove message 1.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed so the splash cannot be left by key; every other key keeps
        // its default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            //do nothing.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void goToMainPage() {
        // Opens the guide screen directly, not through sendIntent, only when resumed is already
        // true; otherwise it just sets the flag.
        if (resumed) {
            Intent intent = new Intent();
            intent.setClass(this, GuideActivity.class);
            startActivity(intent);
            finish();
        } else
            resumed = true;
    }

    public void goToMainPageGdt() {
        // Works like goToMainPage, but keyed on gdtResumed.
        if (gdtResumed) {
            Intent intent = new Intent();
            intent.setClass(this, GuideActivity.class);
            startActivity(intent);
            finish();
        } else {
            gdtResumed = true;
        }
    }

    @Override
    public void returnGetAdInfo(AdResult response) {
        if (response != null) {
            // When the response asks for the local ad, the TTAdNative splash loads with a fixed
            // slot id and the ad map is ignored.
            if (response.isShowLocalAd()) {
                //展示本地媒体 穿山甲广告
                initCsjAd("803382030");
            } else {
                ArrayList<Integer> typeList = response.getAdTypeList();
                HashMap<String, AdMapModel> adMapModels = response.getAdMap();
                // Only the map entry under key "1" is used. An empty type list or a missing entry
                // leaves at once.
                if (typeList != null && typeList.size() > 0) {
                    if (adMapModels.containsKey("1")) {
                        AdMapModel adMapModel = adMapModels.get("1");
                        Integer adSourcetype = adMapModel.getAdSource();
                        String thirdPartyAd = adMapModel.getThirdPartyAd();
                        //类型：1.自运营，2.贝业，4.字节，6.广点通
                        if (adSourcetype == 1) {
                            //自运营
                            adtype = 1;
                            SelfRunAdModel model = adMapModel.getSelfRunAd();
                            if (model != null) {
                                companyAdLayout.setVisibility(View.VISIBLE);
                                thirdAdLayout.setVisibility(View.GONE);
                                gdtAdLayout.setVisibility(View.GONE);
                                csjAdLayout.setVisibility(View.GONE);
                                tvTime.setVisibility(View.VISIBLE);
                                String duration = model.getAdDuration();
                                String skipUrl = model.getAdLinkUrl();
                                int resourceType = model.getAdResType();
                                int adId = model.getAdDetailId();
                                ArrayList<String> resourceUrlList = model.getAdResUrlList();
                                if (resourceUrlList != null && resourceUrlList.size() > 0) {
                                    String resourceUrl = resourceUrlList.get(0);
                                    if (!TextUtils.isEmpty(resourceUrl)) {
                                        // The image is loaded only for resource type 1, but the
                                        // countdown starts for any type once the first URL is
                                        // non-empty.
                                        if (resourceType == 1)
                                            GlideCacheUtil.getInstance().loadimage(mContext, resourceUrl, adImage);
                                        int time = Integer.parseInt(duration);
                                        // The extra second is added before the timer is built; for
                                        // example, "5" becomes a 6000 ms countdown.
                                        countdownSeconds = time + 1;
                                        linkUrl = skipUrl;
                                        adid = adId;
                                        // Here adParam is the plain ad id, for example "123",
                                        // without the source prefix the other branches use.
                                        adParam = adid + "";
                                        startCountDown();
                                    } else {
                                        sendIntent();
                                    }
                                } else
                                    sendIntent();

                                // The trace id key includes the simple version name, so each app
                                // version reads its own stored id.
                                String traceId = SPUtils.readString(this, "TracerId" + VersionUtil.getVersionNameSimple());
                                StatisticsPresenter.getInstance().Enter("AdvertisementActivity", "AdvertisementActivity", traceId);
                            } else
                                sendIntent();
                        } else if (adSourcetype == 2) {
                            //贝业
                            adtype = 2;
                            if (!TextUtils.isEmpty(thirdPartyAd)) {
                                String json = thirdPartyAd;
                                if (!TextUtils.isEmpty(json)) {
                                    // fastjson maps the thirdPartyAd JSON string straight into
                                    // BeiyeAdParam; the inner isEmpty check repeats the outer one
                                    // on the same string.
                                    BeiyeAdParam beiyeAd = JSON.parseObject(json,
                                            new TypeReference<BeiyeAdParam>() {
                                            });
                                    String adspotId = beiyeAd.getAdspotId();
                                    String mediaId = beiyeAd.getMediaId();
                                    String mediaKey = beiyeAd.getMediaKey();
                                    // The SDK starts only when all three values are non-empty.
                                    // Otherwise the screen leaves at once, but adParam is still
                                    // set, for example "2#<adspotId>".
                                    if (!TextUtils.isEmpty(adspotId) && !TextUtils.isEmpty(mediaId) && !TextUtils.isEmpty(mediaKey)) {
                                        initBeiyeAd(adspotId, mediaId, mediaKey);
                                    } else {
                                        sendIntent();
                                    }
                                    adParam = adtype + "#" + adspotId;
                                }
                                String traceId = SPUtils.readString(this, "TracerId" + VersionUtil.getVersionNameSimple());
                                StatisticsPresenter.getInstance().adEnter("AdvertisementActivity", "开屏广告", traceId, adParam);
                            } else
                                sendIntent();
                        } else if (adSourcetype == 4) {
                            //字节
                            adtype = 4;
                            if (!TextUtils.isEmpty(thirdPartyAd)) {
                                String json = thirdPartyAd;
                                if (!TextUtils.isEmpty(json)) {
                                    CsjAdParam csjAd = JSON.parseObject(json, new TypeReference<CsjAdParam>() {
                                    });
                                    String slotId = csjAd.getSlotId();
                                    if (!TextUtils.isEmpty(slotId)) {
                                        initCsjAd(slotId);
                                    } else {
                                        sendIntent();
                                    }
                                    // adParam becomes "4#<slotId>" after initCsjAd has started,
                                    // and it is also set on the branch that leaves at once.
                                    adParam = adtype + "#" + slotId;
                                }
                                String traceId = SPUtils.readString(this, "TracerId" + VersionUtil.getVersionNameSimple());
                                StatisticsPresenter.getInstance().adEnter("AdvertisementActivity", "开屏广告", traceId, adParam);
                            } else
                                sendIntent();
                        } else if (adSourcetype == 6) {
                            //广点通
                            adtype = 6;
                            if (!TextUtils.isEmpty(thirdPartyAd)) {
                                String json = thirdPartyAd;
                                if (!TextUtils.isEmpty(json)) {
                                    GdtAdParam gdtAd = JSON.parseObject(json, new TypeReference<GdtAdParam>() {
                                    });
                                    String appId = gdtAd.getMediaId();
                                    String slotId = gdtAd.getSlotId();
                                    // The ids are kept in fields as well as passed on to
                                    // initGdtAd.
                                    gdtAppId = appId;
                                    gdtSlotId = slotId;
                                    if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(slotId)) {
                                        initGdtAd(appId, slotId);
                                    } else {
                                        sendIntent();
                                    }
                                    // When the loadGdtAd callbacks fire, they assign adParam their
                                    // own "2#<slotId>#<ms>#..." timing key.
                                    adParam = adtype + "#" + slotId;
                                }
                                String traceId = SPUtils.readString(this, "TracerId" + VersionUtil.getVersionNameSimple());
                                StatisticsPresenter.getInstance().adEnter("AdvertisementActivity", "开屏广告", traceId, adParam);
                            } else
                                sendIntent();
                        } else
                            sendIntent();
                    } else
                        sendIntent();
                } else
                    sendIntent();
            }
        } else
            sendIntent();
    }

    @Override
    public void returnInitData(JsonObject data) {
        // All reads and writes of the script record happen inside one Realm transaction.
        realm.executeTransaction(realm -> {
            try {
                RealmResults<ScriptBean> jsList = realm.where(ScriptBean.class).findAll();
                if (jsList != null && jsList.size() > 0) {
                    // Only the first stored script is deleted before the new one is created from
                    // the response, so a single earlier row is replaced and findFirst reads the
                    // new one.
                    jsList.get(0).deleteFromRealm();
                }

                realm.createObjectFromJson(ScriptBean.class, data.toString());
                ScriptBean scriptBean = realm.where(ScriptBean.class).findFirst();
                if (scriptBean != null) {
                    if (scriptBean.getSniffing() != null) {
                        // Review status 0 stores false and 1 stores true; any other value leaves
                        // the earlier AuditState unchanged.
                        if (scriptBean.getSniffing().getReviewStatus() == 0) {
                            SPUtils.saveBoolean(mContext, "AuditState", false);
                        } else if (scriptBean.getSniffing().getReviewStatus() == 1) {
                            SPUtils.saveBoolean(mContext, "AuditState", true);
                        }
                        SPUtils.saveBoolean(mContext, "isSniffing", scriptBean.getSniffing().isSniffingFlag());
                    }
                    SPUtils.put(mContext, "app_icon_flag", scriptBean.getAppIconFlag());

                    Integer adBreakdownTriggerPercent = scriptBean.getAdBreakdownTriggerPercent();
                    // A null percent is stored as 0, so the key holds an int in both cases.
                    if (adBreakdownTriggerPercent == null) {
                        SPUtils.put(this, "adBreakdownTriggerPercent", 0);
                    } else {
                        SPUtils.put(this, "adBreakdownTriggerPercent", adBreakdownTriggerPercent);
                    }
                }
            } catch (Exception e) {
                // The exception is caught inside the lambda, so executeTransaction still commits
                // whatever was written before the failure.
                e.printStackTrace();
            }
        });
    }

    @Override
    public void returnState(String data) {

    }

    public void getMenuState() {
        // The GET request sends the version header. Only the success path writes to SPUtils, and
        // notifyFail does nothing.
        HttpRequest.Instance(this)
                .Url(ResourceConstants.GET_MENU_STATE)
                .addHeader("X-Neets-Version", DeviceUtils.getVersionHeader(this))
                .HttpGet(new HttpRequestCallBack() {
                    @Override
                    public void notifySuccess(String methodName, String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.getString("code");
                            // Only the "HXK-000" code counts as success. getString throws
                            // JSONException for a missing key, and the catch below logs it.
                            if (code != null && code.equals("HXK-000")) {
                                //获取成功请求
                                String data = jsonObject.getString("data");
                                if (data != null) {
                                    JSONObject jData = new JSONObject(data);
                                    SPUtils.saveString(AdvertisementActivity.this, "StoreState", jData.getString("statistics"));
                                }
                            }
                        } catch (JSONException e) {
                            Log.e("弹出播放按钮", e.getMessage());
                        }
                    }

                    @Override
                    public void notifyFail(String methodName, String error) {
                    }
                });
    }

    @Override
    public void returnFail(String data) {
        // A failed ad-info request leaves for the guide screen with no ad shown.
        sendIntent();
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 1:
                // Message 1 is the TTAdNative fallback posted in initCsjAd. It leaves only if
                // onTimeout has not already done so.
                if (!hasTimedOut) {
                    sendIntent();
                }
                break;
            default:
                break;
        }
    }
}
