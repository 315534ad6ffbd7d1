/*
 * Shows the series list of one theme from a full-web search. onCreate binds views in initViews,
 * then initData reads the intent extras into fields, fills the header and tag chips and attaches
 * the adapter, then getData asks for one page of series for themeId and appends them to the series
 * list behind that adapter. The calls must run in this order: initData writes into views that
 * initViews finds, and getData needs themeId, pageSize and the adapter that initData sets. Tapping
 * a row records a footprint through saveFootPrint, then opens VideoPlayActivity.
 */
package com.velvenia.neets.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.velvenia.neets.R;
import com.velvenia.neets.activity.my.MarkFootPrintMethod;
import com.velvenia.neets.adapter.WebSourceChildAdapter;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.WebSeriesBean;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.util.StringUtil;
import com.velvenia.neets.views.CustomListView;
import com.velvenia.neets.views.WordWrapView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全网搜索详情
 */
public class WebSourceChildActivity extends AppCompatActivity {
    private String videoName;
    private String source;
    private String tag;
    private TextView titleView;
    private TextView nameView;
    private TextView domainView;
    private WordWrapView tagContainer;
    private TextView deliverView;
    private CustomListView seriesList;
    private String themeId;

    /**
     * Nothing in this class changes pageNo, so getData only ever asks for the first page.
     */
    private int pageNo = 1;
    /**
     * Replaced by the ThemeCount extra when it is present, so a theme with 37 series asks for all
     * 37 in one page.
     */
    private int pageSize = 10;
    private WebSourceChildAdapter adapter;
    /**
     * Shared by the adapter and the item click handler, which looks rows up by position, so this
     * list must hold exactly what the adapter shows.
     */
    private ArrayList<WebSeriesBean.SeriesBean> series = new ArrayList<>();
    private String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_source_child);
        initViews();
        initData();
        getData();

    }

    private void initData() {
        // Each extra is read only if present; a missing one leaves its field null, or pageSize at
        // 10.
        if (getIntent().hasExtra("VideoName")) {
            videoName = getIntent().getStringExtra("VideoName");
        }
        if (getIntent().hasExtra("Source")) {
            source = getIntent().getStringExtra("Source");
        }

        if (getIntent().hasExtra("Tag")) {
            tag = getIntent().getStringExtra("Tag");
        }
        if (getIntent().hasExtra("ThemeId")) {
            themeId = getIntent().getStringExtra("ThemeId");
        }
        if (getIntent().hasExtra("VideoId")) {
            videoId = getIntent().getStringExtra("VideoId");
        }
        if (getIntent().hasExtra("ThemeCount")) {
            pageSize = getIntent().getIntExtra("ThemeCount", 10);
        }


        titleView.setText("全网搜索");
        nameView.setText(videoName);

        // With no Source extra the domain label stays unset here and is filled from the response
        // in getData.
        if (StringUtil.isNotEmpty(source)) {
            domainView.setText(source);
        }

        if (StringUtil.isNotEmpty(tag)) {
            // Splitting on single spaces turns runs of spaces into empty strings, which the check
            // below skips; "a  b" gives ["a", "", "b"] and two chips.
            String[] tags = tag.split(" ");
            for (int i = 0; i < tags.length; i++) {
                if (StringUtil.isNotEmpty(tags[i].toString())) {
                    TextView textView = new TextView(this);
                    textView.setText(tags[i].toString());
                    textView.setTextSize(10);
                    textView.setTextColor(getResources().getColor(R.color.category_select_color));
                    textView.setBackground(getResources().getDrawable(R.drawable.video_targ_shap));
                    tagContainer.addView(textView);
                }
            }
        }

        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Built over the still-empty list; getData later appends to this same list and notifies
        // the adapter.
        adapter = new WebSourceChildAdapter(this, series);
        seriesList.setAdapter(adapter);
        seriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WebSeriesBean.SeriesBean seriesBean = series.get(position);
                saveFootPrint(seriesBean);
                Intent intent = new Intent();
                intent.setClass(WebSourceChildActivity.this, VideoPlayActivity.class);
                // The player gets getSeriesUrl, while saveFootPrint records getVideoUrl.
                intent.putExtra("URL", seriesBean.getSeriesUrl());
                startActivity(intent);
            }
        });


    }

    private void initViews() {
        domainView = (TextView) findViewById(R.id.web_source_child_domaname);
        titleView = findViewById(R.id.detail_title);
        nameView = findViewById(R.id.web_source_child_name);
        tagContainer = findViewById(R.id.web_source_wordwrapview);
        deliverView = findViewById(R.id.web_source_deviler);
        seriesList = findViewById(R.id.web_source_list);
    }

    /**
     * 加载数据
     */
    public void getData() {
        HttpTask httpTask = new HttpTask(this);

        httpTask.addParam("pageNo", pageNo);
        httpTask.addParam("pageSize", pageSize);
        httpTask.addParam("direction", 0);


        // themeId is appended to the path as is, so a missing ThemeId extra makes the path end in
        // the text "null".
        httpTask.execute("https://video.example/api/full-text/grab-themes/" + themeId, "GET", new HttpTaskCallBack() {

            @Override
            public void callBack(HttpResult result) {

                // A code of -1 is treated as a transport failure and only shows the generic error
                // toast.
                if (result.code != -1) {
                    // The envelope's data is itself a JSON string, so it is parsed twice: first
                    // into BaseResult, then its data into WebSeriesBean.
                    BaseResult baseResult = JSON.parseObject(result.result,
                            new TypeReference<BaseResult<String>>() {
                            });

                    if (baseResult != null) {
                        String code = baseResult.getCode();

                        if (code.equals("0")) {
                            String data = (String) baseResult.getData();
                            if (!TextUtils.isEmpty(data)) {
                                WebSeriesBean webSeriesBean = JSON.parseObject(data, new TypeReference<WebSeriesBean>(){});

                                if(StringUtil.isEmpty(source)){
                                    domainView.setText(webSeriesBean.getDomainName());
                                }
                                // Shows the server's total seriesCount, not the number of rows
                                // loaded.
                                deliverView.setText(webSeriesBean.getSeriesCount() + "条结果");

                                List<WebSeriesBean.SeriesBean> mSeries = webSeriesBean.getSeries();
                                if (mSeries!=null&&mSeries.size()>0){
                                    // Rows are appended, not replaced, so calling getData again
                                    // adds the new page after the existing rows.
                                    WebSourceChildActivity.this.series.addAll(mSeries);
                                    adapter.notifyDataSetChanged();
                                }



                            }
                        } else {
                            Toast.makeText(WebSourceChildActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                } else {
                    Toast.makeText(WebSourceChildActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Builds a three-level footprint in the order child (the episode, urlFlag "0", id videoId),
     * father (the theme, urlFlag "4", id themeId) and subFather (the series, urlFlag "2"). Each
     * extra object is stored as a JSON string, not a nested object. The array is filled only after
     * every object is built, so if any put throws, markFootPrint still runs with an empty array.
     */
    private void saveFootPrint(WebSeriesBean.SeriesBean seriesBean) {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject extraMovieData = new JSONObject();
            extraMovieData.put("videoId", videoId);
            extraMovieData.put("id", videoId);
            extraMovieData.put("photos", "");

            JSONObject child = new JSONObject();
            child.put("title", seriesBean.getVideoName());
            // A seriesNum of 3 gives "第3话".
            child.put("subTitle", "第" + seriesBean.getSeriesNum() + "话");
            child.put("url", seriesBean.getVideoUrl());
            child.put("id", videoId);
            child.put("urlFlag", "0");
            child.put("extra", extraMovieData.toString());

            JSONObject extraSubData = new JSONObject();
            extraSubData.put("videoId", videoId);
            extraSubData.put("zhuTi", themeId);
            extraSubData.put("photos", "");

            JSONObject father = new JSONObject();
            father.put("title", seriesBean.getVideoName());
            father.put("subTitle", seriesBean.getSeriesName());
            father.put("url", seriesBean.getVideoUrl());
            father.put("id", themeId);
            father.put("urlFlag", "4");
            father.put("extra", extraSubData.toString());

            JSONObject subFather = new JSONObject();
            subFather.put("title", seriesBean.getSeriesName());
            subFather.put("url", seriesBean.getVideoUrl());
            subFather.put("urlFlag", "2");

            jsonArray.put(child);
            jsonArray.put(father);
            jsonArray.put(subFather);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MarkFootPrintMethod.markFootPrint(this, MarkFootPrintMethod.getjson("0", "2", seriesBean.getVideoName(), jsonArray));
    }
}
