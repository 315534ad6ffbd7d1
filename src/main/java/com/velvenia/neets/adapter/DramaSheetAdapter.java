/*
 * Shows drama-list entries (DramaSheetItemBean) in the drama_sheet_detail_item layout, with an
 * image, title, type or episode count, and a serializing or finished label. The type passed to the
 * constructor controls the more button, and taps on it go to a listener held in a static field.
 * That listener is shared by every instance, and the last one set through
 * setImageMoreClickListener receives every tap.
 */
package com.velvenia.neets.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvenia.neets.R;
import com.velvenia.neets.model.DramaSheetItemBean;
import com.velvenia.neets.util.GlideCacheUtil;
import com.velvenia.neets.util.StringUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

//追剧清单
public class DramaSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<DramaSheetItemBean> items=new ArrayList<>();
    /**
     * Static and shared by all DramaSheetAdapter instances; while it is null, taps on the more
     * button do nothing.
     */
    public static ImageMoreClickListener mclickListener;
    /**
     * Compared with equals on every bind, so it has to be non-null.
     */
    private String type;//为"1"时隐藏更多按钮

    /**
     * Holds the caller's list itself, not a copy; the field's initial empty list is replaced here.
     */
    public DramaSheetAdapter(Context mContext, ArrayList<DramaSheetItemBean> items,String type) {
        this.items = items;
        this.context = mContext;
        this.type=type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.drama_sheet_detail_item, parent, false);
        final DramaSheetViewHolder holder = new DramaSheetViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DramaSheetItemBean item=items.get(position);

        // Without an image URL, the pending load is cleared but no default picture is set.
        if(StringUtil.isNotEmpty(item.getImageUrl())) {
            GlideCacheUtil.getInstance().loadimage(context, item.getImageUrl(), ((DramaSheetViewHolder) holder).imageView);
        }else{
            Glide.with(context).clear(((DramaSheetViewHolder) holder).imageView);
        }
        // Movies show the movie label and TV shows the current series count as a raw string; other
        // subtypes leave the text unchanged.
        if(item.getSubtype().equals("movie")){
            ((DramaSheetViewHolder)holder).seriesView.setText("电影");
        }else if(item.getSubtype().equals("tv")){
            ((DramaSheetViewHolder)holder).seriesView.setText("共"+item.getCurrentSeries()+"集");
        }
        // For this bean, state "1" means finished and anything else means still airing.
        if(item.getState().equals("1")){
            ((DramaSheetViewHolder)holder).stateView.setText("完结");
        }else{
            ((DramaSheetViewHolder)holder).stateView.setText("连载中");
        }
        ((DramaSheetViewHolder)holder).titleView.setText(item.getTitle());


        // Only hides the button. No branch makes it visible again, and the click listener below is
        // attached either way.
        if(type.equals("1")){
            ((DramaSheetViewHolder)holder).moreLayout.setVisibility(View.GONE);
        }

        ((DramaSheetViewHolder)holder).moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the id, subscription state and bound position, so the receiver can
                // update that entry and its row.
                if(mclickListener!=null){
                    mclickListener.ClickListener(item.getId(),item.getOpState(),position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class DramaSheetViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView imageView;
        TextView titleView;
        TextView stateView;
        TextView seriesView;
        LinearLayout moreLayout;

        public DramaSheetViewHolder(View itemView) {
            super(itemView);
            imageView = (RoundedImageView) itemView.findViewById(R.id.drama_sheet_detail_image);
            titleView = (TextView) itemView.findViewById(R.id.drama_sheet_detail_title);
            stateView = (TextView) itemView.findViewById(R.id.drama_sheet_detail_state);
            seriesView = (TextView) itemView.findViewById(R.id.drama_sheet_detail_series);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.drama_sheet_detail_more);
        }
    }

    /**
     * Static setter: it replaces the callback for every DramaSheetAdapter at once.
     */
    public static void setImageMoreClickListener(ImageMoreClickListener listener){
        mclickListener=listener;
    }
    public interface ImageMoreClickListener {
        void ClickListener(String id,String opState,int position);
    }
}
