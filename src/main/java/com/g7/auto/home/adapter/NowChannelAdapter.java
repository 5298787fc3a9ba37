/*
 * Feeds a RecyclerView with channel rows: position 0 always uses the business-channel layout and
 * holder, and every later position uses the other-channel layout. On bind, each row reads the
 * ChanInfo at its position plus global state from VoiceUtils (current channel IDs and speaking
 * flags) to choose the icon, name colour, online counts and the "now speaking" banner. Speaker
 * names are only stored by their setters and appear on the next bind, so callers set a name and
 * then trigger a rebind. Taps and long taps reach an OnItemClickListener as adapter positions.
 */
package com.g7.auto.home.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.g7.auto.R;
import com.g7.auto.base.RxManager;
import com.g7.auto.util.Logger;
import com.g7.auto.util.RxEventUtils;
import com.g7.auto.util.VoiceUtils;
import com.g7.auto.view.SpectrumView;
import com.g7.auto.voice.sdk.vo.ChanInfo;

import java.util.ArrayList;

/**
 * 当前频道 RecyclerView 的 Adapter
 */
public class NowChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //区分RecyclerView的Item
    private static final int TYPE_BUSINESS_CHANNEL = 0;
    /**
     * View type constants returned by getItemViewType; TYPE_BUSINESS_CHANNEL is only ever used for
     * position 0.
     */
    private static final int TYPE_OTHER_CHANNEL = 1;

    /**
     * Replaced by the parent's context in onCreateViewHolder; binding uses it to resolve strings
     * and colours.
     */
    private Context mContext;
    /**
     * Holds the caller's list reference directly, so changes the caller makes to that list show up
     * on the next bind; getItemCount treats null as zero rows.
     */
    private ArrayList<ChanInfo> mData;
    private OnItemClickListener mOnItemClickListener;
    private static final String TAG = "shilin";

    public PrivateViewHolder mholder = null;
    public BusinessViewHolder mBusinessHolder = null;
    /**
     * Speaker names kept between binds; a null value is shown as "---" by the Promt methods.
     */
    private String mBusinessNickName = null;
    private String mPrivateNickName = null;
    /**
     * Set to true whenever the business speaking banner is shown.
     */
    private boolean isBsuinessShow;
    private RxManager rxManager;

    /**
     * Leaves mData null, so the list is empty until setData is called, and reuses the RxManager
     * held by the RxEventUtils singleton.
     */
    public NowChannelAdapter() {
        //从RxEventUtils获取mRxManager
        rxManager = RxEventUtils.getInstance().mRxManager;
    }

    /**
     * Keeps the given list and context, and creates a separate RxManager for this adapter.
     */
    public NowChannelAdapter(Context context, ArrayList<ChanInfo> noChannelData) {
        mData = noChannelData;
        mContext = context;
        rxManager = new RxManager();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the business channel; with three items, position 0 gets type 0 and
        // positions 1 and 2 get type 1.
        if (position == 0) {
            return TYPE_BUSINESS_CHANNEL; //业务频道的Item
        } else {
            return TYPE_OTHER_CHANNEL; //其他频道的Item
        }
    }

    /**
     * notifyDataSetChanged rebinds every visible row, which is also how freshly stored speaker
     * names reach the screen.
     */
    public void setData(ArrayList<ChanInfo> list) {
        mData = list;
        notifyDataSetChanged();
    }

    //记录业务频道正在说话的人
    public void setBusinessSpeakingName(String nickName) {
        // Only stores the name; it is not displayed until setBusinessData runs again.
        mBusinessNickName = nickName;
    }

    /**
     * 显示业务频道正在说话的人，添加同步锁
     */
    public synchronized void setBusinessPromt(BusinessViewHolder holder, String name) {
        // Synchronized on the adapter, the same lock held by setBusinessData, which calls it.
        // Shows the banner and spectrum view, starts the spectrum animation with argument 1 and
        // hides the "nobody speaking" icon.
        holder.rl_business_saypeople.setVisibility(View.VISIBLE);
        holder.sv_business_voice_view.setVisibility(View.VISIBLE);
        holder.sv_business_voice_view.start(1);
        isBsuinessShow = true;
        holder.iv_business_nospeak.setVisibility(View.GONE);
        if (name != null) {
            holder.tv_nowsay_people_name.setText(name);
        } else {
            holder.tv_nowsay_people_name.setText("---");
        }
    }

    //显示其他频道正在说话的人
    public void setPrivatePromt(PrivateViewHolder holder, String name) {
        // Unlike the business version, this one does not change the spectrum view's visibility and
        // does not touch isBsuinessShow.
        holder.rl_private_saypeople.setVisibility(View.VISIBLE);
        holder.sv_private_voice_view.start(1);
        holder.iv_private_nospeak.setVisibility(View.GONE);
        if (name != null) {
            holder.tv_nowsay_people_name.setText(name);
        } else {
            holder.tv_nowsay_people_name.setText("---");
        }
    }

    //记录其他Item正在说话的人
    public void setmPrivateSpeakingName(String nickName) {
        // Only stores the name; setPrivateData shows it when either private speaking flag is set.
        mPrivateNickName = nickName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;
        // Overwrites the constructor's context, so resource lookups use the context of the
        // RecyclerView actually hosting the rows.
        mContext = parent.getContext();
        // viewType comes from getItemViewType, so only position 0 inflates the business layout.
        if (viewType == TYPE_BUSINESS_CHANNEL) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_now_business_channel, parent, false);
            holder = new BusinessViewHolder(v); //返回业务频道的Holder
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_now_private_channel, parent, false);
            holder = new PrivateViewHolder(v); //返回其他频道的Holder
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than on position, since each holder type already
        // matches its layout.
        if (holder instanceof BusinessViewHolder) {
            setBusinessData((BusinessViewHolder) holder, position);
        } else if (holder instanceof PrivateViewHolder) {
            Logger.d(TAG, "### setPrivateData");
            setPrivateData((PrivateViewHolder) holder, position);
        }
    }

    /**
     * 设置其他频道Item数据
     */
    private synchronized void setPrivateData(PrivateViewHolder holder, int position) {
        // position must be below mData.size(); it is, because RecyclerView only binds positions
        // under getItemCount.
        ChanInfo chanInfo = mData.get(position);
        String name = mData.get(position).getName();
        //--------频道名字显示 start--------
        if (!TextUtils.isEmpty(name)) {
            // An empty name at position 1 falls back to a default string resource; at later
            // positions an empty name leaves whatever text the recycled holder already had.
            holder.tv_item_channel_name.setText(name);
        } else if (position == 1) {
            holder.tv_item_channel_name.setText(mContext.getString(R.string.init_nowprivatechannel_name));
        }

        //加入其他频道与当前没有加入其他频道时的条目处理差异
        if (VoiceUtils.getmCurrentPrivateChannelID() != 0) {
            //--------频道人数显示 start--------
            if (chanInfo.getOnlineUserSum() != null) {
                // Reached only when the current private channel ID is not 0; each count is shown
                // only when its value is non-null.
                holder.tv_item_channel_currentUserOnline.setVisibility(View.VISIBLE);
                // Example: 3 online and 10 members render as "3/" followed by "10人".
                holder.tv_item_channel_currentUserOnline.setText(chanInfo.getOnlineUserSum() + "/");
            }
            if (chanInfo.getUserSum() != null) {
                holder.tv_item_channel_onlineUserSum.setVisibility(View.VISIBLE);
                holder.tv_item_channel_onlineUserSum.setText(chanInfo.getUserSum() + "人");
                // The joined icon and highlighted name colour are applied only inside the non-null
                // user-sum branch.
                holder.iv_private_icon.setImageResource(R.mipmap.icon_private);
                holder.tv_item_channel_name.setTextColor(ContextCompat.getColor(mContext, R.color.channel_name_selected));

            }
            //--------频道人数显示 end--------
        } else {
            // Private channel ID is 0: switch to the normal icon and plain colour and hide both
            // count views.
            holder.iv_private_icon.setImageResource(R.mipmap.icon_private_normal);
            holder.tv_item_channel_name.setTextColor(ContextCompat.getColor(mContext, R.color.yzm_textcolor));
            holder.tv_item_channel_currentUserOnline.setVisibility(View.GONE);
            holder.tv_item_channel_onlineUserSum.setVisibility(View.GONE);
        }
        //--------频道名字显示 end--------

        //--------频道是否有人说话显示  start--------
        if (VoiceUtils.getPrivateSpeaking()) {
            // Someone else speaking and the local user speaking both show the banner with the same
            // stored private name.
            Logger.d(TAG, "setPrivateData: setHavePeopleSay");
            setPrivatePromt(holder, mPrivateNickName);
        } else if (VoiceUtils.getMySelfPrivateSpeaking()) {
            setPrivatePromt(holder, mPrivateNickName);
            Logger.d(TAG, "setPrivateData: I am speaking");
        } else {
            // Nobody speaking: every view the banner branch changed is reset, because holders are
            // recycled and would otherwise keep an old speaker.
            holder.sv_private_voice_view.stop();
            holder.rl_private_saypeople.setVisibility(View.GONE);
            holder.tv_nowsay_people_name.setText(null);
            holder.iv_private_nospeak.setVisibility(View.VISIBLE);
        }
        //--------频道是否有人说话显示  end--------
    }

    /**
     * 设置业务频道Item数据
     */
    private synchronized void setBusinessData(BusinessViewHolder holder, int position) {
        // Only called for position 0 via the business holder.
        ChanInfo chanInfo = mData.get(position);

        //-----业务频道名字、在线人数、是否有人说话显示 start-----
        //未加入业务频道时，当前业务频道ID是0
        if (VoiceUtils.getmCurrentBusinessChannelID() == 0) {
            // Not joined: normal icon, plain colour, counts and banner hidden, spectrum stopped.
            holder.iv_icon.setImageResource(R.mipmap.icon_private_normal);
            holder.tv_item_business_channel_name.setTextColor(ContextCompat.getColor(mContext, R.color.yzm_textcolor));
            holder.tv_item_business_channel_currentUserOnline.setVisibility(View.GONE);
            holder.tv_item_business_channel_onlineUserSum.setVisibility(View.GONE);
            holder.sv_business_voice_view.stop();
            holder.rl_business_saypeople.setVisibility(View.GONE);
            holder.iv_business_nospeak.setVisibility(View.VISIBLE);
            //---------频道标识不为0时提示重新点击加入---------------
            if (mData.get(0).getIdentifier() != 0) {
                String chanInfoName = chanInfo.getName();
                holder.tv_item_business_channel_name.setText(chanInfoName + "(点我重新加入)");
            } else {
                holder.tv_item_business_channel_name.setText(chanInfo.getName());
            }
        } else {
            //已经加入业务频道
            holder.iv_icon.setImageResource(R.mipmap.icon_business);
            // Joined: highlighted colour and both count views made visible before their text is
            // filled in.
            holder.tv_item_business_channel_name.setTextColor(ContextCompat.getColor(mContext, R.color.channel_name_selected));
            holder.tv_item_business_channel_currentUserOnline.setVisibility(View.VISIBLE);
            holder.tv_item_business_channel_onlineUserSum.setVisibility(View.VISIBLE);
            //--------已加入业务频道则显示---------
            if (!TextUtils.isEmpty(chanInfo.getName())) {
                holder.tv_item_business_channel_name.setText(chanInfo.getName());
            }
            // Null counts leave the previous text in place; otherwise the "n/" and "n人" formats
            // match the private row.
            if (chanInfo.getOnlineUserSum() != null) {
                holder.tv_item_business_channel_currentUserOnline.setText(chanInfo.getOnlineUserSum() + "/");
            }
            if (chanInfo.getUserSum() != null) {
                holder.tv_item_business_channel_onlineUserSum.setText(chanInfo.getUserSum() + "人");
            }
            // Either speaking flag shows the banner with mBusinessNickName; the else branch resets
            // it as in setPrivateData.
            if (VoiceUtils.getBusinessSpeaking()) {
                setBusinessPromt(holder, mBusinessNickName);
            } else if (VoiceUtils.getMySelfBusinessSpeaking()) {
                setBusinessPromt(holder, mBusinessNickName);
            } else {
                holder.sv_business_voice_view.stop();
                holder.rl_business_saypeople.setVisibility(View.GONE);
                holder.tv_nowsay_people_name.setText(null);
                holder.iv_business_nospeak.setVisibility(View.VISIBLE);
            }
        }
        //-----业务频道名字、在线人数、是否有人说话显示 end-----
    }

    @Override
    public int getItemCount() {
        // Zero rows when no list has been set yet, as after the no-arg constructor.
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Looks up view IDs shared with the private layout (tv_item_channel_name,
     * tv_item_channel_onlineUserSum, ...), under business-specific field names.
     */
    private class BusinessViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView tv_item_business_channel_name;
        private final RelativeLayout rl_business_saypeople;
        private final ImageView iv_business_nospeak;
        private final TextView tv_item_business_channel_onlineUserSum;
        private final TextView tv_item_business_channel_currentUserOnline;
        private final TextView tv_nowsay_people_name;
        private final SpectrumView sv_business_voice_view;
        private final ImageView iv_icon;

        public BusinessViewHolder(View v) {
            super(v);
            tv_item_business_channel_name = (TextView) v.findViewById(R.id.tv_item_channel_name);
            rl_business_saypeople = (RelativeLayout) v.findViewById(R.id.rl_business_saypeople);
            iv_business_nospeak = (ImageView) v.findViewById(R.id.iv_business_nospeak);
            tv_item_business_channel_onlineUserSum = (TextView) v.findViewById(R.id.tv_item_channel_onlineUserSum);
            tv_item_business_channel_currentUserOnline = (TextView) v.findViewById(R.id.tv_item_channel_currentUserOnline);
            tv_nowsay_people_name = (TextView) v.findViewById(R.id.tv_nowsay_people_name);
            sv_business_voice_view = (SpectrumView) v.findViewById(R.id.sv_business_voice_view);
            iv_icon = (ImageView) v.findViewById(R.id.iv_icon);

            // The whole row is the click target; the business row gets no long-click listener.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                // Reports the holder's current position; nothing is sent when no listener is
                // registered.
                mOnItemClickListener.onItemClick(getPosition());
            }
        }
    }

    /**
     * Registers both click and long-click on the row root; the listener receives only positions.
     */
    private class PrivateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final TextView tv_item_channel_currentUserOnline;
        private final TextView tv_item_channel_onlineUserSum;
        private final TextView tv_private_onlinenum;
        private final SpectrumView sv_private_voice_view;
        private final RelativeLayout rl_private_saypeople;
        private final TextView tv_nowsay_people_name;
        private final TextView tv_item_channel_name;
        private final ImageView iv_private_nospeak;
        private final ImageView iv_private_icon;

        public PrivateViewHolder(View v) {
            super(v);
            tv_item_channel_currentUserOnline = (TextView) v.findViewById(R.id.tv_item_channel_currentUserOnline);
            tv_item_channel_onlineUserSum = (TextView) v.findViewById(R.id.tv_item_channel_onlineUserSum);
            tv_private_onlinenum = (TextView) v.findViewById(R.id.tv_private_currentUserOnline);
            sv_private_voice_view = (SpectrumView) v.findViewById(R.id.sv_private_voice_view);
            rl_private_saypeople = (RelativeLayout) v.findViewById(R.id.rl_private_saypeople);
            tv_nowsay_people_name = (TextView) v.findViewById(R.id.tv_nowsay_people_name);
            tv_item_channel_name = (TextView) v.findViewById(R.id.tv_item_channel_name);
            iv_private_nospeak = (ImageView) v.findViewById(R.id.iv_private_nospeak);
            iv_private_icon = (ImageView) v.findViewById(R.id.iv_private_icon);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(getPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemLongClick(getPosition());
            }
            // Returning true consumes the long press, so no normal click is also delivered for it.
            return true; // 返回true 表示消耗了事件 事件不会继续传递
        }
    }

    /**
     * Both callbacks receive adapter positions; onItemLongClick fires only for non-business rows.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }


    /**
     * Bound to the looper of the thread that creates the adapter; handleMessage only defers to the
     * base Handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

}
