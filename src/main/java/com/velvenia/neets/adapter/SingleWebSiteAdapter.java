/*
 * Lists web sites from a search result. Each row shows the site name, its space-separated labels
 * as small tag views, and one inflated sub-row per theme, with dividers between the theme
 * sub-rows. The label and theme containers are emptied before children are added, so a recycled
 * row never keeps the views of an earlier item. Taps on theme sub-rows and on the "more" button go
 * to one static ItemOnClickListener shared by every instance.
 */
package com.velvenia.neets.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvenia.neets.R;
import com.velvenia.neets.model.NewWebSeachBean;
import com.velvenia.neets.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SingleWebSiteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Created from the constructor's context and used only to inflate theme sub-rows and dividers.
     */
    private LayoutInflater inflater;
    private List<NewWebSeachBean.ListBean> websites = new ArrayList<>();

    private static ItemOnClickListener clickListener;
    private Context context;

    public SingleWebSiteAdapter(List<NewWebSeachBean.ListBean> websites, Context context) {

        this.websites = websites;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WebSiteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.all_video_website_item, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        ((WebSiteViewHolder)holder).labelLayout.removeAllViews();
        // Splits the label on single spaces and skips the empty pieces; for example, "电影  美剧"
        // splits into "电影", "" and "美剧", which gives two tags.
        final NewWebSeachBean.ListBean listBean = websites.get(position);
        String[] split = listBean.getLabel().split(" ");
        for (int i=0;i<split.length;i++){
            if (StringUtil.isNotEmpty(split[i])){
                TextView textView = new TextView(context);
                textView.setText(split[i]);
                // Text size 10 is in sp, which TextView.setTextSize uses by default, while
                // setMargins takes a left margin of 24 pixels.
                textView.setTextSize(10);
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(24, 0, 0,0);
                textView.setLayoutParams(params);
                textView.setTextColor(context.getResources().getColor(R.color.category_select_color));
                textView.setBackground(context.getResources().getDrawable(R.drawable.video_targ_shap));
                ((WebSiteViewHolder)holder).labelLayout.addView(textView);
            }
        }


        ((WebSiteViewHolder) holder).websiteName.setText(listBean.getName());
        // Each theme gets a freshly inflated sub-row on every bind, because the container was just
        // emptied.
        final List<NewWebSeachBean.ListBean.ThemesBean> themes = listBean.getThemes();
        ((WebSiteViewHolder) holder).themeLayout.removeAllViews();
        for (int i=0;i<themes.size();i++){
            // Inflating with a null parent means the layout parameters on the root of site_item
            // are not applied; the container's defaults are used instead.
            View view = inflater.inflate(R.layout.site_item, null);
            View dividerView = inflater.inflate(R.layout.diviler_height, null);
            TextView nameView = (TextView) view.findViewById(R.id.tv_website_name);
            TextView countView = (TextView) view.findViewById(R.id.tv_site_num);
            final NewWebSeachBean.ListBean.ThemesBean theme = themes.get(i);
            // The name is the bracketed "合集" prefix followed directly by the theme name and its
            // auxiliary info, with no separator between them.
            nameView.setText("\u3010"+"合集"+"\u3011"+theme.getThemeName()+theme.getAuxiliaryInfo());
            countView.setText(String.valueOf(theme.getSeriesCount()));
            ((WebSiteViewHolder) holder).themeLayout.addView(view);
            // Adds a divider only between sub-rows; for example, 3 themes get 2 dividers and 1
            // theme gets none.
            if (i + 1 < themes.size()) {
                ((WebSiteViewHolder) holder).themeLayout.addView(dividerView);
            }

            // The series size is read when the sub-row is tapped, not when it is bound.
            final List series = theme.getSeries();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener is static and checked at click time. The call passes the
                    // theme's fields together with the site's whole label string and the number of
                    // series.
                    if (clickListener!=null){
                        clickListener.OnitemClick(theme.getThemeName(),theme.getDomainName(),
                               listBean.getLabel(),theme.getThemeId(),theme.getVideoUrl(),theme.getVideoUrl(),series.size());
                    }

                }
            });


        }

        ((WebSiteViewHolder) holder).moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (clickListener!=null){
                    clickListener.OnButtonClick(listBean.getName());
                }
            }
        });



    }


    @Override
    public long getItemId(int position) {
        // The id is simply the row position.
        return position;
    }

    @Override
    public int getItemCount() {
        return websites.size();
    }

    /**
     * Replaces the listener for every instance of this adapter at once.
     */
    public static void setClick(ItemOnClickListener click){
        clickListener =click;

    }

    public interface ItemOnClickListener{
        void OnitemClick(String title,String domainName,String category,String videoId,String themeUrl,String videoUrl,int size);
        void OnButtonClick(String titleName);
    }

    static class WebSiteViewHolder extends RecyclerView.ViewHolder {
        TextView websiteName;
        LinearLayout themeLayout;
        TextView moreButton;
        LinearLayout labelLayout;

        /**
         * Looks up the four child views once; binding fills the two containers again each time.
         */
        public WebSiteViewHolder(View itemView) {
            super(itemView);
            websiteName = (TextView) itemView.findViewById(R.id.website_name);
            labelLayout=itemView.findViewById(R.id.video_play_type);
            moreButton = (TextView) itemView.findViewById(R.id.btn_more);
            themeLayout = (LinearLayout) itemView.findViewById(R.id.linearView);
        }
    }


}
