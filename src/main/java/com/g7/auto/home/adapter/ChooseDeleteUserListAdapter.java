/*
 * RecyclerView adapter that shows one avatar per string in its list. Each string goes through
 * CommonUtils.decodePic, and a null result shows the app logo instead of loading an image.
 */
package com.g7.auto.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.g7.auto.R;
import com.g7.auto.util.CommonUtils;
import com.g7.auto.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选中要移除的成员头像
 */
public class ChooseDeleteUserListAdapter extends RecyclerView.Adapter<ChooseDeleteUserListAdapter.ViewHolder> {
    private List<String> mPics = new ArrayList<>();

    /**
     * Replaces the list reference without notifying the RecyclerView, so the caller must trigger a
     * refresh afterwards. pics must not be null, because getItemCount reads its size.
     */
    public void setData(ArrayList<String> pics) {
        mPics = pics;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the item id; this only matters if setHasStableIds(true) is called.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_delete_user, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String pic = CommonUtils.decodePic(mPics.get(position));
        if (pic == null) {
            holder.ivAvatar.setImageResource(R.mipmap.logo);
        } else {
            ImageLoaderUtils.display(holder.ivAvatar, pic);
        }
    }

    @Override
    public int getItemCount() {
        return mPics.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivAvatar;

        ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_choose_avatar);
        }
    }
}
