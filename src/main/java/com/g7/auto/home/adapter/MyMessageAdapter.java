/*
 * RecyclerView adapter for the message list. Each row shows the content title, a formatted
 * creation time and an unread marker, and row clicks go to an optional listener with the row's
 * current adapter position.
 */
package com.g7.auto.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.g7.auto.R;
import com.g7.auto.bean.MyMessageBean;
import com.g7.auto.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表: 标题、时间和未读标记
 */
public class MyMessageAdapter extends RecyclerView.Adapter<MyMessageAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private List<MyMessageBean> mData = new ArrayList<>();
    private OnItemClickListener mListener;

    public void setData(List<MyMessageBean> data) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never see null. A
        // non-null list is kept as the same object, not copied.
        mData = data == null ? new ArrayList<MyMessageBean>() : data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_message, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MyMessageBean bean = mData.get(position);
        // A message without content shows an empty title.
        holder.tvTitle.setText(bean.getContentInfo() == null ? "" : bean.getContentInfo().getTitle());
        holder.tvTime.setText(CommonUtils.getDate(bean.getGmt_create()));
        // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows keep the
        // same layout.
        holder.vUnread.setVisibility(bean.getStatus() == 1 ? View.INVISIBLE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read at click time, so the listener gets the current index
                    // after items move; it is NO_POSITION, -1, while the row is being removed.
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvTime;
        final View vUnread;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_message_item_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_message_item_time);
            vUnread = itemView.findViewById(R.id.v_message_unread);
        }
    }
}
