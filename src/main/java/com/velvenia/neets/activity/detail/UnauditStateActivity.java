/*
 * Detail page used in audit state. It reads VideoId and VideoName from the intent, shows the name
 * as a provisional title, registers with ItemDetailPresenter and requests the video message, and
 * nothing else. When the reply arrives, the shared VideoInfoHeader fills the header and subscribe
 * button, and a non-empty server title replaces the provisional one. Registration is undone in
 * onDestroy.
 */
package com.velvenia.neets.activity.detail;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.velvenia.neets.R;
import com.velvenia.neets.activity.base.BaseActivity;
import com.velvenia.neets.model.NewWebSeachBean;
import com.velvenia.neets.model.Video;
import com.velvenia.neets.model.VideoSourceBean;
import com.velvenia.neets.model.result.VideoSriesResult;
import com.velvenia.neets.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核状态下（SP AuditState 为 false）的剧集详情：只有剧集信息和订阅，不显示播放源。
 */
public class UnauditStateActivity extends BaseActivity implements ItemDetailPresenter.Presenter {

    private VideoInfoHeader infoHeader;

    @Override
    protected int getContentView() {
        return R.layout.activity_unaudit_state;
    }

    @Override
    protected void initComponent() {
        String videoId = getIntent().getStringExtra("VideoId");
        String videoName = getIntent().getStringExtra("VideoName");

        ((TextView) findViewById(R.id.detail_title)).setText(videoName);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Built after BaseActivity has set the layout, because its constructor looks up the
        // video_info_* views in this activity.
        infoHeader = new VideoInfoHeader(this);

        // Registered before the request is sent, so the reply has a receiver.
        ItemDetailPresenter.setMessagePresenter(this);
        ItemDetailPresenter.getVideoMessage(this, videoId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the setMessagePresenter(this) made in initComponent.
        ItemDetailPresenter.setMessagePresenter(null);
    }

    @Override
    protected int getTintColor() {
        return Color.parseColor("#ffffff");
    }

    @Override
    public void videoMessagePresenter(Video video) {
        // A null video leaves the header empty and the title as taken from the intent.
        if (video == null) {
            return;
        }
        infoHeader.showVideo(video);
        if (StringUtil.isNotEmpty(video.getTitle())) {
            ((TextView) findViewById(R.id.detail_title)).setText(video.getTitle());
        }
    }

    // 审核状态下不请求分集、播放源和全网搜索，以下回调不会到来
    @Override
    public void videoSeriesPresenter(VideoSriesResult videoSriesResult) {
    }

    @Override
    public void videoAggregationPresenter(ArrayList<VideoSourceBean> videoSourceBeanResultlist) {
    }

    @Override
    public void videoWebSourcePresenter(List<NewWebSeachBean.ListBean> webList) {
    }
}
