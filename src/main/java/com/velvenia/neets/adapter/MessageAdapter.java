/*
 * Binds message records to rows showing title, time and content, one row for each entry of the
 * list it was given. The list is held by reference, so the caller changes it and then notifies the
 * adapter.
 */
package com.velvenia.neets.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvenia.neets.R;
import com.velvenia.neets.model.MessageBean;

import java.util.List;

/**
 * 我的消息列表：标题、时间、内容
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {
    private Context context;
    private List<MessageBean> messages;

    public MessageAdapter(Context context, List<MessageBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the constructor's context; parent is passed only for layout params, and
        // the RecyclerView attaches the row itself.
        return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        // All three texts are set on every bind, so a recycled row never keeps an earlier
        // message's text.
        MessageBean message = messages.get(position);
        holder.titleText.setText(message.getTitle());
        holder.timeText.setText(message.getCreateTime());
        holder.contentText.setText(message.getContent());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView timeText;
        TextView contentText;

        MessageViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.message_title);
            timeText = (TextView) itemView.findViewById(R.id.message_time);
            contentText = (TextView) itemView.findViewById(R.id.message_content);
        }
    }
}
