/*
 * Full detail page. initComponent wires the back and share buttons, builds the shared header and
 * the series, source and web-search sections, registers with ItemDetailPresenter and requests the
 * message, series and aggregation. Replies come back through the Presenter callbacks. The message
 * reply fills the header and, once a title is known, starts the web search whose result fills the
 * web list. The series and source replies each build a tabbed pager and make their section visible
 * only when there is data. Taps in the web list arrive through SingleWebSiteAdapter's listener and
 * open the theme page or the more page.
 */
package com.velvenia.neets.activity.detail;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvenia.neets.R;
import com.velvenia.neets.activity.base.BaseActivity;
import com.velvenia.neets.activity.my.ShareVideoActivity;
import com.velvenia.neets.adapter.SingleWebSiteAdapter;
import com.velvenia.neets.adapter.VideoSeriesListAdapter;
import com.velvenia.neets.constant.ResourceConstants;
import com.velvenia.neets.model.NewWebSeachBean;
import com.velvenia.neets.model.Video;
import com.velvenia.neets.model.VideoSeriesBean;
import com.velvenia.neets.model.VideoSourceBean;
import com.velvenia.neets.model.result.VideoSriesResult;
import com.velvenia.neets.util.StringUtil;
import com.velvenia.neets.views.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 剧集详情（审核通过时）：剧集信息与订阅、分集（每页 10 集）、合集（各播放源）、全网搜索结果和分享。
 * 数据由 ItemDetailPresenter 请求后回调到这里。
 */
public class VideoDetailActivity extends BaseActivity implements ItemDetailPresenter.Presenter, SingleWebSiteAdapter.ItemOnClickListener {

    // 每页集数，与 ItemDetailPresenter、VideoSeriesListFragment 一致
    private static final int PAGE_SIZE = 10;

    private String videoId;
    private String videoName;
    /**
     * Set by videoMessagePresenter and null until then, which shareVideo, OnButtonClick and the
     * source pages allow for.
     */
    private Video video;
    private VideoInfoHeader infoHeader;

    private View seriesLayout;
    private TabLayout seriesTabs;
    private CustomViewPager seriesPager;

    private View sourceLayout;
    private TabLayout sourceTabs;
    private CustomViewPager sourcePager;

    private View webLayout;
    private SingleWebSiteAdapter webAdapter;
    /**
     * Backing list handed to webAdapter; it is cleared and refilled in place so the adapter keeps
     * the same list.
     */
    private List<NewWebSeachBean.ListBean> webList = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.activity_video_detail;
    }

    @Override
    protected void initComponent() {
        videoId = getIntent().getStringExtra("VideoId");
        videoName = getIntent().getStringExtra("VideoName");

        ((TextView) findViewById(R.id.detail_title)).setText(videoName);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.video_detail_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo();
            }
        });

        infoHeader = new VideoInfoHeader(this);

        seriesLayout = findViewById(R.id.video_detail_series_layout);
        seriesTabs = (TabLayout) findViewById(R.id.video_detail_series_tabs);
        seriesPager = (CustomViewPager) findViewById(R.id.video_detail_series_pager);

        sourceLayout = findViewById(R.id.video_detail_source_layout);
        sourceTabs = (TabLayout) findViewById(R.id.video_detail_source_tabs);
        sourcePager = (CustomViewPager) findViewById(R.id.video_detail_source_pager);

        webLayout = findViewById(R.id.video_detail_web_layout);
        RecyclerView webRecycler = (RecyclerView) findViewById(R.id.video_detail_web_list);
        webRecycler.setLayoutManager(new LinearLayoutManager(this));
        webRecycler.setNestedScrollingEnabled(false);
        webAdapter = new SingleWebSiteAdapter(webList, this);
        webRecycler.setAdapter(webAdapter);

        ItemDetailPresenter.setMessagePresenter(this);
        // The web search is not among these requests because it needs the title from the message
        // reply.
        ItemDetailPresenter.getVideoMessage(this, videoId);
        ItemDetailPresenter.getVideoSeries(this, videoId);
        ItemDetailPresenter.getVideoAggregation(this, videoId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 监听是静态的，回到本页时重新接上
        SingleWebSiteAdapter.setClick(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ItemDetailPresenter.setMessagePresenter(null);
    }

    @Override
    protected int getTintColor() {
        return Color.parseColor("#ffffff");
    }

    /**
     * 剧集信息；全网搜索按剧名查找，所以在这里发起
     */
    @Override
    public void videoMessagePresenter(Video video) {
        if (video == null) {
            return;
        }
        // Kept for sharing, the more page and the source pages' photos.
        this.video = video;
        infoHeader.showVideo(video);
        if (StringUtil.isNotEmpty(video.getTitle())) {
            ((TextView) findViewById(R.id.detail_title)).setText(video.getTitle());
            // With no title, no web search is requested.
            ItemDetailPresenter.getVideoWebSource(this, video.getTitle());
        }
    }

    /**
     * 分集：第一页用已取得的数据（listType "0"），其余页按页码加载
     */
    @Override
    public void videoSeriesPresenter(VideoSriesResult videoSriesResult) {
        // A missing or empty first page returns before the section is made visible or a pager is
        // built.
        final ArrayList<VideoSeriesBean> firstPage = videoSriesResult.getList();
        if (firstPage == null || firstPage.size() == 0) {
            return;
        }
        int total = firstPage.size();
        // A server total, when given, replaces the first page's size, so later pages get tabs;
        // without it only the loaded items count.
        if (StringUtil.isNotEmpty(videoSriesResult.getTotal())) {
            total = Integer.valueOf(videoSriesResult.getTotal());
        }
        final int count = total;
        // Ceiling division: 25 episodes give (25 + 9) / 10 = 3 pages, 30 give 3, 31 give 4.
        final int pages = (count + PAGE_SIZE - 1) / PAGE_SIZE;
        // 第一页用刚取得的数据，直到在本页看过某集（见 VideoSeriesListAdapter.isoperte）
        VideoSeriesListAdapter.isoperte = false;
        seriesLayout.setVisibility(View.VISIBLE);
        seriesPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Page 0 reuses the fetched list under listType "0"; page n gets listType n + 1
                // and no data, so the second tab asks for page "2".
                if (position == 0) {
                    return VideoSeriesListFragment.newInstance("0", firstPage, videoId);
                }
                return VideoSeriesListFragment.newInstance(String.valueOf(position + 1), null, videoId);
            }

            @Override
            public int getCount() {
                return pages;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // 例如共 25 集：1-10、11-20、21-25
                return (position * PAGE_SIZE + 1) + "-" + Math.min((position + 1) * PAGE_SIZE, count);
            }
        });
        // Creates one tab per page, labelled by getPageTitle.
        seriesTabs.setupWithViewPager(seriesPager);
    }

    /**
     * 合集：每个播放源一页，显示其第一页的集
     */
    @Override
    public void videoAggregationPresenter(final ArrayList<VideoSourceBean> videoSourceBeanResultlist) {
        // With no sources, the source section is not made visible.
        if (videoSourceBeanResultlist == null || videoSourceBeanResultlist.size() == 0) {
            return;
        }
        sourceLayout.setVisibility(View.VISIBLE);
        sourcePager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                VideoSourceBean source = videoSourceBeanResultlist.get(position);
                // getItem runs when a page is first created, so pages made after the message reply
                // get the real photos; earlier ones get an empty string.
                String photos = video != null ? video.getPhotos() : "";
                // 已带第一页的集时直接解析（mode "1"），否则请求第一页（mode "0"）
                if (source.getSeries() != null) {
                    return AllSeriesChildFragment.newInstance("1", JSON.toJSONString(source.getSeries()),
                            source.getId(), photos, source.getId());
                }
                return AllSeriesChildFragment.newInstance("0", null, source.getId(), photos, source.getId());
            }

            @Override
            public int getCount() {
                return videoSourceBeanResultlist.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Each tab is labelled with its source's name.
                return videoSourceBeanResultlist.get(position).getVideoSource();
            }
        });
        sourceTabs.setupWithViewPager(sourcePager);
    }

    /**
     * 全网搜索：按网站分组
     */
    @Override
    public void videoWebSourcePresenter(List<NewWebSeachBean.ListBean> webList) {
        // The list is replaced, not appended to, so only the latest result shows; a null result
        // empties it and hides the section.
        this.webList.clear();
        if (webList != null) {
            this.webList.addAll(webList);
        }
        webLayout.setVisibility(this.webList.size() > 0 ? View.VISIBLE : View.GONE);
        webAdapter.notifyDataSetChanged();
    }

    /**
     * 点击某个网站的主题：打开该主题的全部条目
     */
    @Override
    public void OnitemClick(String title, String domainName, String category, String videoId, String themeUrl, String videoUrl, int size) {
        Intent intent = new Intent();
        intent.setClass(this, WebSourceChildActivity.class);
        intent.putExtra("VideoName", title);
        intent.putExtra("Source", domainName);
        intent.putExtra("Tag", category);
        // 这里的 videoId 是主题 id
        intent.putExtra("ThemeId", videoId);
        // The parameter named videoId hides the field, so this.videoId is the series being viewed.
        intent.putExtra("VideoId", this.videoId);
        // size 只是预览的条数；子页一次取完，要用该主题的总条数
        int count = size;
        // Scans every site's themes for the tapped theme id. If several match, the last one wins;
        // if none match, the preview size is kept. Example: a preview of 3 from a theme whose
        // seriesCount is 40 passes 40.
        for (NewWebSeachBean.ListBean site : webList) {
            for (NewWebSeachBean.ListBean.ThemesBean theme : site.getThemes()) {
                if (videoId.equals(theme.getThemeId())) {
                    count = theme.getSeriesCount();
                }
            }
        }
        intent.putExtra("ThemeCount", count);
        startActivity(intent);
    }

    /**
     * 点击某个网站的“更多”：该网站上本剧的全部主题
     */
    @Override
    public void OnButtonClick(String titleName) {
        Intent intent = new Intent();
        intent.setClass(this, WebSourceMoreActivity.class);
        // The search key prefers the server title and falls back to the intent name before the
        // message has arrived.
        intent.putExtra("Key", video != null ? video.getTitle() : videoName);
        intent.putExtra("SourceName", titleName);
        intent.putExtra("VideoId", videoId);
        startActivity(intent);
    }

    /**
     * 分享：生成分享图片的页面
     */
    private void shareVideo() {
        // Sharing waits for the message reply, because the poster, name and hot value come from
        // the video.
        if (video == null) {
            return;
        }
        Intent intent = new Intent(this, ShareVideoActivity.class);
        intent.putExtra("VideoIamge", VideoInfoHeader.getPoster(video));
        intent.putExtra("VideoName", video.getTitle());
        intent.putExtra("VideoHot", video.getHot());
        // The share link is the H5 base plus a path carrying this page's video id.
        intent.putExtra("VideoUrl", ResourceConstants.API_SHARE_H5 + "/videoDetail?videoId=" + videoId);
        startActivity(intent);
    }
}
