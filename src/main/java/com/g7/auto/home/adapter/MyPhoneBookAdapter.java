/*
 * Shows phone contacts with a checkbox each, so several can be selected. setData replaces the
 * list, resets every position to unchecked and refreshes. Binding fills in name and number and
 * restores the checkbox from isCheckMap. Checkbox taps go with the holder and position to
 * OnCheckClickListener. Selection is read or changed through getCheckMap, and the adapter never
 * updates the map on a tap by itself.
 */
package com.g7.auto.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.g7.auto.R;
import com.g7.auto.bean.ContactInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPhoneBookAdapter extends RecyclerView.Adapter<MyPhoneBookAdapter.ViewHolder> {
    private List<ContactInfo> mDatas;
    private OnCheckClickListener mOnItemListener;

    /**
     * Keyed by row position 0..size-1; it holds no entries until data has been set.
     */
    private Map<Integer, Boolean> isCheckMap = new HashMap<>();


    private Context mContext;
    protected LayoutInflater mInflater;

    public MyPhoneBookAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(this.mContext);
    }

    public void setData(List<ContactInfo> phoneBookData) {
        this.mDatas = phoneBookData;
        // The map is reset before the refresh, so the rebound rows read the new unchecked state.
        configCheckMap(false);
        notifyDataSetChanged();
    }

    /**
     * Only updates the map. The caller must refresh the list for an action such as select-all to
     * appear on screen.
     */
    public void configCheckMap(boolean bool) {

        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                isCheckMap.put(i, bool);
            }
        }
    }

    public Map<Integer, Boolean> getCheckMap() {
        return isCheckMap;
    }

    @Override
    public MyPhoneBookAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_share_phone_book, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ContactInfo contactInfo = mDatas.get(position);

        // An empty name or number leaves the recycled row's previous text in place.
        if (!TextUtils.isEmpty(contactInfo.getName())) {
            holder.tv_phone_name.setText(contactInfo.getName());
        }
        if (!TextUtils.isEmpty(contactInfo.getNumber())) {
            holder.tv_phone_num.setText(contactInfo.getNumber());
        }
        // Restored on every bind because recycled holders would otherwise carry another row's
        // checked state.
        holder.cb_add_phone_ischeck.setChecked(isCheckMap.get(position));

    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * 添加RecyclerView的Item的Click事件监听接口
     */
    public interface OnCheckClickListener {
        void onItemClick(ViewHolder holder, int position);
    }

    public void setOnCheckClickListener(OnCheckClickListener onItemClickListener) {
        this.mOnItemListener = onItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Public so that OnCheckClickListener can read or toggle the checkbox directly.
         */
        public final CheckBox cb_add_phone_ischeck;
        private final TextView tv_phone_name;
        private final TextView tv_phone_num;

        public ViewHolder(View itemView) {
            super(itemView);

            cb_add_phone_ischeck = (CheckBox) itemView.findViewById(R.id.cb_add_phone_ischeck);
            tv_phone_name = (TextView) itemView.findViewById(R.id.tv_phone_name);
            tv_phone_num = (TextView) itemView.findViewById(R.id.tv_phone_num);
            // Only the checkbox reports clicks; taps elsewhere on the row are not forwarded.
            cb_add_phone_ischeck.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            if (mOnItemListener != null) {
                mOnItemListener.onItemClick(this, getPosition());
            }
        }
    }

}
