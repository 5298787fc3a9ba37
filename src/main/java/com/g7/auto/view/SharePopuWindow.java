/*
 * Bottom sheet that sends either a voice channel invitation or an app invitation through the Umeng
 * share targets WeChat, WeChat Moments, QQ, email and SMS. The constructor inflates the layout,
 * routes every entry to this class's onClick and builds an inner PopupWindow, which is the window
 * actually displayed. No method here displays the PopupWindow this class extends.
 * showShareChannelDialog or showShareAppDialog opens the inner window at the bottom and records
 * shareType. onClick then reads shareType to pick the title string and the text built by
 * ShareTextUtils.
 */
package com.g7.auto.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.g7.auto.R;
import com.g7.auto.util.ShareTextUtils;
import com.g7.auto.util.SharedPreferencesUtils;
import com.g7.auto.util.UMShareUtils;
import com.g7.auto.voice.sdk.vo.ChanInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享语音频道或app
 */

public class SharePopuWindow extends PopupWindow implements View.OnClickListener {
    private View shareView;
    private PopupWindow sharePopuwindow;
    //1  语音频道  2  APP
    private int shareType = 0;
    private Activity mContext;
    /**
     * Set only by showShareChannelDialog and read when building channel text; it stays null if
     * only the app sheet has been opened.
     */
    private ChanInfo mChanInfo;

    public SharePopuWindow(Activity mContext) {
        super(mContext);
        this.mContext = mContext;
        initView(mContext);
    }

    private void initView(Context context) {
        shareView = View.inflate(context, R.layout.popu_share_view, null);
        //微信朋友圈
        shareView.findViewById(R.id.tv_share_weixin_friend).setOnClickListener(this);
        //取消
        shareView.findViewById(R.id.tv_share_cancel).setOnClickListener(this);
        //微信
        shareView.findViewById(R.id.tv_share_weixin).setOnClickListener(this);
        // 邮箱
        shareView.findViewById(R.id.tv_share_email).setOnClickListener(this);
        // 短信
        shareView.findViewById(R.id.tv_share_sms).setOnClickListener(this);
        // qq
        shareView.findViewById(R.id.tv_share_QQ).setOnClickListener(this);

        // initView runs once, from the constructor, so the field is still null here and a single
        // inner popup is created.
        if (sharePopuwindow == null) {
            sharePopuwindow = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sharePopuwindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            sharePopuwindow.setAnimationStyle(R.style.sharepop_anim_style);
            // With outside touch, focus and the white background set above, a tap outside the
            // popup or the back key closes it.
            sharePopuwindow.setOutsideTouchable(true);
            sharePopuwindow.setFocusable(true);
        }

    }

    /**
     * 分享语音频道
     */
    public void showShareChannelDialog(View isShowPoint, ChanInfo chanInfo) {
        this.mChanInfo = chanInfo;
        // A call made while the popup is already open does not reopen it. It still replaces the
        // channel and sets shareType to 1, so the next tap shares the new channel.
        if (sharePopuwindow != null && !sharePopuwindow.isShowing()) {
            showDialog(isShowPoint);
        }
        shareType = 1;
    }

    /**
     * 分享app
     */
    public void showShareAppDialog(View isShowPoint) {
        if (sharePopuwindow != null && !sharePopuwindow.isShowing()) {
            showDialog(isShowPoint);
        }
        shareType = 2;
    }

    private void showDialog(View isShowPoint) {
        // The anchor view only supplies the window; the sheet sits at the bottom with no offset.
        sharePopuwindow.showAtLocation(isShowPoint, Gravity.BOTTOM, 0, 0);
    }

    private void dismissShareDialog() {
        if (sharePopuwindow != null) {
            sharePopuwindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Each share entry checks shareType. A value of 1 sends the private channel title with
        // ShareTextUtils channel text built from mChanInfo; any other value sends the app title
        // and app text. Only the cancel entry dismisses the popup.
        switch (v.getId()) {

            case R.id.tv_share_weixin://微信
                if (shareType == 1) {
                    UMShareUtils.share(mContext, SHARE_MEDIA.WEIXIN, mContext.getString(R.string.share_private_channel_title),
                            ShareTextUtils.getShareChannelText(mContext, mChanInfo));
                } else {
                    UMShareUtils.share(mContext, SHARE_MEDIA.WEIXIN, mContext.getString(R.string.share_app_title),
                            ShareTextUtils.getShareAppText(mContext));
                }
                break;
            case R.id.tv_share_weixin_friend://微信朋友圈
                if (shareType == 1) {
                    UMShareUtils.share(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, mContext.getString(R.string.share_private_channel_title),
                            ShareTextUtils.getShareChannelText(mContext, mChanInfo));
                } else {
                    UMShareUtils.share(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, mContext.getString(R.string.share_app_title),
                            ShareTextUtils.getShareAppText(mContext));
                }
                break;
            case R.id.tv_share_QQ://qq
                if (shareType == 1) {
                    UMShareUtils.share(mContext, SHARE_MEDIA.QQ, mContext.getString(R.string.share_private_channel_title),
                            ShareTextUtils.getShareChannelText(mContext, mChanInfo));
                } else {
                    UMShareUtils.share(mContext, SHARE_MEDIA.QQ, mContext.getString(R.string.share_app_title),
                            ShareTextUtils.getShareAppText(mContext));
                }
                break;
            case R.id.tv_share_email://邮箱
                if (shareType == 1) {
                    UMShareUtils.share(mContext, SHARE_MEDIA.EMAIL, mContext.getString(R.string.share_private_channel_title),
                            ShareTextUtils.getShareChannelText(mContext, mChanInfo));
                } else {
                    UMShareUtils.share(mContext, SHARE_MEDIA.EMAIL, mContext.getString(R.string.share_app_title),
                            ShareTextUtils.getShareAppText(mContext));
                }
                break;
            case R.id.tv_share_sms://短信
                if (shareType == 1) {
                    UMShareUtils.share(mContext, SHARE_MEDIA.SMS, mContext.getString(R.string.share_private_channel_title),
                            ShareTextUtils.getShareChannelText(mContext, mChanInfo));
                } else {
                    UMShareUtils.share(mContext, SHARE_MEDIA.SMS, mContext.getString(R.string.share_app_title),
                            ShareTextUtils.getShareAppText(mContext));
                }
                break;
            case R.id.tv_share_cancel:
                dismissShareDialog();
                break;
        }
    }

    /**
     *短信内容
     * 我是xx， 邀请您加入【xx】车队频道（频道号：xxx， 口令：xxx]），点击***接受邀请。",
     */
    private String getShareChannelText() {
        // The display name prefers the stored "name" and falls back to "nickname", both defaulting
        // to empty. For example, name "" with nickname "X" gives "X", and two empty values give an
        // empty name.
        String realName = SharedPreferencesUtils.getData(mContext, "name", "");
        String nickName = SharedPreferencesUtils.getData(mContext, "nickname", "");
        String fullName = "";
        if (realName != null && !realName.isEmpty()) {
            fullName = realName;
        } else {
            fullName = nickName;
        }

        // mChanInfo must already be set, which only showShareChannelDialog does. The password is
        // appended only when it is non-empty: "1234" gives the suffix "，口令：1234", while null or ""
        // adds nothing.
        String cmd = mChanInfo.getPassword();
        String cmdTemp = "";
        if (cmd != null && !cmd.isEmpty()) {
            cmdTemp = "，口令：" + cmd;
        }

        /*分享文本
                我是xx， 邀请您加入【xx】车队频道（频道号：xxx， 口令：xxx]），点击***接受邀请。",
                        */
                        String shareDes = String.format("我是%s，邀请您加入%s车队频道（频道号：%d%s），点击%s接受邀请。",
                        fullName, mChanInfo.getName(), mChanInfo.getIdentifier(),cmdTemp,"");

                        // The format fills in the name, the channel name, the identifier through
                        // %d and the password suffix. The last %s receives an empty string, so
                        // nothing appears between 点击 and 接受邀请.
                        return shareDes;
        }


        /**
         * Uses the same real-name-then-nickname choice as the channel text and places it in a
         * fixed sentence; it reads no channel data, so mChanInfo may be null.
         */
        private String getShareAppText() {
                String realName = SharedPreferencesUtils.getData(mContext, "name", "");
                String nickName = SharedPreferencesUtils.getData(mContext, "nickname", "");
                String fullName = "";
                if (realName != null && !realName.isEmpty()) {
                    fullName = realName;
                }else {
                    fullName = nickName;
                }

        /*分享app
        一个人开车很无趣，我是xxx，分享g7对讲给你，一路走，一路聊，点击下载。
                        */
        String shareDes = String.format("一个人开车很无趣，我是%s，分享g7对讲给你，一路走，一路聊，点击下载",
                fullName);

        return shareDes;
        }
}
