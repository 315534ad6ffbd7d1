/*
 * Groups the RecyclerView view holders for the list's item kinds, with one nested static class per
 * item layout. Each constructor hands the inflated item view to the base class and then calls
 * ButterKnife.bind. That call finds every @BindView id inside that view and stores it in the
 * matching public field, so adapter code can set text, images and listeners directly. The holders
 * share no state, and each lookup searches only the view passed in, so several layouts can reuse
 * ids such as ll_title or tv_title.
 */
package com.velvenia.neets.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.velvenia.neets.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.youth.banner.Banner;

/**
 * 所有的Holder
 */

public class TopicHomeHolder {

    public static class NoViewHolder extends RecyclerView.ViewHolder {
        public NoViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 话题需要滚动的Holder
     */
    public static class VideoHorizontalViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_layout)
        public LinearLayout ll_layout;
        @BindView(R.id.iv_bg)
        public ImageView iv_bg;
        @BindView(R.id.iv_layer)
        public ImageView iv_layer;
        @BindView(R.id.tv_title)
        public TextView tv_title;
        @BindView(R.id.tv_content)
        public TextView tv_content;
        @BindView(R.id.ll_title)
        public LinearLayout ll_title;
        @BindView(R.id.ll_hs)
        public LinearLayout ll_hs;
        /**
         * The field is named hs while its id is horizontal_scrollview. Code outside this class
         * reaches the view as hs.
         */
        @BindView(R.id.horizontal_scrollview)
        public HorizontalScrollView hs;

        /**
         * super must run first so itemView is set. bind then fills the fields above from the same
         * view, so they can be used as soon as the constructor returns.
         */
        public VideoHorizontalViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 更多话题
     */
    public static class VideoMoreViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_title)
        public LinearLayout ll_title;
        @BindView(R.id.tv_title)
        public TextView tv_title;
        /**
         * Bound as LRecyclerView, so the lRecyclerView entry in the layout must be that class or a
         * subclass, not a plain RecyclerView.
         */
        @BindView(R.id.lRecyclerView)
        public LRecyclerView recyclerView;

        public VideoMoreViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 主题收藏夹
     */
    public static class TopicCollectionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_title)
        public LinearLayout ll_title;
        @BindView(R.id.tv_title)
        public TextView tv_title;
        /**
         * The four ll_topic and tv_topic pairs are fixed slots, and binding fails unless the
         * layout holds all eight ids.
         */
        @BindView(R.id.ll_topic_one)
        public LinearLayout ll_topic_one;
        @BindView(R.id.tv_topic_one)
        public TextView tv_topic_one;
        @BindView(R.id.ll_topic_two)
        public LinearLayout ll_topic_two;
        @BindView(R.id.tv_topic_two)
        public TextView tv_topic_two;
        @BindView(R.id.ll_topic_three)
        public LinearLayout ll_topic_three;
        @BindView(R.id.tv_topic_three)
        public TextView tv_topic_three;
        @BindView(R.id.ll_topic_four)
        public LinearLayout ll_topic_four;
        @BindView(R.id.tv_topic_four)
        public TextView tv_topic_four;

        public TopicCollectionViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    /**
     * banner
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Named viewPager but typed as Banner, so the view with id viewPager must be a Banner.
         */
        @BindView(R.id.viewPager)
        public Banner viewPager;

        public BannerViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    /**
     * 大家都在看轮播
     */
    public static class ShufflingViewHolder extends RecyclerView.ViewHolder {
        /**
         * This holder and PostageStampViewHolder bind the same three ids: ll_title, tv_groom and
         * mRecyclerView. A layout for either needs all three, and the PostageStamp layout needs
         * five more views as well.
         */
        @BindView(R.id.ll_title)
        public LinearLayout ll_title;
        @BindView(R.id.tv_groom)
        public TextView tv_groom;
        @BindView(R.id.mRecyclerView)
        public RecyclerView recyclerView;

        public ShufflingViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    /**
     * 大胆猜测轮播
     */
    public static class PostageStampViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_title)
        public LinearLayout ll_title;
        @BindView(R.id.tv_groom)
        public TextView tv_groom;
        @BindView(R.id.mRecyclerView)
        public RecyclerView recyclerView;
        /**
         * These five extra views, from rl_relative_layout to view_line2, are what set
         * PostageStampViewHolder apart from ShufflingViewHolder.
         */
        @BindView(R.id.rl_relative_layout)
        public RelativeLayout rl_relative_layout;
        @BindView(R.id.my_elated)
        public RoundedImageView my_elated;
        @BindView(R.id.tv_elated_five)
        public TextView tv_elated_five;
        /**
         * view_line and view_line2 are bound as plain View, so any view type fits these two ids.
         */
        @BindView(R.id.view_line)
        public View view_line;
        @BindView(R.id.view_line2)
        public View view_line2;

        public PostageStampViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 多图
     */
    public static class MorePicViewHolder extends RecyclerView.ViewHolder {
        /**
         * Binds the same author, title, like, reply and date views as OnePicViewHolder. It adds a
         * nested RecyclerView with id recyclerView and has none of OnePicViewHolder's image_one,
         * play, duration or gif views.
         */
        @BindView(R.id.layout_user)
        public LinearLayout layout_user;
        /**
         * The id settop binds to the field setTop. Id and field name differ in case here and in
         * OnePicViewHolder.
         */
        @BindView(R.id.settop)
        public TextView setTop;
        @BindView(R.id.iv_mark)
        public ImageView iv_mark;
        @BindView(R.id.iv_vatar)
        public ImageView iv_vatar;
        @BindView(R.id.tv_title)
        public TextView tv_title;
        @BindView(R.id.tv_abstract)
        public TextView tv_abstract;
        @BindView(R.id.tv_content)
        public TextView tv_content;
        @BindView(R.id.tv_name)
        public TextView tv_name;
        @BindView(R.id.tv_like)
        public TextView tv_like;
        @BindView(R.id.img_like)
        public ImageView img_like;
        /**
         * Here the id tv_date binds to a field named tv_date, while OnePicViewHolder binds the
         * same id to a field named tv_data. Code shared by the two holders must use each holder's
         * own field name.
         */
        @BindView(R.id.tv_date)
        public TextView tv_date;
        @BindView(R.id.recyclerView)
        public RecyclerView recyclerView;
        /**
         * recycler_more_topic is a second nested RecyclerView, separate from recyclerView above,
         * so this layout must contain both lists.
         */
        @BindView(R.id.recycler_more_topic)
        public RecyclerView recycler_more_topic;
        @BindView(R.id.tv_reply)
        public TextView tv_reply;
        @BindView(R.id.re_like)
        public RelativeLayout re_like;
        @BindView(R.id.linear_layout)
        public LinearLayout linearLayout;

        public MorePicViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The Custom holders bind from one up to five RoundedImageView fields, starting at image_one,
     * plus tv_title. Each layout must contain at least the image ids its class declares. For
     * example, CustomThreePicViewHolder needs image_one, image_two and image_three.
     */
    public static class CustomOnePicViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_one)
        public RoundedImageView image_one;
        @BindView(R.id.tv_title)
        public TextView tv_title;

        public CustomOnePicViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class CustomTwoPicViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_one)
        public RoundedImageView image_one;
        @BindView(R.id.image_two)
        public RoundedImageView image_two;

        @BindView(R.id.tv_title)
        public TextView tv_title;

        public CustomTwoPicViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class CustomThreePicViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_one)
        public RoundedImageView image_one;
        @BindView(R.id.image_two)
        public RoundedImageView image_two;
        @BindView(R.id.image_three)
        public RoundedImageView image_three;
        @BindView(R.id.tv_title)
        public TextView tv_title;

        public CustomThreePicViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class CustomFourPicViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_one)
        public RoundedImageView image_one;
        @BindView(R.id.image_two)
        public RoundedImageView image_two;
        @BindView(R.id.image_three)
        public RoundedImageView image_three;
        @BindView(R.id.image_four)
        public RoundedImageView image_four;
        @BindView(R.id.tv_title)
        public TextView tv_title;

        public CustomFourPicViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class CustomFivePicViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_one)
        public RoundedImageView image_one;
        @BindView(R.id.image_two)
        public RoundedImageView image_two;
        @BindView(R.id.image_three)
        public RoundedImageView image_three;
        @BindView(R.id.image_four)
        public RoundedImageView image_four;
        @BindView(R.id.image_five)
        public RoundedImageView image_five;
        @BindView(R.id.tv_title)
        public TextView tv_title;

        public CustomFivePicViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 子帖
     */
    public static class ArticleViewHolder extends RecyclerView.ViewHolder {
        /**
         * btnMore is bound as LinearLayout, so the btn_more view must be a LinearLayout rather
         * than a Button.
         */
        @BindView(R.id.btn_more)
        public LinearLayout btnMore;
        @BindView(R.id.recyclerView)
        public RecyclerView recyclerView;

        public ArticleViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * AdGdtViewHolder and AdCsjViewHolder bind the same layout_ad FrameLayout and differ only in
     * class name.
     */
    public static class AdGdtViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_ad)
        public FrameLayout mLayoutAd;

        public AdGdtViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class AdCsjViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_ad)
        public FrameLayout mLayoutAd;

        public AdCsjViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 单图
     */
    public static class OnePicViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout_user)
        public LinearLayout layout_user;
        @BindView(R.id.settop)
        public TextView setTop;
        @BindView(R.id.iv_mark)
        public ImageView iv_mark;
        @BindView(R.id.iv_vatar)
        public ImageView iv_vatar;
        @BindView(R.id.tv_title)
        public TextView tv_title;
        @BindView(R.id.tv_abstract)
        public TextView tv_abstract;
        @BindView(R.id.tv_content)
        public TextView tv_content;
        @BindView(R.id.tv_name)
        public TextView tv_name;
        @BindView(R.id.tv_like)
        public TextView tv_like;
        @BindView(R.id.iv_layer)
        public ImageView iv_layer;
        @BindView(R.id.img_like)
        public ImageView img_like;
        /**
         * tv_data holds the view with id tv_date; see MorePicViewHolder, which names this field
         * tv_date.
         */
        @BindView(R.id.tv_date)
        public TextView tv_data;
        @BindView(R.id.tv_reply)
        public TextView tv_reply;
        @BindView(R.id.re_like)
        public RelativeLayout re_like;
        @BindView(R.id.linear_layout)
        public LinearLayout linearLayout;
        /**
         * layoutPic is a FrameLayout with id layout_pic, bound alongside image_one, so the layout
         * must contain both ids.
         */
        @BindView(R.id.layout_pic)
        public FrameLayout layoutPic;

        /**
         * image_one is an ImageView here but a RoundedImageView in the Custom holders. Binding
         * only needs the view found under the id to fit the declared type.
         */
        @BindView(R.id.image_one)
        public ImageView image_one;
        @BindView(R.id.recycler_more_topic)
        public RecyclerView recycler_more_topic;
        /**
         * iv_play, tv_duration and tv_gif are required like the other fields, so any layout used
         * for this holder must contain them whatever the item shows.
         */
        @BindView(R.id.iv_play)
        public ImageView iv_play;
        @BindView(R.id.tv_duration)
        public TextView tv_duration;
        @BindView(R.id.tv_gif)
        public TextView tv_gif;

        public OnePicViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }
}
