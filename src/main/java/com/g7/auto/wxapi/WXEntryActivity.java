package com.g7.auto.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信的回调页面
 */
public class WXEntryActivity extends WXCallbackActivity {
}
