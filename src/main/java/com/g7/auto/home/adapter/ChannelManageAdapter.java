/*
 * Lists channel members as avatar and nickname cells. For a manager it adds one trailing cell with
 * a delete button. getItemCount adds that cell, getItemViewType marks it as type 1 and
 * onCreateViewHolder inflates a separate layout for it. Only member cells are bound with data. A
 * tap on the delete cell is forwarded to OnItemClickListener with isDelete set to true.
 */
package com.g7.auto.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.g7.auto.R;
import com.g7.auto.util.CommonUtils;
import com.g7.auto.util.ImageLoaderUtils;
import com.g7.auto.util.Logger;
import com.g7.auto.view.CircleImageView;
import com.g7.auto.voice.sdk.vo.UsrExtraInfo;
import com.g7.auto.voice.sdk.vo.UsrInfo;

import java.util.List;

public class ChannelManageAdapter extends RecyclerView.Adapter {

    /**
     * Null until setData is called; getItemCount then counts only the manager cell, if any.
     */
    private List<UsrInfo> mData;

    private static final int TYPE_USERLIST = 0;
    private static final int TYPE_DELETEUSER = 1;
    public OnItemClickListener onItemClickListern;
    /**
     * Overwritten on every member bind, so it only holds the most recently bound row's info.
     */
    private UsrExtraInfo extraInfo;
    /**
     * 是否显示 删除成员 例如 群主 加号显示，群成员不显示删除成员
     */
    private boolean isManager;

    public void setData(List<UsrInfo> ResBeen) {
        this.mData = ResBeen;
        notifyDataSetChanged();
    }

    /**
     * This does not call notifyDataSetChanged, so the new value shows only after the next setData
     * or refresh.
     */
    public void setIsManager(boolean isManager) {
        this.isManager = isManager;
    }

    @Override
    public int getItemViewType(int position) {
        // With 4 members and isManager true, the count is 5 and position 4 satisfies 4 + 1 == 5,
        // so it becomes the delete cell; without the manager flag all 4 positions are type 0.
        if ((position + 1) == getItemCount() && isManager) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The literal 0 matches TYPE_USERLIST; any other type gets the delete layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_manager, parent, false);
            holder = new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_manager_delete, parent, false);
            DeleUserViewHolder deleteHolder = new DeleUserViewHolder(view);
            holder = deleteHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The delete cell has no data to bind, because its click handler is attached when it is
        // constructed.
        if (holder instanceof ItemViewHolder) {
            setViewData((ItemViewHolder) holder, position);
        }
    }

    private void setViewData(ItemViewHolder holder, int position) {

        // The delete cell is always last and never reaches here, so position stays below
        // mData.size().
        extraInfo = mData.get(position).getExtraInfo();
        if (extraInfo != null) {
            Logger.e("pic=====" + extraInfo.getPic());
            if (!TextUtils.isEmpty(extraInfo.getPic())) {
                // The stored picture string passes through CommonUtils.decodePic before it is
                // handed to the image loader.
                String decodePic = CommonUtils.decodePic(extraInfo.getPic());
                ImageLoaderUtils.display(holder.cv_item_channelmange_avatar, decodePic);
            } else {
                holder.cv_item_channelmange_avatar.setImageResource(R.mipmap.logo);
            }
            if (!TextUtils.isEmpty(extraInfo.getNickname())) {
                holder.tv_item_channel_nick_name.setText(extraInfo.getNickname());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Member count plus one extra cell when isManager is true; 0 when there is no data and no
        // manager.
        return (isManager ? 1 : 0) + (mData != null ? mData.size() : 0);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClick) {
        this.onItemClickListern = onItemClick;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView cv_item_channelmange_avatar;
        private final TextView tv_item_channel_nick_name;

        public ItemViewHolder(View v) {
            super(v);
            cv_item_channelmange_avatar = (CircleImageView) v.findViewById(R.id.cv_item_channelmange_avatar);
            tv_item_channel_nick_name = (TextView) v.findViewById(R.id.tv_item_channel_nick_name);


        }
    }

    private class DeleUserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final CircleImageView cv_item_channelmange_deleteuser;

        public DeleUserViewHolder(View view) {
            super(view);
            cv_item_channelmange_deleteuser = (CircleImageView) view.findViewById(R.id.cv_item_channelmange_deleteuser);
            cv_item_channelmange_deleteuser.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListern != null) {
                // true marks a delete action; the position is that of the trailing cell, which
                // equals the member count.
                onItemClickListern.onItemClick(true, getPosition());
            }
        }
    }

    public interface OnItemClickListener {

        void onItemClick(boolean isDelete, int position);

    }
}
