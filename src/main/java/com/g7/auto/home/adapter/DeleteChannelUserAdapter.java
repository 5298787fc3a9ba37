/*
 * Shows channel members with checkboxes for choosing which ones to remove. setDatas stores the
 * list and the creator's id, then resets the selection map to all false, keyed by adapter
 * position. Binding hides the checkbox on the creator's row, restores every other checkbox from
 * the map, and fills in nickname, avatar and talk id. Checkbox taps are forwarded with the holder
 * and position to OnItemDeleteClickListener. The adapter never writes the map on a click itself;
 * selection changes only through configCheckMap or the map returned by getCheckMap.
 */
package com.g7.auto.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.g7.auto.R;
import com.g7.auto.util.CommonUtils;
import com.g7.auto.util.ImageLoaderUtils;
import com.g7.auto.voice.sdk.vo.UsrExtraInfo;
import com.g7.auto.voice.sdk.vo.UsrInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeleteChannelUserAdapter extends RecyclerView.Adapter<DeleteChannelUserAdapter.ViewHolder> {
    protected Context mContext;
    protected LayoutInflater mInflater;
    private String channelCreator;
    private OnItemDeleteClickListener mOnItemListener;
    private UsrInfo dataBean;
    protected List<UsrInfo> mDatas;

    public List<UsrInfo> getDatas() {
        return mDatas;
    }

    /**
     * Does not refresh the list; it returns this so a call such as notifyDataSetChanged can be
     * chained onto it.
     */
    public DeleteChannelUserAdapter setDatas(List<UsrInfo> datas ,String id) {
        mDatas = datas;
        channelCreator = id;
        // put never clears older keys: if the list shrinks from 5 to 3 items, keys 3 and 4 keep
        // their earlier values.
        configCheckMap(false);
        return this;
    }

    /**
     * Keyed by row position rather than user id, so a checked state belongs to a position in the
     * current list.
     */
    private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

    /**
     * Sets every current position to bool, for example true to select all, without refreshing the
     * views.
     */
    public void configCheckMap(boolean bool) {
        if (mDatas!=null){
            for (int i = 0; i < mDatas.size(); i++) {
                isCheckMap.put(i, bool);
            }
        }
    }

    /**
     * Returns the live map itself, so changes made by the caller affect what the next bind shows.
     */
    public Map<Integer, Boolean> getCheckMap() {
        return isCheckMap;
    }

    public DeleteChannelUserAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }


    /**
     * 创建ViewHolder
     */
    @Override
    public DeleteChannelUserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_delete_channel_user, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // This field is overwritten on every bind and holds only the last bound member.
        dataBean = mDatas.get(position);

        UsrExtraInfo extraInfo = dataBean.getExtraInfo();

        // When no creator id was given, the checkbox's visibility and state are left as the layout
        // or the recycled holder had them.
        if (!TextUtils.isEmpty(channelCreator)) {
            // The creator's row gets no usable checkbox, so the creator can never be selected for
            // removal.
            if (channelCreator.equals(dataBean.getUser_id())) {
                holder.cb_delete_user_ischeck.setVisibility(View.GONE);
                holder.cb_delete_user_ischeck.setEnabled(false);
            } else {
                holder.cb_delete_user_ischeck.setVisibility(View.VISIBLE);
                holder.cb_delete_user_ischeck.setEnabled(true);
                // Set on every bind because holders are recycled and would otherwise show another
                // row's state.
                holder.cb_delete_user_ischeck.setChecked(isCheckMap.get(position));
            }
        }
        if (!TextUtils.isEmpty(extraInfo.getNickname())) {
            holder.tv_delete_user_name.setText(extraInfo.getNickname());
        }
        String pic = extraInfo.getPic();
        if (!TextUtils.isEmpty(pic)) {
            ImageLoaderUtils.display(holder.iv_delete_user_avatar, CommonUtils.decodePic(pic));
        }
        if (extraInfo.getTalkid()!=null){
            // The talk id is shown as an int after the fixed prefix.
            holder.tv_delete_user_channelnum.setText("对讲号" + extraInfo.getTalkid().intValue());
        }
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_delete_user_channelnum;

        public final CheckBox cb_delete_user_ischeck;
        ImageView iv_delete_user_avatar;
        TextView tv_delete_user_name;
        RelativeLayout rl_root_view;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_delete_user_channelnum = (TextView) itemView.findViewById(R.id.tv_delete_user_channelnum);
            cb_delete_user_ischeck = (CheckBox) itemView.findViewById(R.id.cb_delete_user_ischeck);
            iv_delete_user_avatar = (ImageView) itemView.findViewById(R.id.iv_delete_user_avatar);
            tv_delete_user_name = (TextView) itemView.findViewById(R.id.tv_delete_user_name);
            rl_root_view = (RelativeLayout) itemView.findViewById(R.id.rl_root_view);
            // Only checkbox taps are reported; tapping the rest of the row does nothing here.
            cb_delete_user_ischeck.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            if (mOnItemListener != null) {
                // The holder is passed so the listener can read the public checkbox's state.
                mOnItemListener.onItemClick(this, getPosition());
            }
        }
    }

    /**
     * 添加RecyclerView的Item的Click事件监听接口
     */

    public interface OnItemDeleteClickListener {
        void onItemClick(DeleteChannelUserAdapter.ViewHolder holder, int position);
    }

    public void setOnItemClickListener(OnItemDeleteClickListener onItemClickListener) {
        this.mOnItemListener = onItemClickListener;
    }

}
