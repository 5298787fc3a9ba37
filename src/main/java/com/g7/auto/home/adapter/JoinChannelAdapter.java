/*
 * Shows channel search results, each row giving the channel's identifier, name and user count.
 * Tapping the join icon calls joinChannel with the row position. Tapping anywhere else on the row
 * calls onItemClick with the view and the position. Data is replaced as a whole by setData, which
 * refreshes the list.
 */
package com.g7.auto.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.g7.auto.R;
import com.g7.auto.bean.SearchChannelBean;

import java.util.List;

public class JoinChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setData is called; getItemCount then reports 0.
     */
    List<SearchChannelBean> mData;
    private Context mContext;
    public OnItemClickListener onItemClickListern;

    public JoinChannelAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<SearchChannelBean> list) {
        this.mData = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_join_channel, parent, false);
        ItemViewHolder vh = new ItemViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setItemData((ItemViewHolder) holder, position);

    }

    private void setItemData(ItemViewHolder holder, int position) {
        SearchChannelBean chanInfo = mData.get(position);
        // A null entry skips binding, so the row keeps whatever text its recycled holder last
        // showed.
        if (chanInfo != null) {
            holder.tv_channel_num.setText(String.valueOf(chanInfo.getIdentifier()));
            holder.tv_private_channel_name.setText(chanInfo.getName());
            // The count is followed by "人", so 12 users display as "12人".
            holder.tv_private_onlineUserSum.setText(chanInfo.getUserSum() + "人");
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClick) {
        this.onItemClickListern = onItemClick;
    }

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
            // The icon and the row share this listener, and onClick tells them apart by view id.
            iv_join_channel.setOnClickListener(this);
            v.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // A tap on the icon is handled by the icon view and does not also trigger the row's
            // click.
            if (view.getId() == R.id.iv_join_channel) {
                //the interface of joining in the channel
                onItemClickListern.joinChannel(getPosition());
            } else {
                //the interface of click the whole viewGroup
                onItemClickListern.onItemClick(view, getPosition());
            }

        }
    }

    public interface OnItemClickListener {

        void joinChannel(int position);

        void onItemClick(View view, int position);
    }
}
