/*
 * Handles the account detail screen: it uploads a new avatar to the account service, and it checks
 * or sets up WeChat binding through the social SDK and RequestDataUtils.isAuthFirst. Results reach
 * the attached MineDetailActivity through getView(). Every callback checks getView() for null,
 * because the screen may have detached before the async answer arrives. The WeChat flow chains two
 * async calls: it fetches the platform profile, then runs isAuthFirst on its uid. A first-time
 * authorization opens BindingPhoneActivity and stores authid and source in shared preferences, and
 * isBindDingWeiXin and checkIsBindingWeixin later read those keys back to repeat the check.
 */
package com.g7.auto.mine.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.g7.auto.application.G7Application;
import com.g7.auto.base.BasePresent;
import com.g7.auto.manager.OnHttpResponseListenerImpl;
import com.g7.auto.mine.activity.BindingPhoneActivity;
import com.g7.auto.mine.activity.MineDetailActivity;
import com.g7.auto.net.android.DenebRequest;
import com.g7.auto.net.android.OnHttpResponseListener;
import com.g7.auto.net.android.model.Parameter;
import com.g7.auto.util.Logger;
import com.g7.auto.util.RequestDataUtils;
import com.g7.auto.util.SharedPreferencesUtils;
import com.g7.auto.util.ToastUtil;
import com.g7.auto.view.LoadingDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MineDetailPresenter extends BasePresent<MineDetailActivity> {


    /**
     * 上传头像
     */
    public void uploadPic(String userId, String avatarUrl) {
        final List<Parameter> paramList = new ArrayList<>();
        paramList.add(new Parameter("userId", userId));
        paramList.add(new Parameter("avatarUrl", avatarUrl));
        // Only success reaches the view, as uploadPicSuccess; an HTTP error shows a toast and
        // never notifies the view, so the screen gets no failure callback.
        DenebRequest.I.call("g7auto-account.Account.updateUserAvatar", paramList, new OnHttpResponseListenerImpl(new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int actionCode, Object data) {
                if (getView() != null) {
                    getView().uploadPicSuccess();
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception data) {
                ToastUtil.show("头像上传失败，请重新上传");
            }
        }));
    }



    /**
     * 验证授权是否
     */
    public boolean checkIsBindingWeixin(Activity mContext) {

        // The dialog is opened before the async check, and both listener callbacks below dismiss
        // it, so it closes whether the check succeeds or fails.
        LoadingDialog.showDialogForLoading(mContext);

        // These are the keys that login saves after a first-time authorization; if login has not
        // stored them yet, they fall back to empty strings.
        Context appContext = G7Application.getInstance();
        String authid = SharedPreferencesUtils.getData(appContext, "authid", "");
        String source = SharedPreferencesUtils.getData(appContext, "source", "");

        RequestDataUtils.isAuthFirst(authid, source, new RequestDataUtils.ongetAuthFirstListener() {
            @Override
            public boolean getAuthFirst(boolean isAuthFirst, Map<String, String> data) {

                Logger.e("isAuthFirst====" + isAuthFirst);
                LoadingDialog.cancelDialogForLoading();

                // The value handed back to RequestDataUtils is the same flag it passed in; this
                // listener only logs it and closes the dialog.
                return isAuthFirst;

            }

            @Override
            public void getAuthFirStFail() {
                LoadingDialog.cancelDialogForLoading();
            }
        });

        return false;

    }



    /**
     * 微信第三方登录
     *
     */
    public void login(final Activity context, SHARE_MEDIA platform, final String source) {

        // The SDK answers through exactly one of the callbacks below; onComplete supplies a map
        // whose "uid", "screen_name" and "iconurl" entries drive the rest of the flow.
        G7Application.mShareAPI.getPlatformInfo(context, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> data) {
                // Every outcome except onStart dismisses the loading dialog.
                LoadingDialog.cancelDialogForLoading();

                String authid = data.get("uid");

                // Without a uid there is nothing to check, so no request is sent and the user only
                // sees a toast.
                if (!TextUtils.isEmpty(authid)) {

                    RequestDataUtils.isAuthFirst(authid, source, new RequestDataUtils.ongetAuthFirstListener() {
                        @Override
                        public boolean getAuthFirst(boolean isAuthFirst, Map<String, String> authResult) {
                            Logger.e("isFirst====" + isAuthFirst);
                            // True means this WeChat account has not been authorized before, so
                            // the user is sent to bind a phone. False means it is already bound,
                            // so the view is told directly.
                            if (isAuthFirst) {

                                if (data == null || TextUtils.isEmpty(data.get("uid"))) {
                                    ToastUtil.show("微信授权失败，请稍后重试");
                                    return isAuthFirst;
                                }

                                // The bundle passes the WeChat nickname, avatar URL, source and
                                // uid to the binding screen. isFromRegist is false for this path.
                                Intent intent = new Intent(context, BindingPhoneActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("nick_name", data.get("screen_name"));
                                bundle.putString("iconurl", data.get("iconurl"));
                                bundle.putString("source", source);
                                bundle.putString("uid", data.get("uid"));
                                bundle.putBoolean("isFromRegist", false);
                                intent.putExtras(bundle);
                                context.startActivity(intent);

                                // The authid and source are persisted so that isBindDingWeiXin and
                                // checkIsBindingWeixin can repeat the same check later without
                                // going through the SDK again.
                                SharedPreferencesUtils.saveData(context, "weixin_avatar", data.get("iconurl"));

                                SharedPreferencesUtils.saveData(context, "authid", authid);
                                SharedPreferencesUtils.saveData(context, "source", source);

                            } else {
                                Logger.e("微信已绑定");
                                if (getView() != null) {
                                    getView().getIsBindingWeixin();
                                }
                            }
                            return isAuthFirst;
                        }

                        @Override
                        public void getAuthFirStFail() {
                            // A failed check only shows a toast; the view is not called, so its
                            // binding state stays as it was.
                            ToastUtil.show("网络无法连接，请确认后重试");
                        }
                    });

                } else {
                    ToastUtil.show("调用失败");
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Errors and cancellations are only logged; no toast is shown and the view is not
                // called.
                Logger.e("onError=====" + throwable.toString());
                LoadingDialog.cancelDialogForLoading();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Logger.e("onCancel=====");
                LoadingDialog.cancelDialogForLoading();
            }
        });
    }



    /**
     * Repeats the isAuthFirst check with the stored authid and source, and maps the result to a
     * view callback. The mapping is inverted: false (not a first authorization) means already
     * bound and calls getIsBindingWeixin, while true calls getIsNoBindingWeixin.
     */
    public void isBindDingWeiXin(Context context) {
        String authid = SharedPreferencesUtils.getData(context, "authid", "");
        String source = SharedPreferencesUtils.getData(context, "source", "");

        RequestDataUtils.isAuthFirst(authid, source, new RequestDataUtils.ongetAuthFirstListener() {
            @Override
            public boolean getAuthFirst(boolean isAuthFirst, Map<String, String> data) {

                Logger.e("isAuthFirst====" + isAuthFirst);
                if (!isAuthFirst) {
                    if (getView() != null) {
                        getView().getIsBindingWeixin();
                    }
                } else {
                    if (getView() != null) {
                        getView().getIsNoBindingWeixin();
                    }
                }

                return isAuthFirst;

            }

            // A failed request is reported as not bound, so the screen falls back to its unbound
            // state.
            @Override
            public void getAuthFirStFail() {
                if (getView() != null) {
                    getView().getIsNoBindingWeixin();
                }
            }
        });
    }


}
