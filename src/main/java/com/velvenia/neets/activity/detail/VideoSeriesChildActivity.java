/*
 * Shows one video series, named by the launching Intent, as three tappable lists from the server:
 * series entries, links and per-site episode lists. onCreate reads the extras and binds the
 * containers in initViews, then loadSeriesData fetches a NewSeriesChildBean in the background and
 * passes it to showSeriesData. showSeriesData fills each container or hides its section, and shows
 * a tip image only when all three lists are empty. A tap on any row records a footprint through
 * MarkFootPrintMethod, posts a recently-watched report, opens VideoPlayActivity with a URL and
 * sets result code 2 for the caller. seriesId and videoId are read once from the extras and then
 * used by the request URL, the report body and the footprints.
 */
package com.velvenia.neets.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.velvenia.neets.R;
import com.velvenia.neets.activity.my.MarkFootPrintMethod;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.NewSeriesChildBean;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.util.DimenUtil;
import com.velvenia.neets.util.StringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSeriesChildActivity extends AppCompatActivity {
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Set only when the "videoId" extra is present. recordGrabFootPrint uses it as the id of every
     * episode footprint, because those list items carry no id of their own.
     */
    private String videoId; // 视频ID

    /**
     * Comes from the "videoSeriesId" extra. It is the last path segment of the series request and
     * the videoSeriesId field of every recently-watched report.
     */
    private String seriesId;
    /**
     * Receives one row per link entry. When the links list is empty, the section hidden is
     * fromAllListLayout, not this one.
     */
    private LinearLayout linksLayout;
    private LinearLayout webSearchListLayout;
    /**
     * Receives the series rows. userAddListLayout is the wrapper that is hidden when there are no
     * series.
     */
    private LinearLayout userAddLayout;
    private LinearLayout fromWebSearchLayout;
    private LinearLayout fromAllListLayout;
    private LinearLayout userAddListLayout;
    /**
     * Made visible only when all three lists are null or empty.
     */
    private LinearLayout tipImageLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_series_child);
        // initViews must run first: loadSeriesData reads seriesId, and its callback writes into
        // the containers bound there.
        initViews();
        loadSeriesData();
    }

    private void initViews() {
        if (getIntent().hasExtra("videoSeriesId")) {
            seriesId = getIntent().getStringExtra("videoSeriesId");
        }
        String videoName = getIntent().getStringExtra("videoName");
        if (getIntent().hasExtra("videoId")) {
            videoId = getIntent().getStringExtra("videoId");
        }
        linksLayout = findViewById(R.id.linearLayout_series_child);
        webSearchListLayout = findViewById(R.id.linearLayout_all_webseach_list);
        userAddLayout = findViewById(R.id.linearLayout_user_add);
        userAddListLayout = findViewById(R.id.linearLayout_uer_add_list);
        fromWebSearchLayout = findViewById(R.id.linearLayout_come_from_web_search);
        fromAllListLayout = findViewById(R.id.linearLayout_come_from_all_list);
        tipImageLayout = findViewById(R.id.tip_image);

        TextView titleText = findViewById(R.id.detail_title);
        titleText.setText(videoName);

        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadSeriesData() {
        HttpTask httpTask = new HttpTask(this);
        httpTask.addParam("adapteType", 1);
        String requestUrl = "https://videos.example/api/videoSource/links-series/" + seriesId;
        httpTask.execute(requestUrl, "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {
                // A code of -1 means the request itself failed. Any other code is parsed as a
                // BaseResult envelope whose data field is itself a JSON string, so the result is
                // parsed twice.
                if (httpResult.code == -1) {
                    // 请求接口异常
                    Toast.makeText(VideoSeriesChildActivity.this, getString(R.string.common_interface_exception),
                            Toast.LENGTH_SHORT).show();
                } else {
                    BaseResult<String> result = JSON.parseObject(
                            httpResult.result, new TypeReference<BaseResult<String>>() {
                            });
                    if (result != null) {
                        // Business code "0" means success. If the data is empty or does not parse
                        // to a bean, nothing is drawn and the tip image stays hidden.
                        if (result.getCode().equals("0")) {
                            String data = result.getData();
                            if (!TextUtils.isEmpty(data)) {
                                final NewSeriesChildBean childBean = JSON.parseObject(data,
                                        new TypeReference<NewSeriesChildBean>() {
                                        });
                                if (childBean != null) {
                                    showSeriesData(childBean);
                                }
                            }
                        } else {
                            // 业务异常
                            Toast.makeText(VideoSeriesChildActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

    }

    /**
     * Builds the three sections in a fixed order: series, then links, then per-site episodes. It
     * only decides at the end whether anything was shown, so it must run on the UI thread after a
     * successful load.
     */
    private void showSeriesData(final NewSeriesChildBean childBean) {
        List<NewSeriesChildBean.SeriesBean> seriesChildList = childBean.getSeries();
        if (seriesChildList != null && seriesChildList.size() > 0) {
            // Clears the container first so it ends up holding exactly one row per entry.
            userAddLayout.removeAllViews();
            for (int i = 0; i < seriesChildList.size(); i++) {
                final NewSeriesChildBean.SeriesBean seriesChildBean = seriesChildList.get(i);
                View itemView = LayoutInflater.from(VideoSeriesChildActivity.this)
                        .inflate(R.layout.series_by_user_add_item, null);
                TextView bigTitle = itemView.findViewById(R.id.tv_big_title);
                TextView moreInfo = itemView.findViewById(R.id.tv_name_and_user);
                LinearLayout tagWrap = itemView.findViewById(R.id.video_tag_wrapview);
                // A row whose domainName is empty is still added and clickable, but its title,
                // info and tags keep the values the inflated layout gives them.
                if (StringUtil.isNotEmpty(seriesChildBean.getDomainName())) {
                    // The badge shows only the first character, e.g. domainName "abc" gives "a".
                    bigTitle.setText(seriesChildBean.getDomainName().substring(0, 1));
                    moreInfo.setText(seriesChildBean.getVideoSource());
                    String tags = seriesChildBean.getTags();
                    // A null tags value gives no tags. "a,,b" splits into "a", "", "b", and the
                    // empty piece is skipped on the next line.
                    String[] tagNames = tags == null ? new String[0] : tags.split(",");
                    for (int j = 0; j < tagNames.length; j++) {
                        if (StringUtil.isNotEmpty(tagNames[j].toString())) {
                            TextView tagView = new TextView(VideoSeriesChildActivity.this);
                            tagView.setText(tagNames[j].toString());
                            tagView.setTextSize(10);
                            LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // The 8dp right margin is converted to pixels so the gap between tags
                            // is the same on every screen density.
                            _params.setMargins(0, 0, DimenUtil.dip2px(VideoSeriesChildActivity.this, 8), 0);
                            tagView.setLayoutParams(_params);
                            // category_select_color
                            tagView.setTextColor(getResources().getColor(R.color.category_select_color));
                            // when you set a background resource for the view, the padding of the chosen
                            // background is applied
                            tagView.setBackground(getResources().getDrawable(R.drawable.video_targ_shap));
                            tagWrap.addView(tagView);
                        }
                    }
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // These margin values are raw pixels, not dp, so the 36 px gap between rows is not
                // scaled to the screen density the way the tag margin is.
                params.setMargins(0, 0, 0, 36);
                itemView.setLayoutParams(params);
                // Each listener captures its own final entry, so a tap always acts on the row that
                // was tapped and not on the last one in the loop.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recordSeriesFootPrint(seriesChildBean);

                        //上报最近观看
                        reportRecentlyWatch(seriesChildBean.getUrl());

                        Intent intent = new Intent();
                        intent.setClass(VideoSeriesChildActivity.this, VideoPlayActivity.class);
                        intent.putExtra("URL", seriesChildBean.getUrl());
                        startActivity(intent);
                        // 通知前一个
                        setResult(2);
                    }
                });
                userAddLayout.addView(itemView);
            }
        } else {
            userAddListLayout.setVisibility(View.GONE);
        }
        // 链接列表
        final List<NewSeriesChildBean.LinksBean> linksList = childBean.getLinks();
        if (linksList != null && linksList.size() > 0) {
            // Same clear-then-fill pattern as the series rows; an empty list hides
            // fromAllListLayout instead.
            linksLayout.removeAllViews();
            for (int i = 0; i < linksList.size(); i++) {
                final NewSeriesChildBean.LinksBean childLinkBean = linksList.get(i);
                View itemView = LayoutInflater.from(this).inflate(R.layout.video_series_child_item, null);
                TextView titleText = itemView.findViewById(R.id.tv_title);
                TextView describeText = itemView.findViewById(R.id.tvdescribe);
                titleText.setText(childLinkBean.getVideoSeriesName());
                // The description is a fixed prefix followed by the entry's video source.
                describeText.setText("来自合集:" + childLinkBean.getVideoSource());
                linksLayout.addView(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the same click sequence as the series rows: footprint, report, then
                        // player, all with the link's own URL.
                        recordLinkFootPrint(childLinkBean);
                        //上报最近观看
                        reportRecentlyWatch(childLinkBean.getUrl());

                        Intent intent = new Intent();
                        intent.setClass(VideoSeriesChildActivity.this, VideoPlayActivity.class);
                        intent.putExtra("URL", childLinkBean.getUrl());
                        startActivity(intent);
                        // 通知前一个
                        setResult(2);
                    }
                });
            }
        } else {
            fromAllListLayout.setVisibility(View.GONE);
        }
        // 所有网站列表
        List<NewSeriesChildBean.GrabsBean> allList = childBean.getGrabs();
        if (allList != null && allList.size() > 0) {
            // Each site gets one block: a name, a count, label chips and its episode rows.
            webSearchListLayout.removeAllViews();
            for (NewSeriesChildBean.GrabsBean grabsBean : allList) {
                View rootView = LayoutInflater.from(VideoSeriesChildActivity.this)
                        .inflate(R.layout.all_video_website_item, null);
                TextView themeName = rootView.findViewById(R.id.website_name);
                LinearLayout methodView = rootView.findViewById(R.id.video_play_type);
                TextView moreResult = rootView.findViewById(R.id.btn_more);
                LinearLayout contentLayout = rootView.findViewById(R.id.linearView);

                // 搜索结果的详细条目列表
                final List<NewSeriesChildBean.GrabsBean.SeriesBeanX> seriesList = grabsBean.getSeries();
                themeName.setText(grabsBean.getName());
                // 总条数
                moreResult.setText(seriesList.size() + "条结果");
                String label = grabsBean.getLabel();
                // Labels are split on commas like the tags above, but get a left margin and size
                // 12 instead of a right margin and size 10.
                String[] labelList = label.split(",");
                methodView.removeAllViews();
                for (String labelText : labelList) {
                    if (StringUtil.isNotEmpty(labelText)) {
                        TextView textV = new TextView(VideoSeriesChildActivity.this);
                        textV.setText(labelText);
                        textV.setTextSize(12);
                        LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        _params.setMargins(DimenUtil.dip2px(this, 8), 0, 0, 0);
                        textV.setLayoutParams(_params);
                        // category_select_color
                        textV.setTextColor(getResources().getColor(R.color.category_select_color));
                        // when you set a background resource for the view, the padding of the chosen
                        // background is applied
                        textV.setBackground(getResources().getDrawable(R.drawable.video_targ_shap));
                        methodView.addView(textV);
                    }
                }
                // Rows and dividers are interleaved. For 3 episodes the order is row, divider,
                // row, divider, row; the last row gets no divider.
                for (int j = 0; j < seriesList.size(); j++) {
                    View infoDetailView = LayoutInflater.from(this).inflate(R.layout.theme_child_item, null);
                    // A new divider is inflated on every pass, because one View can be added to
                    // only one parent.
                    View dividerv = LayoutInflater.from(this).inflate(R.layout.diviler_height, null);
                    TextView infoName = infoDetailView.findViewById(R.id.tv_website_name);
                    TextView otherInfo = infoDetailView.findViewById(R.id.tv_auxiliaryInfo);
                    final NewSeriesChildBean.GrabsBean.SeriesBeanX infoBeanX = seriesList.get(j);
                    infoName.setText("   " + infoBeanX.getVideoName());
                    // Auxiliary text is shown only when it is non-empty. Otherwise the view keeps
                    // the visibility set in theme_child_item.
                    if (StringUtil.isNotEmpty(infoBeanX.getAuxiliaryInfo())) {
                        otherInfo.setVisibility(View.VISIBLE);
                        otherInfo.setText("    " + infoBeanX.getAuxiliaryInfo());
                    }
                    contentLayout.addView(infoDetailView);
                    if (j + 1 < seriesList.size()) {
                        contentLayout.addView(dividerv);
                    }
                    infoDetailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The footprint and the report use getVideoUrl, while the player below
                            // is given getSeriesUrl.
                            recordGrabFootPrint(infoBeanX);
                            //上报最近观看
                            reportRecentlyWatch(infoBeanX.getVideoUrl());

                            Intent intent = new Intent();
                            intent.setClass(VideoSeriesChildActivity.this, VideoPlayActivity.class);
                            intent.putExtra("URL", infoBeanX.getSeriesUrl());
                            startActivity(intent);
                            // 通知前一个
                            setResult(2);
                        }
                    });
                }
                webSearchListLayout.addView(rootView);
            }
        } else {
            // 没有数据
            fromWebSearchLayout.setVisibility(View.GONE);
        }
        // The tip image appears only when none of the three lists had any entries. A section is
        // hidden whenever its own list is empty.
        if ((seriesChildList != null && seriesChildList.size() > 0)
                || (linksList != null && linksList.size() > 0)
                || (allList != null && allList.size() > 0)) {
            // do nothing
        } else {
            // 没有数据
            tipImageLayout.setVisibility(View.VISIBLE);
        }


    }

    // 记录合集下的足迹
    private void recordSeriesFootPrint(NewSeriesChildBean.SeriesBean item) {
        // Builds a two-entry array: first the series (urlFlag "0", with an extra field holding
        // videoId as both videoId and id), then the episode (urlFlag "2"). If any put throws, the
        // error is only logged and the array is still sent as built so far.
        JSONArray infoArray = new JSONArray();
        try {
            JSONObject grandObject = new JSONObject();
            grandObject.put("videoId", item.getVideoId());
            grandObject.put("id", item.getVideoId());
            grandObject.put("photos", "");
            JSONObject detail1 = new JSONObject();
            detail1.put("title", item.getVideoName());
            detail1.put("subTitle", "合集");
            detail1.put("url", item.getUrl());
            detail1.put("id", item.getVideoId());
            detail1.put("urlFlag", "0");
            // extra is stored as a JSON string, not a nested object, so it appears escaped inside
            // the outer JSON.
            detail1.put("extra", grandObject.toString());
            JSONObject detail2 = new JSONObject();
            // The episode title is built from getNum(), e.g. 5 gives "第5集".
            detail2.put("title", "第" + item.getNum() + "集");
            detail2.put("url", item.getUrl());
            detail2.put("urlFlag", "2");
            infoArray.put(detail1);
            infoArray.put(detail2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The footprint JSON is built by MarkFootPrintMethod.getjson from two fixed codes, the
        // item's video source and the array; markFootPrint then records it.
        String json = MarkFootPrintMethod.getjson("1", "2", item.getVideoSource(), infoArray);
        MarkFootPrintMethod.markFootPrint(VideoSeriesChildActivity.this, json);
    }

    // 记录合集下的集数下的足迹
    private void recordLinkFootPrint(NewSeriesChildBean.LinksBean item) {
        // Same layout as recordSeriesFootPrint, except that the second entry's title is the link's
        // videoSeriesName.
        JSONArray infoArray = new JSONArray();
        try {
            JSONObject grandObject = new JSONObject();
            grandObject.put("videoId", item.getVideoId());
            grandObject.put("id", item.getVideoId());
            grandObject.put("photos", "");
            JSONObject detail1 = new JSONObject();
            detail1.put("title", item.getVideoName());
            detail1.put("subTitle", "合集");
            detail1.put("url", item.getUrl());
            detail1.put("id", item.getVideoId());
            detail1.put("urlFlag", "0");
            detail1.put("extra", grandObject.toString());
            JSONObject detail2 = new JSONObject();
            detail2.put("title", item.getVideoSeriesName());
            detail2.put("url", item.getUrl());
            detail2.put("urlFlag", "2");
            infoArray.put(detail1);
            infoArray.put(detail2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String json = MarkFootPrintMethod.getjson("1", "2", item.getVideoSource(), infoArray);
        MarkFootPrintMethod.markFootPrint(VideoSeriesChildActivity.this, json);
    }

    // 记录所有网站列表下的某一张剧集的足迹
    private void recordGrabFootPrint(NewSeriesChildBean.GrabsBean.SeriesBeanX item) {
        // Unlike the other two footprint methods, the ids here come from the activity's videoId
        // field, the subtitle is the episode number, and getjson is given the video name where the
        // others pass the video source.
        JSONArray infoArray = new JSONArray();
        try {
            JSONObject grandObject = new JSONObject();
            grandObject.put("videoId", videoId);
            grandObject.put("id", videoId);
            grandObject.put("photos", "");
            JSONObject detail1 = new JSONObject();
            detail1.put("title", item.getVideoName());
            detail1.put("subTitle", "第" + item.getSeriesNum() + "集");
            detail1.put("url", item.getVideoUrl());
            detail1.put("id", videoId);
            detail1.put("urlFlag", "0");
            detail1.put("extra", grandObject.toString());
            JSONObject detail2 = new JSONObject();
            detail2.put("title", item.getVideoName());
            detail2.put("url", item.getVideoUrl());
            detail2.put("urlFlag", "2");
            infoArray.put(detail1);
            infoArray.put(detail2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String json = MarkFootPrintMethod.getjson("1", "2",
                item.getVideoName(), infoArray);
        MarkFootPrintMethod.markFootPrint(VideoSeriesChildActivity.this, json);
    }

    /**
     * Called on every row tap, separately from the footprint. The reply arrives after the player
     * has already started, so failures only show a toast. A success with code "0" shows nothing.
     */
    private void reportRecentlyWatch(String encodeUrl) {
        HttpTask httpTask = new HttpTask(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("videoSeriesId", seriesId);
            jsonObject.put("encodeUrl", encodeUrl);
            // The body always carries platform "2" along with seriesId and the URL that was
            // tapped.
            jsonObject.put("platform", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpTask.setBodyStr(jsonObject.toString());
        String requestUrl = "https://videos.example/api/videoSeries/recently-watch";
        httpTask.execute(requestUrl, "POST", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {
                if (httpResult.code == -1) {
                    // 请求接口异常
                    Toast.makeText(VideoSeriesChildActivity.this, getString(R.string.common_interface_exception),
                            Toast.LENGTH_SHORT).show();
                } else {
                    BaseResult<String> result = JSON.parseObject(
                            httpResult.result, new TypeReference<BaseResult<String>>() {
                            });
                    if (result != null) {
                        // Only a non-"0" business code shows the server message.
                        if (!result.getCode().equals("0")) {
                            Toast.makeText(VideoSeriesChildActivity.this, result.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
    }
}
