/*
 * Lists the themes found for a search key on one source domain. onCreate reads the extras and
 * binds the fixed views in initViews, then loadThemes asks for one page of themes, each with a few
 * series. It parses the response twice, shows the label as tag chips and builds one inflated block
 * per theme holding its series rows and a button. Tapping a series row saves a footprint and opens
 * VideoPlayActivity; tapping the button opens WebSourceChildActivity with the theme's name,
 * domain, label, id, series count and the video id. The listeners capture the loop's final theme
 * and series variables and the label, so each row and button acts on its own theme.
 */
package com.velvenia.neets.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.velvenia.neets.R;
import com.velvenia.neets.activity.my.MarkFootPrintMethod;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.ThemeBean;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.util.StringUtil;
import com.velvenia.neets.views.WordWrapView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全网搜索
 */
public class WebSourceMoreActivity extends AppCompatActivity {
    private TextView titleView;
    private WordWrapView tagContainer;
    private TextView countView;
    private String key;
    private LinearLayout themeContainer;
    private String sourceName;
    /**
     * pageNo and pageSize are never changed here, so every request asks for page 1 with 5 themes.
     */
    private int pageNo = 1;
    private int pageSize = 5;
    private String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_source_more);
        initViews();
        loadThemes();
    }

    private void initViews() {
        // A missing extra leaves its field null; key and sourceName still go into the request
        // parameters, and sourceName also titles the screen.
        if (getIntent().hasExtra("Key")) {
            key = getIntent().getStringExtra("Key");
        }
        if (getIntent().hasExtra("SourceName")) {
            sourceName = getIntent().getStringExtra("SourceName");
        }

        if (getIntent().hasExtra("VideoId")) {
            videoId = getIntent().getStringExtra("VideoId");
        }

        titleView = (TextView) findViewById(R.id.tv_web_source_name);
        titleView.setText(sourceName);

        tagContainer = (WordWrapView) findViewById(R.id.tv_web_source_wrapview);
        countView = (TextView) findViewById(R.id.tv_web_source_video_describe);
        themeContainer = (LinearLayout) findViewById(R.id.linear_webitem_contenter);


        TextView detailTitle = (TextView) findViewById(R.id.detail_title);
        detailTitle.setText("全网搜索");
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebSourceMoreActivity.this.finish();
            }
        });

    }

    private void loadThemes() {
        HttpTask httpTask = new HttpTask(this);

        httpTask.addParam("pageNo", pageNo);
        httpTask.addParam("pageSize", pageSize);
        // Asks for at most 5 series per theme, so each theme block shows only a preview; the
        // button leads to the full list.
        httpTask.addParam("seriesSize", 5);
        httpTask.addParam("key", key);
        httpTask.addParam("domainName", sourceName);

        // The callback reads pageNo, pageSize and the views set up in initViews, so initViews must
        // run before loadThemes.
        httpTask.execute("https://video.example/api/full-text/grab-themes", "GET", new HttpTaskCallBack() {

            @Override
            public void callBack(HttpResult result) {

                // A code of -1 is treated as a transport failure and only shows the generic error
                // toast.
                if (result.code != -1) {
                    // The envelope's data is a JSON string, so it is parsed again below into
                    // ThemeBean.
                    BaseResult baseResult = JSON.parseObject(result.result,
                            new TypeReference<BaseResult<String>>() {
                            });

                    if (baseResult != null) {
                        String code = baseResult.getCode();

                        if (code.equals("0")) {
                            String data = (String) baseResult.getData();
                            if (!TextUtils.isEmpty(data)) {
                                ThemeBean themeBean = JSON.parseObject(data, new TypeReference<ThemeBean>() {});

                                List<ThemeBean.ThemesBean> themes = themeBean.getThemes();
                                // Counts the themes in this page, not a server total; 3 themes
                                // with sourceName X read "3个X主题".
                                countView.setText(themes.size() + "个" + sourceName + "主题");
                                // Declared final so each button listener can capture it and pass
                                // it on as the Tag extra, which WebSourceChildActivity splits
                                // again into chips.
                                final String label = themeBean.getLabel();

                                if (StringUtil.isNotEmpty(label)) {
                                    // Runs of spaces give empty strings, which the check below
                                    // skips; "a  b" gives two chips.
                                    String[] tags=label.split(" ");
                                    for (int i = 0; i < tags.length; i++) {
                                        if (StringUtil.isNotEmpty(tags[i].toString())) {
                                            TextView textView = new TextView(WebSourceMoreActivity.this);
                                            textView.setText(tags[i].toString());
                                            textView.setTextSize(10);
                                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                                            // setMargins takes pixels, so the 24-pixel gap between
                                            // chips changes in size with screen density.
                                            layoutParams.setMargins(24,0,0,0);
                                            textView.setLayoutParams(layoutParams);

                                            textView.setTextColor(getResources().getColor(R.color.category_select_color));
                                            textView.setBackground(getResources().getDrawable(R.drawable.video_targ_shap));
                                            tagContainer.addView(textView);
                                        }
                                    }
                                }


                                // Cleared so that a repeated load rebuilds the theme blocks
                                // instead of stacking a second set under the first.
                                themeContainer.removeAllViews();

                                for (final ThemeBean.ThemesBean themesBean : themes) {
                                    // Inflating with a null root drops the layout params from the
                                    // item's XML root, so they are set by hand before the block is
                                    // added.
                                    View view = LayoutInflater.from(WebSourceMoreActivity.this).inflate(R.layout.web_source_more_child_item, null);
                                    TextView textView = (TextView) view.findViewById(R.id.web_source_more_title);
                                    LinearLayout container = (LinearLayout) view.findViewById(R.id.linearLayout_content);
                                    Button button = (Button) view.findViewById(R.id.check_all_website);
                                    textView.setText(("" + themesBean.getThemeName() + "  " + themesBean.getAuxiliaryInfo()));
                                    List<ThemeBean.ThemesBean.SeriesBean> series = themesBean.getSeries();

                                    // Clears any children the item layout declares, so the
                                    // container holds only the rows built below.
                                    container.removeAllViews();

                                    for (final ThemeBean.ThemesBean.SeriesBean seriesBean : series) {
                                        View child = LayoutInflater.from(WebSourceMoreActivity.this).inflate(R.layout.video_series_list_item, null);
                                        TextView seriesText = (TextView) child.findViewById(R.id.tv_video_series_name);
                                        seriesText.setText(seriesBean.getSeriesName() + seriesBean.getAuxiliaryInfo());

                                        ImageView isWatched = (ImageView) child.findViewById(R.id.image_is_watch);
                                        TextView watched = (TextView) child.findViewById(R.id.tv_is_watch);
                                        // The watched icon and label are hidden on every row on
                                        // this screen.
                                        isWatched.setVisibility(View.GONE);
                                        watched.setVisibility(View.GONE);
                                        container.addView(child);

                                        child.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The footprint is tied to this row's own theme id,
                                                // captured by the closure.
                                                saveFootPrint(seriesBean,themesBean.getThemeId());
                                                Intent intent = new Intent();
                                                intent.setClass(WebSourceMoreActivity.this, VideoPlayActivity.class);
                                                intent.putExtra("URL", seriesBean.getVideoUrl());
                                                startActivity(intent);
                                            }
                                        });
                                    }

                                    // seriesCount 12 gives "查看12条数据"; the same number is passed on
                                    // as ThemeCount, so the child screen asks for all 12 in one
                                    // page.
                                    button.setText("查看" + themesBean.getSeriesCount() + "条数据");
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    params.setMargins(0,36,0,0);
                                    view.setLayoutParams(params);
                                    themeContainer.addView(view);

                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent();
                                            intent.setClass(WebSourceMoreActivity.this, WebSourceChildActivity.class);
                                            // These extra keys must match the names
                                            // WebSourceChildActivity.initData reads.
                                            intent.putExtra("VideoName", themesBean.getThemeName());
                                            intent.putExtra("Source", themesBean.getDomainName());
                                            intent.putExtra("Tag", label);
                                            intent.putExtra("ThemeId", themesBean.getThemeId());
                                            intent.putExtra("ThemeCount", themesBean.getSeriesCount());
                                            // videoId is passed through unchanged so the child
                                            // screen can write footprints for the same video.
                                            intent.putExtra("VideoId", videoId);
                                            startActivity(intent);

                                        }
                                    });
                                }

                            }
                        } else {
                            // Any code other than "0" shows the server's message instead of
                            // changing the list.
                            Toast.makeText(WebSourceMoreActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                } else {
                    Toast.makeText(WebSourceMoreActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Builds the same three-level footprint as WebSourceChildActivity from this screen's series
     * type, with the theme id passed in by the caller instead of read from a field.
     */
    private void saveFootPrint(ThemeBean.ThemesBean.SeriesBean seriesBean, String themeId) {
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

            // The order child, father, subFather is the order the entries go into the footprint
            // array.
            jsonArray.put(child);
            jsonArray.put(father);
            jsonArray.put(subFather);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The array is filled only after every object is built, so if any put throws, this still
        // runs with an empty array.
        MarkFootPrintMethod.markFootPrint(this, MarkFootPrintMethod.getjson("0", "2", seriesBean.getVideoName(), jsonArray));
    }
}
