/*
 * Hosts a `WebViewFragment` built from the URL and title passed as intent extras. It also serves
 * as the fragment host for `push` and `pop`. Back either closes the activity at once or asks for a
 * second press, depending on whether `BaseFragment` reports a current fragment.
 */
package com.ralledex.app.fushibao.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.config.Data;
import com.ralledex.app.fushibao.fragment.BaseFragment;
import com.ralledex.app.fushibao.fragment.WebViewFragment;

public class WebViewActivity extends AppCompatActivity implements BaseFragment.OnFragmentListener {
    /**
     * Extra keys callers must put in the intent; `onCreate` reads both from `getExtras()`, so an
     * intent without extras fails there.
     */
    public static final String URL_BUNDLE = "bundle_url";
    public static final String PAGE_TITLE = "page_title";
    protected boolean isExit = false;
    protected int SYSTEM_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);

        Bundle data = getIntent().getExtras();
        String url = data.getString(URL_BUNDLE);
        String title = data.getString(PAGE_TITLE);

        Data.DataItem item = new Data.DataItem();
        item.title = title;
        item.url = url;
        WebViewFragment fragment = WebViewFragment.newInstance(item);
        push(fragment);
    }

    @Override
    public void push(Fragment fragment) {
        // Uses `add`, not `replace`, so pushed fragments stack in the container. Pushing also
        // clears a pending exit.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        isExit = false;
    }

    @Override
    public void pop(Fragment fragment) {
        // Closes the whole activity whatever fragment is passed.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With `SYSTEM_CODE` at its default 0 this branch handles every Back press.
        if (keyCode == KeyEvent.KEYCODE_BACK && SYSTEM_CODE != 1) {
            if (BaseFragment.getCurrentFragment() != null) {
                finish();
                return true;
            } else {
                return changeStatus();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Same two-press exit as the tab activity: the first call shows the toast and sets `isExit`,
     * and the next one finishes.
     */
    protected boolean changeStatus() {
        boolean result = false;
        if (isExit) {
            finish();
            result = true;
        } else {
            Toast.makeText(this, "再按一次退出App", Toast.LENGTH_SHORT).show();
            isExit = true;
        }
        return result;
    }
}
