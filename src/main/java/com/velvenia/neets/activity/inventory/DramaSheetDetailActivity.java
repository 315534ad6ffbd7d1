/*
 * Shows one list's details from a serialised `HotListBean` passed in the "Drama" extra. No request
 * is made here apart from image loading. The one image URL feeds both a blurred background and the
 * rounded cover, and the creator avatar is loaded with Glide. Without the extra the views stay as
 * the layout defines them; the back button finishes.
 */
package com.velvenia.neets.activity.inventory;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvenia.neets.R;
import com.velvenia.neets.model.result.HotListBean;
import com.velvenia.neets.util.GlideCacheUtil;
import com.velvenia.neets.util.StringUtil;
import com.velvenia.neets.views.CircleImageView;
import com.makeramen.roundedimageview.RoundedImageView;

public class DramaSheetDetailActivity extends AppCompatActivity {
    private ImageView backgroundImage;  //背景图
    private RoundedImageView coverImage;    //封面
    private TextView titleText;     //标题
    private TextView describeText;  //描述
    private CircleImageView creatorAvatar;  //创建者头像
    private TextView creatorName;       //创建者姓名
    private TextView collectionCount;   //收藏数
    private LinearLayout backButton;    //返回按钮
    /**
     * Set only when the "Drama" extra exists, and read only inside `initView`.
     */
    private HotListBean drama;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drama_sheet_detail);
        initView();
    }

    private void initView() {
        backgroundImage = (ImageView) findViewById(R.id.drama_detail);
        backButton = (LinearLayout) findViewById(R.id.drama_detail_back);
        collectionCount = (TextView) findViewById(R.id.collection_number);

        coverImage = (RoundedImageView) findViewById(R.id.drama_detail_image);
        titleText = (TextView) findViewById(R.id.tv_detail_video_name);
        describeText = (TextView) findViewById(R.id.tv_drscribe_content);

        creatorAvatar = (CircleImageView) findViewById(R.id.detail_create_photo);
        creatorName = (TextView) findViewById(R.id.detail_create_name);

        // The back listener is attached before the extra check, so back works even when no data
        // was passed.
        backButton.setOnClickListener(clickListener);
        if (getIntent().hasExtra("Drama")) {
            drama = (HotListBean) getIntent().getSerializableExtra("Drama");
            // Only the images need the image URL; the title, count and creator are filled always.
            if (StringUtil.isNotEmpty(drama.getImageUrl())) {
                GlideCacheUtil.getInstance().loadBlurTransformation(this, drama.getImageUrl(), backgroundImage);
                GlideCacheUtil.getInstance().loadImage(this, drama.getImageUrl(), coverImage);
            }
            // The favourite count is joined with a fixed suffix. Example: a count of 12 is shown
            // followed by that suffix.
            collectionCount.setText(drama.getFavoriteCount() + "人收藏");
            titleText.setText(drama.getTitle());
            describeText.setText(drama.getRemark());
            // The avatar loads without an emptiness check, unlike the cover and background.
            Glide.with(this).load(drama.getAvatarUrl()).into(creatorAvatar);
            creatorName.setText(drama.getCreateName());
        }
    }

    /**
     * Only the back view's id is handled; any other id falls through and does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.drama_detail_back:
                    finish();
                    break;
            }
        }
    };
}
