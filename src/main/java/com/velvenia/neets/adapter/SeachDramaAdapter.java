/*
 * Shows series search results with a title, item count, creator, cover image and a favorite
 * toggle, and sends add or remove favorite requests when the toggle is tapped. Each row's toggle
 * reflects its HotListBean state, where 1 means favorited. The click handler picks the request by
 * the label text that binding set. A successful response updates the state in the same list,
 * rebinds that row, raises the static collectChanged flag and posts a CollectionDramaEvent. Users
 * who are not logged in are sent through CallBackUtils.setDescribeClickListener instead, and no
 * request is made.
 */
package com.velvenia.neets.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.velvenia.neets.Interface.CallBackUtils;
import com.velvenia.neets.R;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.User;
import com.velvenia.neets.model.event.CollectionDramaEvent;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HotListBean;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.util.SPUtils;
import com.velvenia.neets.util.StringUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SeachDramaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The initial empty list is replaced by the constructor, which keeps the caller's list itself,
     * so the caller and the adapter share the same entries.
     */
    private ArrayList<HotListBean> hotList=new ArrayList<>();
    private Context context;
    /**
     * Static and shared by all instances; both successful requests set it to true, and nothing in
     * this class sets it back to false.
     */
    public  static boolean collectChanged=false;    //收藏状态变更后置为true

    public SeachDramaAdapter(Context context, ArrayList<HotListBean> hotList) {
        this.context = context;
        this.hotList = hotList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DramaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_drama_item,parent,false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Only a state of exactly 1 shows the favorited icon and "已收藏"; any other value shows
        // "收藏".
        final HotListBean hotListBean = hotList.get(position);
        if (hotListBean.getState()==1){
            ((DramaViewHolder)holder).collectIcon.setBackgroundResource(R.mipmap.icon_video_collectioned_active);
            ((DramaViewHolder)holder).collectText.setText("已收藏");
        }else {
            ((DramaViewHolder)holder).collectIcon.setBackgroundResource(R.mipmap.video_search_collection);
            ((DramaViewHolder)holder).collectText.setText("收藏");
        }

        // An empty title is set explicitly to "" so that a recycled row does not keep the previous
        // title.
        if (StringUtil.isNotEmpty(hotListBean.getTitle())){
            ((DramaViewHolder)holder).title.setText(hotListBean.getTitle());
        }else {
            ((DramaViewHolder)holder).title.setText("");
        }
        // A series count of 5 gives "5条内容"; a count of 0 leaves only "条内容".
        if (hotListBean.getSeriesCount() != 0) {
            ((DramaViewHolder) holder).itemCount.setText(hotListBean.getSeriesCount() + "条内容");
        }else {
            ((DramaViewHolder) holder).itemCount.setText( "条内容");
        }

        ((DramaViewHolder)holder).creatorName.setText("@"+hotListBean.getCreateName());

        ((DramaViewHolder)holder).buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The login check reads the stored user at click time, so a login after binding
                // takes effect without a rebind.
                User user = SPUtils.getObject(context, "user", User.class);
                if (user != null) {
                    if (user.isLogin()) {
                        // The request is chosen from the label text that binding derived from
                        // state, so "收藏" adds a favorite and "已收藏" removes it.
                        if (((DramaViewHolder)holder).collectText.getText().toString().equals("收藏")){
                            addFavorite(hotListBean.getId(),position);
                        }else {
                            canclerCollection(hotListBean.getId(),position);
                        }



                    } else {
                        CallBackUtils.setDescribeClickListener();
                    }
                } else {
                    CallBackUtils.setDescribeClickListener();
                }

            }
        });
        if (holder != null || !StringUtil.isEmpty(hotListBean.getImageUrl())) {
            // Centre-crops the cover and shows the default video icon while loading, on error and
            // for a null URL. Both the source and the transformed images are cached on disk.
            RequestOptions requestOptions = new RequestOptions().
                    centerCrop()
                    .placeholder(R.mipmap.icon_video_default)
                    .error(R.mipmap.icon_video_default)
                    .fallback(R.mipmap.icon_video_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            // Loads through the adapter's context and cross-fades from the placeholder to the
            // loaded cover.
            Glide.with(context)
                    .load(hotListBean.getImageUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(requestOptions)
                    .into(((DramaViewHolder) holder).picture);
        }


    }

    @Override
    public int getItemCount() {
        return hotList.size();
    }

    static class DramaViewHolder extends RecyclerView.ViewHolder{
        ImageView picture;
        TextView title;
        TextView itemCount;
        TextView creatorName;
        LinearLayout buttonLayout;
        ImageView collectIcon;
        TextView collectText;
        View rootView;


        /**
         * Looks up every child view once; the rootView field keeps the whole row.
         */
        public DramaViewHolder(View itemView) {
            super(itemView);
            picture=itemView.findViewById(R.id.drama_pic);
            title=itemView.findViewById(R.id.tv_drama_title);
            itemCount=itemView.findViewById(R.id.tv_item);
            creatorName=itemView.findViewById(R.id.tv_creater);
            buttonLayout=itemView.findViewById(R.id.linearLayout_btn);
            collectIcon=itemView.findViewById(R.id.iamge_collect);
            collectText=itemView.findViewById(R.id.tv_drama_collect);
            rootView=itemView;
        }
    }

    /**
     * The position captured when the row was bound is used when the response arrives, to find
     * which bean to update.
     */
    private void addFavorite(String videoId, final int position){
        new HttpTask(context).execute("https://video.example/api/col-videos/add-favorite/"+videoId, "POST", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {

                // A code of -1 means the request failed and only a short toast is shown. If
                // parsing returns null, nothing changes; a code other than "0" only shows its message.
                if (httpResult.code != -1) {
                    // The body is parsed as a BaseResult with a String payload; only a code of "0"
                    // counts as success.
                    BaseResult<String> baseResult = JSON.parseObject(httpResult.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult != null && baseResult.getCode().equals("0")) {
                        // Both add and remove post CollectionDramaEvent(true) and set collectChanged.
                        collectChanged=true;
                        EventBus.getDefault().post(new CollectionDramaEvent(true));

                        // Setting state to 1 and rebinding makes the row show "已收藏", so the next
                        // tap sends a remove request.
                        HotListBean hotListBean = hotList.get(position);
                        hotListBean.setState(1);
                        hotList.set(position,hotListBean);
                        notifyItemChanged(position);

                        // On success the server's message is shown as a long toast, just as it is
                        // on failure.
                        Toast.makeText(context, baseResult.getMessage(),
                                Toast.LENGTH_LONG).show();

                    } else if (baseResult != null) {
                        Toast.makeText(context, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.common_interface_exception),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //取消收藏
    public void canclerCollection(String videoId, final int position){
        // Mirrors addFavorite against the remove endpoint, with the same handling of -1, null and
        // non-"0" results.
        new HttpTask(context).execute("https://video.example/api/col-videos/remove-favorite/" + videoId, "POST", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult httpResult) {

                if (httpResult.code != -1) {
                    BaseResult<String > base = JSON.parseObject(
                            httpResult.result, new TypeReference<BaseResult<String>>() {
                            });
                    if (base != null && base.getCode().equals("0")) {
                        collectChanged=true;
                        EventBus.getDefault().post(new CollectionDramaEvent(true));


                        // Setting state to 0 and rebinding makes the row show "收藏" again, so the
                        // next tap sends an add request.
                        HotListBean hotListBean = hotList.get(position);
                        hotListBean.setState(0);
                        hotList.set(position,hotListBean);
                        notifyItemChanged(position);
                        Toast.makeText(context, base.getMessage(),
                                Toast.LENGTH_LONG).show();

                    } else if (base != null) {
                        Toast.makeText(context, base.getMessage(), Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(context, context.getString(R.string.common_interface_exception),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
