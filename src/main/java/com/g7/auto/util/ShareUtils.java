/*
 * Opens a Umeng share action for text, an image, a web link, or text with an image. Each public
 * overload forwards to one private builder. That builder attaches only the parts it is given,
 * registers a callback that ignores every share event, and starts sharing.
 */
package com.g7.auto.util;

import android.app.Activity;

import com.g7.auto.net.android.util.StringUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享工具类
 */

public class ShareUtils {

    public static void share(Activity activity, UMWeb umWeb) {
        share(activity, null, null, umWeb);
    }

    public static void share(Activity activity, UMImage umImage) {
        share(activity, null, umImage, null);
    }

    public static void share(Activity activity, String shareText) {
        share(activity, shareText, null, null);
    }

    public static void share(Activity activity, String shareText, UMImage umImage) {
        share(activity, shareText, umImage, null);
    }

    private static void share(Activity activity, String shareText, UMImage umImage, UMWeb umWeb) {
        final ShareAction share = new ShareAction(activity);
        // Text is attached only when StringUtil.isNotEmpty accepts it.
        if (StringUtil.isNotEmpty(shareText, true)) {
            share.withText(shareText);
        }
        if (umImage != null) {
            share.withMedia(umImage);
        }
        if (umWeb != null) {
            share.withMedia(umWeb);
        }

        // All four callbacks are empty, so callers get no notice of success, failure or
        // cancellation.
        share.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
            }
        }).share();
    }
}
