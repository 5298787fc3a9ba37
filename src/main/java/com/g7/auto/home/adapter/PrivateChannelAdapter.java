/*
 * Binds a list of channel records into expandable rows of a RecyclerView, or shows a no-data row
 * while the flag from setIsshowNoDataView is on. Each row's text is filled, and its colours are
 * chosen from two things: whether it is pinned (a positive top order) and whether its identifier
 * matches the selected channel id. A member avatar is then built on a background thread and posted
 * back on the UI thread only if the row still shows the same channel. Expanded state is kept per
 * position, the arrow button opens rows one after another, and taps go to a listener set by
 * setOnItemClickListener.
 */
package com.g7.auto.home.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.g7.auto.R;
import com.g7.auto.application.G7Application;
import com.g7.auto.util.ChannelUtils;
import com.g7.auto.util.CommonUtils;
import com.g7.auto.util.Logger;
import com.g7.auto.util.picasso.PicassoUtils;
import com.g7.auto.view.expandableLayout.ExpandableLayout;
import com.g7.auto.view.expandableLayout.ExpandableLayoutListenerAdapter;
import com.g7.auto.view.expandableLayout.ExpandableLinearLayout;
import com.g7.auto.voice.sdk.G7AutoVoiceService;
import com.g7.auto.voice.sdk.http.G7AutoVoiceHttpListener;
import com.g7.auto.voice.sdk.http.helper.page.UsrPageResponseHelper;
import com.g7.auto.voice.sdk.vo.ChanInfo;
import com.g7.auto.voice.sdk.vo.UsrInfo;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PrivateChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType; TYPE_FOOTER marks the no-data placeholder inflated
     * from item_no_data.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;  //说明是带有Footer的
    private List<ChanInfo> mData;
    /**
     * Identifier of the channel drawn with the highlight colours in changeItemBackgroud; null
     * means no row is highlighted.
     */
    private Integer selectedChanId;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Row last opened through onClickButton, so opening a different row can collapse it first;
     * collapseItem clears it.
     */
    private ExpandableLayout lastLayout;
    /**
     * Expanded state keyed by adapter position, with missing keys reading as false; it outlives
     * view recycling, so a rebound row restores its own state rather than that of the recycled
     * view.
     */
    private SparseBooleanArray expandState = new SparseBooleanArray();
    private String[] strings;
    private boolean mShowNoDataView = false;//是否展示无数据占位
    /**
     * Count of rows with a positive top order, recomputed by setData and overwritable through
     * setTopCount.
     */
    private int topCount = 0;
    private Activity mContext;
    /**
     * Created on the first avatar load and reused for later ones.
     */
    private Picasso picasso;
    /**
     * Position of the last whole-row tap passed to onItemClick.
     */
    private int currentClickPosition;

    /**
     * The Activity is kept to post avatar results with runOnUiThread and to build the Picasso
     * instance.
     */
    public PrivateChannelAdapter(Activity context) {
        mContext = context;
    }

    /**
     * The placeholder flag overrides the position: while it is set every position reports
     * TYPE_FOOTER, and onBindViewHolder binds nothing for those holders.
     */
    @Override
    public int getItemViewType(int position) {
        if (mShowNoDataView) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    /**
     * Keeps the list by reference and counts pinned entries, meaning a non-null top order above
     * zero; for example top orders null, 3, 0 and 1 give a topCount of 2. The list must not be
     * null, and no refresh is triggered here, so callers must notify the RecyclerView themselves.
     */
    public void setData(List<ChanInfo> list) {
        mData = list;
        topCount = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTop_order() != null && list.get(i).getTop_order() > 0) {
                topCount++;
            }
        }
    }

    /**
     * Records the selected channel and rebinds one position; because only the two-argument
     * onBindViewHolder is overridden, the true payload still leads to a full rebind of that row,
     * avatar request included.
     */
    public synchronized void setItemClickFlag(Integer selectedChanId, int position) {
        this.selectedChanId = selectedChanId;
        notifyItemChanged(position, true);
    }

    /**
     * The no-data view gets explicit match-parent width and wrap-content height after inflation.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View news = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ldle_channel, parent, false);
            ItemViewHolder itemViewHolder = new ItemViewHolder(news);
            holder = itemViewHolder;
        } else {
            View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_data, parent, false);
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            footer.setLayoutParams(param);
            holder = new FooterViewHolder(footer);
        }
        return holder;
    }

    /**
     * Only channel rows are bound. The expand listener is replaced on every bind because the
     * position it captures must match the row now shown, and the arrow rotation is set straight
     * from expandState so a recycled view does not keep another row's angle.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            final ChanInfo chanInfo = mData.get(position);
            if (chanInfo != null) {
                // The identifier follows a fixed prefix, and user counts read as online count, a
                // slash, then the total with a suffix; for example 3 online of 10 shows "3/" and
                // "10人".
                itemViewHolder.tv_channel_num.setText(String.valueOf("频道号" + chanInfo.getIdentifier()));
                itemViewHolder.tv_private_channel_name.setText(chanInfo.getName());
                itemViewHolder.tv_private_currentUserOnline.setText(chanInfo.getOnlineUserSum() + "/");
                itemViewHolder.tv_private_onlineUserSum.setText(chanInfo.getUserSum() + "人");
                // The pin action's label follows the pinned state: pinned rows offer to unpin, the
                // rest offer to pin.
                if (mData.get(position).getTop_order() != null && mData.get(position).getTop_order() > 0) {
                    itemViewHolder.tv_item_totop.setText("取消置顶");
                    changeItemBackgroud(itemViewHolder, position);
                } else {
                    itemViewHolder.tv_item_totop.setText("置顶");
                    changeItemBackgroud(itemViewHolder, position);
                }
            }
            // Starts the asynchronous avatar load, which tags the image view first so a late reply
            // can be matched to the row.
            getChannelPic(itemViewHolder, position);
            itemViewHolder.expandableLayout.setInRecyclerView(true);
            // A position never opened reads false from the sparse array, so rows start collapsed.
            itemViewHolder.expandableLayout.setExpanded(expandState.get(position));
            itemViewHolder.expandableLayout.setListener(
                    new ExpandableLayoutListenerAdapter() {
                        @Override
                        public void onPreOpen() {
                            // The arrow turns to 180 degrees as the area opens, and the new state
                            // is stored under this position so rebinding keeps it.
                            CommonUtils.createRotateAnimator(itemViewHolder.buttonLayout, 0f, 180f).start();
                            expandState.put(position, true);
                        }

                        @Override
                        public void onPreClose() {
                            CommonUtils.createRotateAnimator(itemViewHolder.buttonLayout, 180f, 0f).start();
                            expandState.put(position, false);
                        }
                    }
            );
            itemViewHolder.buttonLayout.setRotation(expandState.get(position) ? 180f : 0f);
            itemViewHolder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickButton(itemViewHolder.expandableLayout);
                }
            });
            changeItemBackgroud(itemViewHolder, position);
        }
    }

    /**
     * The avatar view is tagged with the channel identifier before the request. A reply with code
     * 0 is used only if that tag still equals the identifier; if the holder was rebound to another
     * channel meanwhile, the reply goes to the error log branch just like a non-zero code. A
     * failure to send the request is logged in onHttpError.
     */
    private void getChannelPic(final ItemViewHolder itemViewHolder, final int position) {
        final Integer identifier = mData.get(position).getIdentifier();
        itemViewHolder.iv_item_avatar2.setTag(identifier);
        G7AutoVoiceService.UsrInfoService.getCacheUsrFisrt(identifier, 1, 4, new G7AutoVoiceHttpListener<UsrPageResponseHelper>() {
            @Override
            public void onHttpSuccess(UsrPageResponseHelper usrPageResponseHelper) {
                if (usrPageResponseHelper.getCode() == 0 && identifier.equals(itemViewHolder.iv_item_avatar2.getTag())) {
                    setChannelAvatar(usrPageResponseHelper, itemViewHolder);
                } else {
                    //返回错误码，请求失败
                    Logger.e("onHttpErrorCode=====" + usrPageResponseHelper.getCode() + " msg:" + usrPageResponseHelper.getMessage());

                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                //请求发送异常
                Logger.e("onHttpError=====" + e.toString());
            }
        });
    }

    /**
     * Each member's picture reference is decoded with CommonUtils.decodePic, then every image is
     * loaded with Picasso's blocking get on a new thread, since get may not run on the main
     * thread. Loads that throw are printed and skipped, so fewer bitmaps than members can result.
     * The composite comes from ChannelUtils.getChannelAvatar, but when exactly one bitmap loaded
     * that bitmap is shown as it is.
     */
    private void setChannelAvatar(UsrPageResponseHelper usrPageResponseHelper, final ItemViewHolder itemViewHolder) {
        final List<String> listUserPic = new ArrayList();
        final List<UsrInfo> data = usrPageResponseHelper.getData().getResult();
        // The tag captured now is compared with the current tag on the UI thread to skip holders
        // recycled while the images loaded.
        final Object shownChannel = itemViewHolder.iv_item_avatar2.getTag();

        for (int i = 0; i < data.size(); i++) {
            String decodePic = CommonUtils.decodePic(data.get(i).getExtraInfo().getPic());
            listUserPic.add(decodePic);
        }
        if (picasso == null) {
            picasso = PicassoUtils.getPicasso(mContext);
        }
        // Runs off the main thread because each Picasso get waits for the download.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> bitmapList = new ArrayList<>();
                Bitmap b;
                for (String decodePic : listUserPic) {
                    try {
                        b = picasso.load(decodePic).get();
                        if (b != null) {
                            bitmapList.add(b);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                final Bitmap result = ChannelUtils.getChannelAvatar(bitmapList, 200, 200);
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a holder tagged 42 when loading began and rebound to 57 before
                        // this runs keeps its newer image, since 42 no longer equals the tag.
                        if (!shownChannel.equals(itemViewHolder.iv_item_avatar2.getTag())) {
                            return;
                        }
                        itemViewHolder.iv_item_avatar2.setImageBitmap(bitmapList.size() == 1 ? bitmapList.get(0) : result);

                    }
                });
            }
        }).start();

    }

    /**
     * Tapping the remembered row toggles it open or shut. Tapping another row collapses the
     * remembered one if it is open, expands the tapped one and remembers it instead. The first tap
     * after construction or after collapseItem simply expands and remembers.
     */
    private void onClickButton(final ExpandableLayout expandableLayout) {
        if (lastLayout != null) {
            if (lastLayout.equals(expandableLayout)) {
                if (lastLayout.isExpanded()) {
                    lastLayout.collapse();
                } else {
                    lastLayout.expand();
                }
            } else {
                if (lastLayout.isExpanded()) {
                    lastLayout.collapse();
                }
                expandableLayout.expand();
                lastLayout = expandableLayout;
            }
        } else {
            lastLayout = expandableLayout;
            expandableLayout.expand();
        }


    }

    /**
     * Collapses the remembered row and forgets it, so the next arrow tap starts from the first-tap
     * case in onClickButton.
     */
    public void collapseItem() {
        if (lastLayout != null) {
            lastLayout.collapse();
            lastLayout = null;
        }
    }

    /**
     * Does not notify the RecyclerView; callers refresh after changing it.
     */
    public void setIsshowNoDataView(boolean isShowNoDataView) {
        mShowNoDataView = isShowNoDataView;
    }

    /**
     * Data rows plus one when the placeholder is shown; for example 3 items with the flag on give
     * 4, and null data with the flag off gives 0.
     */
    @Override
    public int getItemCount() {
        int begin;
        if (mShowNoDataView)
            begin = 1;
        else
            begin = 0;
        if (mData != null)
            begin += mData.size();
        return begin;
    }

    /**
     * Each callback receives the holder's position at tap time; onToTopClick, onToMoreClick and
     * onShareClick come from the buttons in the expandable area and onItemClick from the row
     * itself.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onToTopClick(int position);

        void onToMoreClick(int position);

        void onShareClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    /**
     * Holder for the no-data row, which has no views to bind.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View footer) {
            super(footer);
        }
    }

    /**
     * Synchronized on the adapter, the same lock setTopCount and setItemClickFlag use.
     */
    public synchronized int getTopCount() {
        return this.topCount;
    }

    public synchronized void setTopCount(int count) {
        this.topCount = count;
    }

    /**
     * Finds every row view once at creation and routes taps on the three action buttons and on the
     * row through one onClick.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textView;
        public ExpandableLinearLayout expandableLayout;
        public ImageButton buttonLayout;
        private final LinearLayout ll_share;
        private final LinearLayout ll_totop;
        private final LinearLayout ll_more;
        private final RelativeLayout rl_root_view;
        private final TextView tv_item_totop;
        private final ImageView iv_item_avatar2;
        private final TextView tv_channel_num;
        private final TextView tv_private_channel_name;
        private final TextView tv_private_currentUserOnline;
        private final TextView tv_private_onlineUserSum;

        public ItemViewHolder(View v) {
            super(v);
            textView = (TextView) v.findViewById(R.id.textView);
            expandableLayout = (ExpandableLinearLayout) v.findViewById(R.id.expandableLayout);
            buttonLayout = (ImageButton) v.findViewById(R.id.iv_item_arrow);
            ll_share = (LinearLayout) v.findViewById(R.id.ll_share);
            ll_totop = (LinearLayout) v.findViewById(R.id.ll_totop);
            ll_more = (LinearLayout) v.findViewById(R.id.ll_more);
            rl_root_view = (RelativeLayout) v.findViewById(R.id.rl_root_view);
            tv_item_totop = (TextView) v.findViewById(R.id.tv_item_totop);
            iv_item_avatar2 = (ImageView) v.findViewById(R.id.iv_item_avatar2);
            tv_channel_num = (TextView) v.findViewById(R.id.tv_channel_num);
            tv_private_channel_name = (TextView) v.findViewById(R.id.tv_private_channel_name);
            tv_private_currentUserOnline = (TextView) v.findViewById(R.id.tv_private_currentUserOnline);
            tv_private_onlineUserSum = (TextView) v.findViewById(R.id.tv_private_onlineUserSum);

            // The holder listens on the three buttons and on the root view, so onClick dispatches
            // by view id.
            ll_share.setOnClickListener(this);
            ll_totop.setOnClickListener(this);
            ll_more.setOnClickListener(this);
            v.setOnClickListener(this);
        }


        /**
         * Button ids are checked first; any other view falls to onItemClick, which also stores the
         * position in currentClickPosition. Only that last branch tests the listener for null, so
         * it has to be set before the action buttons are tapped.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_totop) {
                mOnItemClickListener.onToTopClick(getPosition());
            } else if (v.getId() == R.id.ll_more) {
                mOnItemClickListener.onToMoreClick(getPosition());
            } else if (v.getId() == R.id.ll_share) {
                mOnItemClickListener.onShareClick(getPosition());
            } else if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, getPosition());
                currentClickPosition=getPosition();
            }
        }
    }

    /**
     * Chooses one of four colour schemes from two tests: pinned (positive top order) and selected
     * (identifier equals selectedChanId). Selected rows get the same highlight whether pinned or
     * not, while unselected pinned rows get a gray background and unselected unpinned rows a white
     * one. Every branch sets the background, four text colours and the arrow icon, which a
     * recycled holder needs so none of the previous row's scheme is left over.
     */
    private void changeItemBackgroud(ItemViewHolder holder, int position) {
        if (mData.get(position).getTop_order() != null && mData.get(position).getTop_order() > 0) {
            // With selectedChanId 42, an entry with identifier 42 gets the highlight and one with
            // 43 gets the gray scheme.
            if (selectedChanId != null && selectedChanId.intValue() == mData.get(position).getIdentifier().intValue()) {
                holder.rl_root_view.setBackgroundColor(ContextCompat.getColor(G7Application.getInstance(), R.color.item_click_bgcolor));
                holder.tv_private_channel_name.setTextColor(ContextCompat.getColor(G7Application.getInstance(), R.color.item_click_channelnamenamecolor));
                holder.tv_channel_num.setTextColor(ContextCompat.getColor(G7Application.getInstance(), R.color.item_click_channelnamenamecolor));
                holder.tv_private_currentUserOnline.setTextColor(ContextCompat.getColor(G7Application.getInstance(), R.color.item_click_channelnamenamecolor));
                holder.tv_private_onlineUserSum.setTextColor(ContextCompat.getColor(G7Application.getInstance(), R.color.item_click_channelnamenamecolor));
                holder.buttonLayout.setImageResource(R.mipmap.list_arrow_select_1);
            } else {
                holder.rl_root_view.setBackgroundColor(ContextCompat.getColor(G7Application.getInstance(), R.color.gray_background));
                holder.tv_private_channel_name.setTextColor(ContextCompat.getColor(G7Application.getInstance(), R.color.back_font));
                holder.tv_channel_num.setTextColor(ContextCompat.getColor(G7Application.getInstance(), R.color.item_noclick_channelidcolor));
                holder.tv_private_currentUserOnline.setTextColor(ContextCompat.getColor(G7Application.getInstance(), R.color.item_noclick_channelidcolor));
                holder.tv_private_onlineUserSum.setTextColor(ContextCompat.getColor(G7Application.getInstance(), R.color.item_noclick_channelidcolor));
                holder.buttonLayout.setImageResource(R.mipmap.list_arrow_normal_1);
            }
        } else {
            // Same selection test as for pinned rows, so pinning changes only the unselected
            // colours.
            if (selectedChanId != null && selectedChanId.intValue() == mData.get(position).getIdentifier().intValue()) {
                holder.rl_root_view.setBackgroundColor(ContextCompat.getColor(G7Application.getInstance(), R.color.item_click_bgcolor));
                holder.tv_private_channel_name.setTextColor(ContextCompat.getColor(G7Application.getInstance(), R.color.item_click_channelnamenamecolor));
                holder.tv_channel_num.setTextColor(ContextCompat.getColor(G7Application.getInstance(), R.color.item_click_channelnamenamecolor));
                holder.tv_private_currentUserOnline.setTextColor(ContextCompat.getColor(G7Application.getInstance(), R.color.item_click_channelnamenamecolor));
                holder.tv_private_onlineUserSum.setTextColor(ContextCompat.getColor(G7Application.getInstance(), R.color.item_click_channelnamenamecolor));
                holder.buttonLayout.setImageResource(R.mipmap.list_arrow_select_1);
            } else {
                holder.rl_root_view.setBackgroundColor(ContextCompat.getColor(G7Application.getInstance(), R.color.white));
                holder.tv_private_channel_name.setTextColor(ContextCompat.getColor(G7Application.getInstance(), R.color.item_noclick_channelnamenamecolor));
                holder.tv_channel_num.setTextColor(ContextCompat.getColor(G7Application.getInstance(), R.color.item_noclick_channelidcolor));
                holder.tv_private_currentUserOnline.setTextColor(ContextCompat.getColor(G7Application.getInstance(), R.color.item_noclick_channelidcolor));
                holder.tv_private_onlineUserSum.setTextColor(ContextCompat.getColor(G7Application.getInstance(), R.color.item_noclick_channelidcolor));
                holder.buttonLayout.setImageResource(R.mipmap.list_arrow_normal_1);
            }
        }
    }


}
