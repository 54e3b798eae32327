package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Stand-in for Umeng's share SDK WeChat callback screen, which no registry serves: a plain Activity.
 */
public class WXCallbackActivity extends Activity {
}
