/*
 * Main tabbed screen. When created, it enables web content debugging in debuggable builds and
 * reports the push client id to the server. Tab clicks replace the container's fragment with one
 * chosen by tab id. Child fragments call push to stack a fragment on top and pop to remove it, and
 * the back key also pops. Analytics sessions follow onResume and onPause.
 */
package com.ralledex.app.fushibao.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.ralledex.app.fushibao.FinanceApp;
import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.config.Config;
import com.ralledex.app.fushibao.config.Data;
import com.ralledex.app.fushibao.fragment.BaseFragment;
import com.ralledex.app.fushibao.fragment.HomeFragment;
import com.ralledex.app.fushibao.fragment.LoanFragment;
import com.ralledex.app.fushibao.fragment.WebViewFragment;
import com.ralledex.app.fushibao.http.HttpRequest;
import com.ralledex.app.fushibao.http.HttpRequestListener;
import com.ralledex.app.fushibao.model.ConfigBean;
import com.ralledex.app.fushibao.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends TabBaseActivity implements BaseFragment.OnFragmentListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only a debuggable build opens its web views to an attached debugger.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        super.onCreate(savedInstanceState);
        // The push id is reported each time this activity is created, after the base class has
        // finished its setup.
        upPushCode();
    }

    @Override
    public void onTabClicked(int tabID, int category) {

        Fragment fragment = null;
        // Category 0 falls back to 2 and any other value passes through, so 0 opens category 2 and
        // 5 opens 5.
        if (TAB_LOAN == tabID) {
            fragment = LoanFragment.newInstance(category == 0 ? 2 : category);
        } else if (TAB_ASSISTANT == tabID) {
            Data.DataItem item = new Data.DataItem();
            // Reads the config that SplashActivity.loadConfig stored; a null config would throw
            // NullPointerException here.
            ConfigBean configBean = FinanceApp.getApp().getConfig();
            item.opt = false;
            item.url = configBean.getBtn_helper_url();
            fragment = WebViewFragment.newInstance(item);
        } else if (TAB_ME == tabID) {
            Data.DataItem item = new Data.DataItem();
            ConfigBean configBean = FinanceApp.getApp().getConfig();
            item.url = configBean.getBtn_my_url();
            item.opt = false;
            fragment = WebViewFragment.newInstance(item);
        } else {
            // Clicking a home item switches to the loan tab with that item's category.
            fragment = HomeFragment.newInstance(this);
            HomeFragment homeFragment = (HomeFragment) fragment;
            homeFragment.setOnItemClickedListener(new HomeFragment.ItemClickedListener() {
                @Override
                public void onItemClicked(int category) {
                    onTabSwitch(R.id.TabLoan, category);
                }
            });
        }
        // replace discards every fragment in the container, including any pushed on top of the
        // current tab.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    private void upPushCode() {
        String mCode = PushManager.getInstance().getClientid(this);
        // Only an empty id is swapped for the placeholder text; a null id is sent unchanged.
        if (mCode != null && mCode.isEmpty()) {
            mCode = "need_to_re_generate_push_code";
        }
        final String code = mCode;

        Map<String, String> params = new HashMap<String, String>();
        params.put("os_type", String.valueOf(Config.Device.OS_TYPE));
        // did is the device id that SplashActivity saved after registration.
        params.put("did", String.valueOf(PreferenceUtils.getInt(Config.PREF_DID)));
        params.put("pushcode", code);

        // Only success is handled here, with a log line.
        HttpRequest.post(Config.Api.PUSH_CODE, params, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                Log.d("个推服务", code + "注册成功");
            }
        });
    }

    @Override
    public void push(Fragment fragment) {
        // Using add rather than replace leaves the fragment below in place, so pop can reveal it
        // again.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, fragment)
                .commit();
        isExit = false;
    }

    @Override
    public void pop(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        // Clears the shared current-fragment reference, so the next back press goes to
        // changeStatus unless another fragment sets it.
        BaseFragment.resetCurrentFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Unless SYSTEM_CODE is 1, back pops the current fragment if one is set and otherwise lets
        // changeStatus decide the result. Other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && SYSTEM_CODE != 1) {
            if (BaseFragment.getCurrentFragment() != null) {
                pop(BaseFragment.getCurrentFragment());
            } else {
                flag = changeStatus();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
