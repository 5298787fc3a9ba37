/*
 * Shows channel search results as rows with identifier, name and user count, and reports taps on a
 * row or on its join icon to a listener. setData swaps in a new list and redraws everything, while
 * a null list shows no rows.
 */
package com.g7.auto.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.g7.auto.R;
import com.g7.auto.bean.SearchChannelBean;

import java.util.ArrayList;

public class SearchChannelAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, so changes to the caller's list show after the next refresh.
     */
    ArrayList<SearchChannelBean> mData;
    private OnItemClickListener onItemClickListener;

    /**
     * Redraws the whole list because any number of results may have changed.
     */
    public void setData(ArrayList<SearchChannelBean> list) {
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_join_channel, parent, false);
        ItemViewHolder vh = new ItemViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setItemData((ItemViewHolder) holder, position);
    }

    private void setItemData(ItemViewHolder holder, int position) {
        SearchChannelBean searchChannelBean = mData.get(position);
        // A null entry leaves the views untouched, so a recycled holder keeps the text of the
        // result it showed before.
        if (searchChannelBean != null) {
            holder.tv_channel_num.setText(String.valueOf(searchChannelBean.getIdentifier()));
            holder.tv_private_channel_name.setText(searchChannelBean.getName());
            holder.tv_private_onlineUserSum.setText(searchChannelBean.getUserSum());
        }

    }

    /**
     * Zero rows before the first setData or after it is given null.
     */
    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * onJoinChannel comes from the join icon and onItemClick from a tap anywhere else on the row.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onJoinChannel(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClick) {
        this.onItemClickListener = onItemClick;
    }

    /**
     * One click handler serves both the join icon and the whole row and picks the callback by view
     * id; the listener must be set before any row is tapped, as neither branch tests it for null.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView tv_channel_num;
        private final TextView tv_private_channel_name;
        private final TextView tv_private_onlineUserSum;
        private final ImageView iv_join_channel;

        public ItemViewHolder(View v) {
            super(v);
            tv_channel_num = (TextView) v.findViewById(R.id.tv_channel_num);
            tv_private_channel_name = (TextView) v.findViewById(R.id.tv_private_channel_name);
            tv_private_onlineUserSum = (TextView) v.findViewById(R.id.tv_private_onlineUserSum);
            iv_join_channel = (ImageView) v.findViewById(R.id.iv_join_channel);
            iv_join_channel.setOnClickListener(this);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_join_channel) {
                onItemClickListener.onJoinChannel(getPosition());
            } else {
                onItemClickListener.onItemClick(view, getPosition());
            }
        }
    }
}
