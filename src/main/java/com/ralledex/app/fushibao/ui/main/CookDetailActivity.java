/*
 * Shows a recipe page in a WebView set up through WebActivity's shared helpers, and lets the user
 * add the recipe to favourites or remove it. The CookBean arrives as a serializable extra from
 * start, which opens this screen for a result. A click on the favourite icon or text calls the
 * delete API or the add API, depending on the current state. It then stores the returned fid in
 * the bean and redraws the button. If anything changed, finish returns fid and pid to the caller.
 */
package com.ralledex.app.fushibao.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.ShareTools;
import com.ralledex.app.fushibao.bean.CookBean;
import com.ralledex.app.fushibao.ui.BaseActivity;
import com.ralledex.app.fushibao.ui.WebActivity;

import jacky.http.CommonApi;
import jacky.http.HttpCallback;
import jacky.http.HttpClient;
import jacky.util.Logger;
import jacky.util.ViewUtils;

public class CookDetailActivity extends BaseActivity {

  public static void start( Activity activity,CookBean bean, int requestCode) {
    Intent intent = new Intent(activity, CookDetailActivity.class);
    intent.putExtra("bean", bean);
    activity.startActivityForResult(intent,requestCode);
  }

  CookBean mBean;

  @BindView(R.id.web_view) WebView mView;
  @BindView(R.id.fav_img) ImageView mFavImage;
  @BindView(R.id.fav_text) TextView mFavText;

  @Override protected void initCreate(Bundle savedInstanceState) {
    // The bean extra is required: it is dereferenced at once, so an intent built without start
    // fails here.
    mBean = (CookBean) getIntent().getSerializableExtra("bean");
    toggleFav(mBean.isFav());
    WebActivity.initWebView(mView);
    WebActivity.loadUrl(mView, mBean.href);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    menu.add(Menu.NONE, 1, Menu.NONE, "回到首页")
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

    menu.add(Menu.NONE, 2, Menu.NONE, "分享")
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

    menu.add(Menu.NONE, 3, Menu.NONE, "打开收藏夹")
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    Logger.e(item.getItemId());
    switch (item.getItemId()) {
      case 1:
        // Reloads the recipe's original href, so the WebView returns to the first page after links
        // were followed.
        WebActivity.loadUrl(mView, mBean.href);
        break;
      case 2:
        ShareTools.share(this);
        break;
      case 3:
        ViewUtils.startActivity(this, MyFavActivity.class);
        break;
      default:

    }
    return super.onOptionsItemSelected(item);
  }

  @OnClick({ R.id.fav_text, R.id.fav_img }) void onFavClick(View view) {
    boolean isFav = mBean.isFav();
    int pid = mBean.pid;
    CommonApi api = HttpClient.create(CommonApi.class);

    // remove when already a favourite, add otherwise
    (isFav ? api.favDel(String.valueOf(pid)) : api.favAdd(pid)).compose(HttpClient.get())
        .subscribe(new HttpCallback<JsonObject>() {
          @Override public void onResponse(JsonObject data) {
            isChange = true;
            // The response's fid is read as a double and truncated to int. It is written to the
            // bean before toggleFav so the button shows the server's answer, and isChange makes
            // finish report it.
            mBean.fid = (int) optDouble(data, "fid");
            toggleFav(mBean.isFav());
          }
        });
  }

  /**
   * true shows v_fav with 已收藏, false shows v_unfav2 with 加入收藏.
   */
  private void toggleFav(boolean isFav) {
    if (isFav) {
      mFavImage.setImageResource(R.drawable.v_fav);
      mFavText.setText("已收藏");
    } else {
      mFavImage.setImageResource(R.drawable.v_unfav2);
      mFavText.setText("加入收藏");
    }
  }

  boolean isChange;

  /**
   * Result data is set only if a favourite change succeeded during this visit; otherwise the
   * caller gets the default result.
   */
  @Override public void finish() {
    if (isChange) {
      Intent data = new Intent();
      data.putExtra("fid", mBean.fid);
      data.putExtra("pid", mBean.pid);
      setResult(RESULT_OK, data);
    }
    super.finish();
  }

  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    // Hands ShareTools the share data carried in the bean rather than anything taken from the
    // page.
    ShareTools.onRequestPermissionsResult(this, requestCode, permissions, grantResults, mBean.share);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    ShareTools.onActivityResult(this, requestCode, resultCode, data);
  }

  @Override protected int getContentLayout() {
    return R.layout.cook_detail_activity;
  }
}
