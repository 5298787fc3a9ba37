/*
 * Sends a fixed web-page link to one social platform through the Umeng share SDK, with the
 * caller's title and description and the share_iv image as thumbnail. share builds the UMWeb card
 * and the ShareAction in one call. shareBoardlistener builds the same card from the static
 * mContext, mTitle and mDescription fields when a share-board platform is tapped. Both report
 * through umShareListener, which reacts only to errors.
 */
package com.g7.auto.util;

import android.app.Activity;
import android.widget.Toast;

import com.g7.auto.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * 友盟分享
 */
public class UMShareUtils {

    /**
     * Read by shareBoardlistener; share uses its own parameter of the same name instead, so
     * calling share does not set this field.
     */
    private static Activity mContext;

    private static String mTitle;

    private static String mDescription;


    /**
     * 分享网页链接的方法
     * */
    public static void share(Activity mContext, SHARE_MEDIA shareMedia, String title, String description) {
        UMImage image = new UMImage(mContext, R.mipmap.share_iv);//资源文件
        UMWeb web = new UMWeb("http://share.example/home/");
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(description);//描述
        new ShareAction(mContext).setPlatform(shareMedia)
                .withMedia(web)
                .setCallback(umShareListener)
                .share();
    }


    /**
     * 友盟的分享回调方法
     */
    private static UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // Only onError shows anything; start, success and cancel pass silently.
            ToastUtil.show("分享失败，请重试");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    /**
     * 友盟自定义分享面板的点击监听方法
     */
    private static ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // A null SHARE_MEDIA marks a custom board button rather than a platform, and only the
            // one with keyword umeng_sharebutton_custom reacts.
            if (share_media == null) {
                if (snsPlatform.mKeyword.equals("umeng_sharebutton_custom")) {
                    Toast.makeText(mContext, "add button success", Toast.LENGTH_LONG).show();
                }
            } else {
                // Everything below mirrors share, with the static fields in place of its
                // parameters.
                UMShareAPI umShareAPI = UMShareAPI.get(mContext);
                umShareAPI.isInstall(mContext, share_media);

                UMImage image = new UMImage(mContext, R.mipmap.share_iv);//资源文件
                UMWeb web = new UMWeb("http://share.example/home/");
                web.setTitle(mTitle);//标题
                web.setThumb(image);  //缩略图
                web.setDescription(mDescription);//描述
                new ShareAction(mContext).setPlatform(share_media)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
            }
        }
    };
}
