/*
 * Stand-in for UMeng Share's ShareAction: sharing to another app is not rebuilt. The share is
 * written to the log (tag "UMShare": platform, title, text and link) and reported as done.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
    private String text;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    /**
     * The image is dropped in this stub; the library shares it.
     */
    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Nothing leaves the app here; the library opens the chosen platform and can also report
     * onError or onCancel.
     */
    public void share() {
        Log.i("UMShare", platform + " | " + (web == null ? "" : web.getTitle()) + " | "
                + (web == null ? text : web.getDescription()) + " | " + (web == null ? "" : web.toUrl()));
        if (listener != null) {
            listener.onStart(platform);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(platform);
                }
            });
        }
    }
}
