package com.ralledex.app.fushibao.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralledex.app.fushibao.R;

/**
 * Base of the recipe screens: a toolbar (the support action bar) whose tool_bar_title shows the
 * screen's title, above the content layout; views are bound before initCreate runs.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getContentLayout();

    protected abstract void initCreate(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity);
        getLayoutInflater().inflate(getContentLayout(), findViewById(R.id.base_content));
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ButterKnife.bind(this);
        initCreate(savedInstanceState);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        TextView titleView = findViewById(R.id.tool_bar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** The up arrow goes back, as the back key does. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public Activity getActivity() {
        return this;
    }

    /** Adds the one menu item, id 0, shown as an action with its icon. */
    protected void createSingleOptionsMenu(Menu menu, String title, int iconRes) {
        menu.add(Menu.NONE, 0, Menu.NONE, title).setIcon(iconRes)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }
}
