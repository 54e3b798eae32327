/*
 * Builds a tabbed screen whose four buttons, in the order of `tabs`, map to indexes 0 to 3 that
 * subclasses receive through `onTabClicked`. At creation it reads the app config. When the web
 * view status is 1, it hides the tab layout and shows a `SystemFragment` loaded with the
 * configured URL instead. Selecting a tab re-enables every button, disables the chosen one and
 * reports its position. While the web view mode is on, Back first walks the web history, then
 * needs two presses to close the activity.
 */
package com.ralledex.app.fushibao.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralledex.app.fushibao.FinanceApp;
import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.config.Data;
import com.ralledex.app.fushibao.fragment.SystemFragment;
import com.ralledex.app.fushibao.model.ConfigBean;

public abstract class TabBaseActivity extends AppCompatActivity {
    /**
     * Match positions in `tabs`: index 0 is Home, so Loan is 1, Assistant 2 and Me 3.
     */
    protected static final int TAB_LOAN = 1;
    protected static final int TAB_ASSISTANT = 2;
    protected static final int TAB_ME = 3;
    private static int tabs[] = new int[]{R.id.TabHome, R.id.TabLoan, R.id.TabAssistant, R.id.TabMe};
    /**
     * Copied from the config in `onSwitchListener`; 1 switches the screen into full web view mode.
     */
    protected int SYSTEM_CODE = 0;
    /**
     * Set by the first Back press in `changeStatus` so a second press closes the activity.
     */
    protected boolean isExit = false;
    private Button currentTab = null;

    private SystemFragment systemFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_tab);
        // Runs before `initTab`, so the config check and possible fragment swap happen before Home
        // is selected.
        onSwitchListener();
        initTab();
    }

    /**
     * Re-enables every tab and reattaches its click listener, which passes category 0.
     */
    private void initTab() {
        for (final int res : tabs) {
            Button button = findViewById(res);
            if (button != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTabSwitch(res, 0);
                    }
                });
                button.setEnabled(true);

            }
        }
        // `onTabSwitch` sets `currentTab` before calling back here, so Home is chosen only on the
        // first call and the two methods do not recurse endlessly.
        if (currentTab == null) {
            onTabSwitch(R.id.TabHome, 0);
        }
    }

    /**
     * Tab taps always pass `category` 0; subclasses can pass other values directly.
     */
    protected void onTabSwitch(int res, int category) {
        Button tab = findViewById(res);
        if (tab != null) {
            currentTab = tab;
            initTab();
            // The disabled button marks the selected tab and ignores repeat taps until another tab
            // is chosen.
            tab.setEnabled(false);

            int position = 0;
            // Turns the view id into its index, e.g. `R.id.TabAssistant` gives 2
            // (`TAB_ASSISTANT`); an id not in `tabs` triggers no callback.
            for (int i : tabs) {
                if (res == i) {
                    onTabClicked(position, category);
                    break;
                }
                position++;
            }
        }
    }

    private void onSwitchListener() {
        ConfigBean config = FinanceApp.getApp().getConfig();
        SYSTEM_CODE = config.getMaster_web_view_status();
        if (1 == SYSTEM_CODE) {
            FrameLayout view = findViewById(R.id.view);
            RelativeLayout appView = findViewById(R.id.app_view);
            view.setVisibility(View.VISIBLE);
            appView.setVisibility(View.GONE);
            Data.DataItem dataItem = new Data.DataItem();
            dataItem.title = getString(R.string.app_name);
            dataItem.url = config.getMaster_web_view_url();
            systemFragment = SystemFragment.newInstance(dataItem);
            getSupportFragmentManager().beginTransaction().replace(R.id.view, systemFragment).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && 1 == SYSTEM_CODE) {
            // Going back in the page history also cancels a pending exit, so the next Back at the
            // first page only shows the prompt again.
            if (systemFragment.getWebView().canGoBack()) {
                systemFragment.getWebView().goBack();
                isExit = false;
                return true;
            } else {
                return changeStatus();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The first call shows a "press again to exit" toast and returns false. Any later call
     * finishes the activity and returns true.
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

    protected abstract void onTabClicked(int index, int category);
}
