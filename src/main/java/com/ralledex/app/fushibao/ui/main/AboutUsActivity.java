/*
 * Static about screen that only sets a fixed title and shows the about_activity layout.
 */
package com.ralledex.app.fushibao.ui.main;

import android.os.Bundle;

import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.ui.BaseActivity;

public class AboutUsActivity extends BaseActivity {

  @Override protected void initCreate(Bundle savedInstanceState) {
    setTitle("关于我们");
  }

  @Override protected int getContentLayout() {
    return R.layout.about_activity;
  }
}
