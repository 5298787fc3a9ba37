/*
 * Stand-in for UMeng Share's UMShareAPI: sign-in with WeChat is not rebuilt. The WeChat identity
 * the stand-in answers with is a setting of the stand-in, the system properties umeng.weixin.uid,
 * umeng.weixin.name and umeng.weixin.icon; without a uid it answers that WeChat is not installed.
 * Callbacks arrive on the main thread, after the call returns, as the real SDK's do.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    /** Whether the platform's app is there: WeChat is when an identity is set. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return platform != SHARE_MEDIA.WEIXIN && platform != SHARE_MEDIA.WEIXIN_CIRCLE
                || System.getProperty("umeng.weixin.uid") != null;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        final String uid = System.getProperty("umeng.weixin.uid");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (uid == null || platform != SHARE_MEDIA.WEIXIN) {
                    listener.onError(platform, 2, new IllegalStateException("WeChat is not installed"));
                    return;
                }
                Map<String, String> data = new HashMap<>();
                data.put("uid", uid);
                data.put("screen_name", System.getProperty("umeng.weixin.name", "微信用户"));
                data.put("iconurl", System.getProperty("umeng.weixin.icon", ""));
                listener.onComplete(platform, 2, data);
            }
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 1, new HashMap<String, String>());
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
